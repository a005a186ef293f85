/*
 * Shows consultation contacts in a list, with the user's name and the tujuan value on each row,
 * and opens a chat room when a row is tapped. getView inflates a row or recycles one through the
 * ViewHolder tag, fills the two text views, and sets a fresh click listener on every bind. The
 * chat screen gets a room id built under "konsultasi/" from the entry's nomor induk and tujuan,
 * along with a kategori extra of the same name.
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

import java.util.List;

public class AdapterMessage extends BaseAdapter {
    private Activity activity;
    private List<ModelMessage> items;
    private LayoutInflater inflater;
    /**
     * Reassigned to the current row's holder on each bind, so it holds no state between rows.
     */
    ViewHolder holder;

    public AdapterMessage(Activity activity, List<ModelMessage> items) {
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

        // Inflation and view lookups happen only for a new row. A recycled row reads its holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_message, null);
            holder = new ViewHolder();
            holder.Title = (TextView)view.findViewById(R.id.nama);
            holder.NoInduk = (TextView)view.findViewById(R.id.nomor_induk);
            holder.Template = (LinearLayout)view.findViewById(R.id.template);
            view.setTag(holder);
        }else
            holder = (ViewHolder)view.getTag();

        final ModelMessage item = items.get(i);


        holder.Title.setText(item.getNamaUser());
        holder.NoInduk.setText(item.getTujuan());

        // Set on every bind so a recycled row opens the chat for the entry it now shows.
        holder.Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ChatRoomActivity.class);
                // CLEAR_TOP closes any activities above an existing chat screen before it is
                // shown.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("roomName",item.getNamaUser());
                // For example, nomor induk "1001" and tujuan "2002" give "konsultasi/1001_2002".
                // The dosen id is sent under the mhswID key.
                i.putExtra("roomID","konsultasi/"+item.getNomorInduk()+"_"+item.getTujuan());
                i.putExtra("mhswID",item.getDosenID());
                i.putExtra("kategori","konsultasi");
                activity.startActivity(i);
            }
        });
        return view;
    }

    public List<ModelMessage> getData() {
        return items;
    }

    static class ViewHolder {
        LinearLayout Template;
        TextView NoInduk;
        TextView Title;
    }

}
