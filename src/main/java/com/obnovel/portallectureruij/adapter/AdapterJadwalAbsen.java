/*
 * Binds each attendance-schedule model in the supplied list to a row view and wires three taps per
 * row: the row body opens the attendance detail screen, and two buttons open the participant list
 * and the class forum chat. getView inflates a row only when no recycled view is passed in, caches
 * its child views in a ViewHolder kept as the view's tag, then rebinds the text and all listeners
 * on every call. The list is held by reference and is returned by getData, so callers that change
 * it must call notifyDataSetChanged for the rows to follow.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.app.ActivityDetailAbsen;
import com.obnovel.portallectureruij.app.ActivityMahasiswa;
import com.obnovel.portallectureruij.app.ChatRoomActivity;
import com.obnovel.portallectureruij.model.ModelJadwalAbsen;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AdapterJadwalAbsen extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelJadwalAbsen> jadwalList;
    /**
     * Overwritten at the start of every getView call, so it only ever holds the holder of the row
     * being bound; the click listeners capture the final model, not this field.
     */
    private ViewHolder holder;

    public AdapterJadwalAbsen(Activity activity, List<ModelJadwalAbsen> jadwalList){
        this.activity = activity;
        this.jadwalList = jadwalList;
    }

    @Override
    public int getCount() {
        return jadwalList.size();
    }

    @Override
    public Object getItem(int position) {
        return jadwalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up once, on the first getView, and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // With a null root, the list view rather than the inflater supplies the row's layout
            // parameters.
            convertView = inflater.inflate(R.layout.list_row_jadwal_absen, null);

            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layoutJadwal);
            holder.btnForum = (FancyButton) convertView.findViewById(R.id.forum);
            holder.btnPrivat = (FancyButton) convertView.findViewById(R.id.privat);
            holder.Kode = (TextView) convertView.findViewById(R.id.kode_matkul);
            holder.Matkul = (TextView) convertView.findViewById(R.id.nama_matkul);
            holder.Dosen = (TextView) convertView.findViewById(R.id.dosen);
            holder.Ruang = (TextView) convertView.findViewById(R.id.ruang);
            holder.Waktu = (TextView) convertView.findViewById(R.id.waktu);
            holder.TeamTeaching = (TextView) convertView.findViewById(R.id.team);
            holder.Kelas = (TextView) convertView.findViewById(R.id.kelas);
            holder.Persen = (TextView) convertView.findViewById(R.id.persen);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            // Keeping the holder as the tag lets the else branch skip all the findViewById lookups
            // for a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelJadwalAbsen modelJadwal = jadwalList.get(position);

        // Concatenating with an empty string turns numbers into text and a null value into the
        // literal text null instead of throwing.
        holder.Kode.setText(""+modelJadwal.getKode());
        holder.Matkul.setText(""+modelJadwal.getMatkul());
        holder.Dosen.setText(""+modelJadwal.getDosen());
        holder.Kelas.setText(""+modelJadwal.getKelas());
        // Only the entries the model returns for index 0 are shown for time and room.
        holder.Waktu.setText(""+modelJadwal.getWaktu(0));
        holder.Ruang.setText(""+modelJadwal.getRuang(0));

        // The same percentage drives both the bar and its caption; for example, 75 fills the bar
        // to 75 and reads Persentase Kehadiran (75 %).
        holder.progressBar.setProgress(modelJadwal.getPersentase());
        holder.Persen.setText("Persentase Kehadiran ("+modelJadwal.getPersentase()+" %)");

        // Listeners are replaced on every bind, so a recycled row always opens the model at its
        // current position, not the one it was first built for.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ActivityDetailAbsen.class);
                i.putExtra("jadwalID",modelJadwal.getJadwalID());
                i.putExtra("matkul",modelJadwal.getKode()+" - "+modelJadwal.getMatkul());
                i.putExtra("dosen",modelJadwal.getDosen());
                i.putExtra("kelas",modelJadwal.getKelas());
                i.putExtra("totalSKS",modelJadwal.getTotalSKS());
                // If a detail screen is already in the task, CLEAR_TOP closes the activities above
                // it instead of stacking a second copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            }
        });

        // The privat button lists the class's participants (each opens a private room); the forum
        // button opens the class's forum room, keyed as ActivityMessageForum keys it.
        holder.btnPrivat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ActivityMahasiswa.class);
                i.putExtra("jadwalID", modelJadwal.getJadwalID());
                i.putExtra("kelas", modelJadwal.getKelas());
                i.putExtra("mkkode", modelJadwal.getKode());
                activity.startActivity(i);
            }
        });
        holder.btnForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ChatRoomActivity.class);
                i.putExtra("roomName", modelJadwal.getMatkul());
                // The forum id joins code, schedule id and year id; code IF101, jadwalID 7 and
                // tahunID 3 give forum/IF101_7_3, so each schedule entry gets its own forum.
                i.putExtra("roomID", "forum/" + modelJadwal.getKode() + "_" + modelJadwal.getJadwalID() + "_" + modelJadwal.getTahunID());
                // This caption spans two lines, the code and then Kelas with the class, e.g. IF101
                // \nKelas A.
                i.putExtra("mkkode", modelJadwal.getKode() + " \nKelas " + modelJadwal.getKelas());
                i.putExtra("kategori", "forum");
                activity.startActivity(i);
            }
        });


        return convertView;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it change what the list view shows.
     */
    public List<ModelJadwalAbsen> getData() {
        return this.jadwalList;
    }

    /**
     * Cache of one row's child views, filled once per inflated view and reused whenever that view
     * is recycled.
     */
    static class ViewHolder {
        LinearLayout linearLayout;
        int position;
        TextView Kelas,No,Kode,Matkul,Dosen,Ruang,Waktu,TeamTeaching,Persen;
        FancyButton btnForum, btnPrivat;
        ProgressBar progressBar;
    }
}
