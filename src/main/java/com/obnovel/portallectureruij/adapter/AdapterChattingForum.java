/*
 * Adapter for the forum conversation list. It uses the same list_row_chatting layout as the other
 * chat lists, but it also binds the img_profile view and sets a fixed forum icon on it. Each row
 * shows getToMessage, getMessage and getDateMessage, and tapping it opens ChatRoomActivity for
 * that forum. Rows are recycled through a ViewHolder in the view's tag, and the click listener is
 * set again on every bind so that it matches the current item.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterChattingForum extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelChatting> items;
    /**
     * Reassigned on every getView call; it only refers to the row currently being bound.
     */
    ViewHolder holder;

    public AdapterChattingForum(Activity activity, List<ModelChatting> items) {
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
            holder.image = (CircleImageView) convertView.findViewById(R.id.img_profile);
            holder.Message = (TextView) convertView.findViewById(R.id.pesan);
            holder.DateMessage = (TextView) convertView.findViewById(R.id.tanggal);
            holder.Template = (LinearLayout) convertView.findViewById(R.id.template);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelChatting item = items.get(position);

        // Every row gets the same forum mipmap icon, and setting it on each bind also overwrites
        // whatever a recycled view was showing.
        holder.image.setImageResource(R.mipmap.forum);
        holder.Title.setText(item.getToMessage());
        holder.Message.setText(item.getMessage());
        holder.DateMessage.setText(item.getDateMessage());

        // Replacing the listener on each bind keeps a recycled row from opening the forum of its
        // earlier position.
        holder.Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goForm = new Intent(activity, ChatRoomActivity.class);
                goForm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goForm.putExtra("roomName", item.getToMessage());
                // Forum rooms are keyed by getToMessageID alone, so 7 gives "forum/7", unlike the
                // two-id paths used for konsultasi and private. The getDosenID value travels as
                // "mkkode", and kategori is set to "forum".
                goForm.putExtra("roomID", "forum/"+item.getToMessageID());
                goForm.putExtra("mkkode", item.getDosenID());
                goForm.putExtra("kategori", "forum");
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
        CircleImageView image;
        LinearLayout Template;
    }
}
