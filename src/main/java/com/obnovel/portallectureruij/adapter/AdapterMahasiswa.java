/*
 * Lists the students of a class and opens a private chat room with whichever one is tapped.
 * getView inflates a row only when none is recycled, keeps its child views in a ViewHolder stored
 * as the tag, fills number, name and class, and rewires the row's tap on every bind. The tap sends
 * ChatRoomActivity the student's name as the room title, a private room id, the student id, the
 * npm and the private category.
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
import com.obnovel.portallectureruij.model.ModelMahasiswa;

import java.util.List;

public class AdapterMahasiswa extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelMahasiswa> absenList;
    /**
     * Overwritten on each getView call, so it refers only to the row being bound; the listener
     * uses the final model instead.
     */
    ViewHolder holder;

    public AdapterMahasiswa(Activity activity, List<ModelMahasiswa> absenList){
        this.activity = activity;
        this.absenList = absenList;
    }

    @Override
    public int getCount() {
        return absenList.size();
    }

    @Override
    public Object getItem(int position) {
        return absenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_mahasiswa, null);

            holder = new ViewHolder();
            holder.template = (LinearLayout) convertView.findViewById(R.id.templateMahasiswa);
            holder.NPM = (TextView) convertView.findViewById(R.id.npm);
            holder.Nama = (TextView) convertView.findViewById(R.id.nama);
            holder.Kelas = (TextView) convertView.findViewById(R.id.kelas);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelMahasiswa modelMahasiswa = absenList.get(position);

        // Concatenation turns numbers into text and a null into the word null.
        holder.NPM.setText(""+modelMahasiswa.getNpm());
        holder.Nama.setText(""+modelMahasiswa.getNama());
        holder.Kelas.setText(""+modelMahasiswa.getKelas());

        // Replacing the listener on each bind ties a recycled row to the student now at its
        // position.
        holder.template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ChatRoomActivity.class);
                // CLEAR_TOP closes any activities above an existing chat screen in the task
                // instead of stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("roomName", modelMahasiswa.getNama());
                // The room id is "private/" + nidn + "_" + npm, so nidn "12" and npm "34" give
                // "private/12_34", as the other private rooms. The same pair always maps to the same room.
                i.putExtra("roomID", "private/"+modelMahasiswa.getNidn()+"_"+modelMahasiswa.getNpm());
                i.putExtra("mhswID", modelMahasiswa.getId());
                i.putExtra("npm", modelMahasiswa.getNpm());
                // The kategori extra is private here and forum in the schedule adapter's forum
                // button.
                i.putExtra("kategori", "private");
                activity.startActivity(i);
            }
        });


        return convertView;
    }

    public List<ModelMahasiswa> getData() {
        // Returns the adapter's own list rather than a copy.
        return this.absenList;
    }

    static class ViewHolder {
        LinearLayout template;
        TextView NPM,Nama,Kelas;
    }
}
