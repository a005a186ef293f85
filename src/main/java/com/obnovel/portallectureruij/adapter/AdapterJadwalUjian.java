/*
 * Renders an exam schedule as a table inside a list view: the row at position 0 is drawn as a
 * coloured header band and every later row as a gray-on-white line. getView inflates a row only
 * when none is recycled, caches its child views in a ViewHolder kept as the view's tag, applies
 * the header or body style by position, then binds the model's fields. Both the style and the text
 * are rewritten on every call, because a view drawn as the header can be recycled for a body row
 * and the reverse.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelJadwalUjian;

import java.util.List;

public class AdapterJadwalUjian extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelJadwalUjian> jadwalUjianList;
    /**
     * Reassigned in every getView call; it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;

    public AdapterJadwalUjian(Activity activity, List<ModelJadwalUjian> jadwalUjianList){
        this.activity = activity;
        this.jadwalUjianList = jadwalUjianList;
    }

    @Override
    public int getCount() {
        return jadwalUjianList.size();
    }

    @Override
    public Object getItem(int position) {
        return jadwalUjianList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first call and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_jadwal_ujian, null);

            holder = new ViewHolder();
            holder.No = (TextView) convertView.findViewById(R.id.no);
            holder.Matkul = (TextView) convertView.findViewById(R.id.matkul);
            holder.Tanggal = (TextView) convertView.findViewById(R.id.tanggal);
            holder.Ruang = (TextView) convertView.findViewById(R.id.ruang);
            holder.Waktu = (TextView) convertView.findViewById(R.id.waktu);
            holder.Pengawas = (TextView) convertView.findViewById(R.id.pengawas);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 takes its text from the model too, so whatever element 0 of the list holds appears
        // as the header captions.
        final ModelJadwalUjian modelJadwal = jadwalUjianList.get(position);

        // the first row is styled as the table header
        if(position==0) {
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.linearLayout.setPadding(10, 12, 10, 12);
            holder.Matkul.setTextSize(13);
            holder.Tanggal.setTextSize(13);
            holder.Ruang.setTextSize(13);
            holder.Waktu.setTextSize(13);
            holder.Pengawas.setTextSize(13);
            holder.No.setTextSize(13);
            holder.Matkul.setTextColor(Color.WHITE);
            holder.Tanggal.setTextColor(Color.WHITE);
            holder.Ruang.setTextColor(Color.WHITE);
            holder.Waktu.setTextColor(Color.WHITE);
            holder.Pengawas.setTextColor(Color.WHITE);
            holder.No.setTextColor(Color.WHITE);
            holder.No.setText("No");
        }else {
            // The body branch sets colour, size, padding and background again, so a recycled
            // header view does not keep white text, 13-sized text or the wider padding.
            holder.Matkul.setGravity(2);
            holder.Pengawas.setGravity(2);
            holder.Matkul.setTextColor(Color.GRAY);
            holder.Tanggal.setTextColor(Color.GRAY);
            holder.Ruang.setTextColor(Color.GRAY);
            holder.Waktu.setTextColor(Color.GRAY);
            holder.Pengawas.setTextColor(Color.GRAY);
            holder.No.setTextColor(Color.GRAY);

            holder.linearLayout.setPadding(10, 8, 10, 8);
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.Matkul.setTextSize(12);
            holder.Tanggal.setTextSize(12);
            holder.Ruang.setTextSize(12);
            holder.Waktu.setTextSize(12);
            holder.Pengawas.setTextSize(12);
            holder.No.setTextSize(12);
        }

        // Fields other than the course name are concatenated with an empty string, so numbers
        // display as text and nulls show as the word null.
        holder.No.setText(""+modelJadwal.getNo());
        holder.Matkul.setText(modelJadwal.getMatkul());
        holder.Tanggal.setText(""+modelJadwal.getTanggal());
        holder.Ruang.setText(""+modelJadwal.getRuang());
        holder.Waktu.setText(""+modelJadwal.getWaktu());
        // Supervisors arrive separated by pipes; each pipe becomes a line break plus a dash, so
        // A|B shows A and then - B on the next line. A null value from getPengawas throws
        // NullPointerException here, unlike the other fields.
        holder.Pengawas.setText(""+modelJadwal.getPengawas().replace("|","\n- "));

        return convertView;
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<ModelJadwalUjian> getData() {
        return this.jadwalUjianList;
    }

    /**
     * Child-view cache for one row, stored in the row's tag.
     */
    static class ViewHolder {
        LinearLayout linearLayout;
        int position;
        TextView No,Kode,Matkul,Ruang,Waktu,Tanggal,Pengawas;
    }
}
