/*
 * Adapter for a chat message list that picks a right or left layout depending on whether each
 * ModelChatRoom reports isSelf. Every getView call inflates a fresh view and ignores convertView,
 * so a left-side view is never reused for a right-side message. It then fills the message text,
 * the sender name and the date.
 */
package com.obnovel.portallectureruij.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelChatRoom;

import java.util.List;

public class AdapterChat extends BaseAdapter {

    private Context context;
    private List<ModelChatRoom> messagesItems;

    public AdapterChat(Context context, List<ModelChatRoom> navDrawerItems) {
        this.context = context;
        this.messagesItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return messagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModelChatRoom chat = messagesItems.get(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertViews;
        // Identifying the message owner
        if (messagesItems.get(position).isSelf()) {

            convertViews = mInflater.inflate(R.layout.list_item_message_right, null);
        } else {
            // message belongs to other person
            convertViews = mInflater.inflate(R.layout.list_item_message_left, null);
        }

        TextView lblFrom = (TextView) convertViews.findViewById(R.id.lblMsgFrom);
        TextView txtMsg = (TextView) convertViews.findViewById(R.id.txtMsg);
        TextView date = (TextView) convertViews.findViewById(R.id.date);


        txtMsg.setText(chat.getMessage());
        lblFrom.setText(chat.getFromName());
        date.setText(chat.getDate());

        return convertViews;
    }

}
