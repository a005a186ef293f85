/*
 * Lists course forums, each row showing a fixed forum icon, the name and the nomor induk value,
 * and opens the group chat when a row is tapped. Rows are inflated from the same layout as the
 * other message lists and recycled through the ViewHolder tag. Unlike those lists, this adapter
 * also binds the profile image. The chat screen receives a room id under "forum/" built from
 * tujuan alone, with nomor induk passed as mkkode and "forum" as the kategori.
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
import com.obnovel.portallectureruij.model.ModelMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterMessageForum extends BaseAdapter {
    private Activity activity;
    private List<ModelMessage> items;
    private LayoutInflater inflater;
    /**
     * Reassigned to the current row's holder on each bind.
     */
    ViewHolder holder;

    public AdapterMessageForum(Activity activity, List<ModelMessage> items) {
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
    public long getItemId(int location) {
        // The position doubles as the id.
        return location;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater==null)
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new row is inflated and searched for its views. A recycled row reads its holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_message, null);
            holder = new ViewHolder();
            holder.Title = (TextView)view.findViewById(R.id.nama);
            holder.image = (CircleImageView)view.findViewById(R.id.img_profile);
            holder.NoInduk = (TextView)view.findViewById(R.id.nomor_induk);
            holder.Template = (LinearLayout)view.findViewById(R.id.template);
            view.setTag(holder);
        }else
            holder = (ViewHolder)view.getTag();

        final ModelMessage item = items.get(i);
        // Set on every bind, so each row shows the forum image whatever a recycled view held
        // before.
        holder.image.setImageResource(R.mipmap.forum);

        holder.Title.setText(item.getNamaUser());
        // This list shows nomor induk on the second line, where the consultation and private lists
        // show tujuan.
        holder.NoInduk.setText(item.getNomorInduk());

        // Replaced on every bind so a recycled row opens the forum it now shows.
        holder.Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ChatRoomActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("roomName",item.getNamaUser());
                // For example, tujuan "TI01" gives room id "forum/TI01". The id is built from
                // tujuan only, with no per-user part.
                i.putExtra("roomID","forum/"+item.getTujuan());
                i.putExtra("mkkode",item.getNomorInduk());
                i.putExtra("kategori","forum");
                activity.startActivity(i);
            }
        });
        return view;
    }

    public List<ModelMessage> getData() {
        return items;
    }

    static class ViewHolder {
        CircleImageView image;
        LinearLayout Template;
        TextView NoInduk;
        TextView Title;
    }

}
