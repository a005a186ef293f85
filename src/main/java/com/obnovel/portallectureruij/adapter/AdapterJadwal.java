/*
 * Binds ModelJadwal items to schedule cards. Each card shows the course code, the course name, the
 * lecturers one per line, the participant count, and a badge when the item has an announcement.
 * getView recycles row views through a ViewHolder tag and re-registers all four click listeners on
 * every call, so each listener captures the item at the position being drawn. The announcement
 * button routes through notification, which builds the modal dialog, while the card, privat and
 * forum actions each start a new activity with extras taken from the same item.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.app.ActivityDetailJadwal;
import com.obnovel.portallectureruij.app.ActivityMahasiswa;
import com.obnovel.portallectureruij.app.ChatRoomActivity;
import com.obnovel.portallectureruij.model.ModelJadwal;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Adapter for the schedule list. Tapping a row opens ActivityDetailJadwal, the announcement
 * button shows a dialog, and the privat and forum buttons open the class's chats.
 */
public class AdapterJadwal extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Items in display order, held by reference and returned as-is by getData.
     */
    private List<ModelJadwal> jadwalList;

    public AdapterJadwal(Activity activity, List<ModelJadwal> jadwalList) {
        this.activity = activity;
        this.jadwalList = jadwalList;
    }

    @Override
    public int getCount() {
        return jadwalList.size();
    }

    @Override
    public Object getItem(int location) {
        return jadwalList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fetched once, on the first bind.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            // Inflated only without a recycled view. Every widget is cached in the holder and
            // stored as the tag.
            convertView = inflater.inflate(R.layout.list_row_jadwal, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layoutJadwal);
            holder.btnForum = (FancyButton) convertView.findViewById(R.id.forum);
            holder.btnPrivat = (FancyButton) convertView.findViewById(R.id.privat);
            holder.pengumuman = (FancyButton) convertView.findViewById(R.id.pengumuman);
            holder.Kode = convertView.findViewById(R.id.kode_matkul);
            holder.Matkul = convertView.findViewById(R.id.nama_matkul);
            holder.Dosen = convertView.findViewById(R.id.dosen);
            holder.Ruang = convertView.findViewById(R.id.ruang);
            holder.Waktu = convertView.findViewById(R.id.waktu);
            holder.TeamTeaching = convertView.findViewById(R.id.team);
            holder.Kelas = convertView.findViewById(R.id.kelas);
            holder.Peserta = convertView.findViewById(R.id.peserta);
            holder.Badge = convertView.findViewById(R.id.badge);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelJadwal modelJadwal = jadwalList.get(position);
        // Concatenating with an empty string turns getter results into text, and a null shows as
        // the word null.
        holder.Kode.setText(modelJadwal.getKode()+ "");
        holder.Matkul.setText(modelJadwal.getMatkul() + "");
        // Lecturers arrive as one string separated by |. Each | becomes a line break, so A|B shows
        // on two lines. getDosen must not return null.
        holder.Dosen.setText(modelJadwal.getDosen().replace("|","\n") + "");
        // A count of 30 shows as 30 Orang.
        holder.Peserta.setText(modelJadwal.getPeserta() + " Orang");
        // getPengumuman must not return null, since isEmpty is called on it. Both visibilities are
        // set because a recycled card may have shown the badge for another item.
        if(!modelJadwal.getPengumuman().isEmpty()){
            holder.Badge.setVisibility(View.VISIBLE);
        }else{
            holder.Badge.setVisibility(View.GONE);
        }

        holder.pengumuman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty announcement still opens the dialog, with a fixed message in its place.
                if(!modelJadwal.getPengumuman().isEmpty())
                    notification(modelJadwal.getPengumuman());
                else
                    notification("Maaf, Tidak Ada Pengumuman Pada Jadwal Ini.");
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The matkul extra joins the code and the name with a spaced dash, for example MK1
                // - Name, while jadwalID, dosen, kelas and totalSKS are passed unchanged.
                Intent intent = new Intent(activity, ActivityDetailJadwal.class);
                intent.putExtra("jadwalID",modelJadwal.getJadwalID());
                intent.putExtra("matkul",modelJadwal.getKode() + " - " + modelJadwal.getMatkul());
                intent.putExtra("dosen",modelJadwal.getDosen());
                intent.putExtra("kelas",modelJadwal.getKelas());
                intent.putExtra("totalSKS",modelJadwal.getTotalSKS());
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                // ActivityDetailJadwal in the task before delivering this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });

        // The privat button lists the class's participants (each opens a private room); the forum
        // button opens the class's forum room, keyed as ActivityMessageForum keys it.
        holder.btnPrivat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityMahasiswa gets the schedule id, the class and the plain course code.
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
                // Room id example: code MK1, schedule 12 and year 5 give forum/MK1_12_5. Every
                // member of the same class and year builds the same id.
                i.putExtra("roomID", "forum/" + modelJadwal.getKode() + "_" + modelJadwal.getJadwalID() + "_" + modelJadwal.getTahunID());
                // Here mkkode carries the code, a line break and the class label, unlike the plain
                // code sent to ActivityMahasiswa.
                i.putExtra("mkkode", modelJadwal.getKode() + " \nKelas " + modelJadwal.getKelas());
                i.putExtra("kategori", "forum");
                activity.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Exposes the adapter's own list, not a copy.
     */
    public List<ModelJadwal> getData() {
        return jadwalList;
    }

    /**
     * Widgets of one inflated card, kept as its tag.
     */
    static class ViewHolder {
        TextView No, Matkul, Ruang, Waktu, Dosen, TeamTeaching, Kode, Kelas, Peserta, Badge;
        FancyButton btnForum, btnPrivat, pengumuman;
        LinearLayout linearLayout;
        int position;
    }

    /**
     * Shows pesan under a fixed title in a dialog that cannot be cancelled, so back presses and
     * outside taps do not close it and the Tutup button is the only way out.
     */
    public void notification(String pesan){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a neutral button is registered, so this switch handles the one case that
                // can arrive.
                switch (which){
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // The dialog is built on the adapter's activity and shown right away.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Detail Data ");
        builder.setCancelable(false);
        builder.setMessage(pesan).setNeutralButton("Tutup", dialogClickListener).show();
    }
}
