/*
 * Adapter for the consultation conversation list. Each row shows a ModelChatting's getToMessage,
 * getMessage and getDateMessage, and tapping the row opens ChatRoomActivity for that conversation.
 * Rows are recycled through a ViewHolder kept in the view's tag. The click listener is set again
 * on every bind and captures the current item, so a recycled row opens the conversation it now
 * shows.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.app.ChatRoomActivity;
import com.obnovel.portallectureruij.model.ModelChatting;

import java.util.List;

public class AdapterChatting extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelChatting> items;
    /**
     * Reassigned on every getView call; it only refers to the row currently being bound.
     */
    ViewHolder holder;

    public AdapterChatting(Activity activity, List<ModelChatting> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_chatting, null);
            holder = new ViewHolder();
            holder.Title = (TextView) convertView.findViewById(R.id.nama);
            holder.Message = (TextView) convertView.findViewById(R.id.pesan);
            holder.DateMessage = (TextView) convertView.findViewById(R.id.tanggal);
            holder.Template = (LinearLayout) convertView.findViewById(R.id.template);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelChatting item = items.get(position);
        holder.Title.setText(item.getToMessage());
        holder.Message.setText(item.getMessage());
        holder.DateMessage.setText(item.getDateMessage());


        // Setting the listener on each bind replaces the one left from the row's earlier position;
        // item is final so the anonymous listener can capture it.
        holder.Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent goForm = new Intent(activity, ChatRoomActivity.class);
                // setFlags replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP, so if
                // ChatRoomActivity is already in the task, the activities above it are cleared.
                goForm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goForm.putExtra("roomName", item.getToMessage());
                // The room path joins both message ids under "konsultasi/": for example, from-id
                // 12 and to-id 34 give "konsultasi/12_34". The getDosenID value is passed as
                // mhswID, and kategori is set to "konsultasi".
                goForm.putExtra("roomID", "konsultasi/"+item.getFromMessageID()+"_"+item.getToMessageID());
                goForm.putExtra("mhswID", item.getDosenID());
                goForm.putExtra("kategori", "konsultasi");
                activity.startActivity(goForm);

            }
        });

        return convertView;
    }

    public List<ModelChatting> getData() {
        return items;
    }

    static class ViewHolder {

        TextView Title, Message, DateMessage;
        LinearLayout Template;
    }
}
