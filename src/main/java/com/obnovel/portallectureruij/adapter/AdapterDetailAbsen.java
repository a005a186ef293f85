/*
 * Adapter that renders ModelDetailAbsen items as a table whose row at position 0 is styled as a
 * header. getView recycles rows through a ViewHolder in the tag, restyles each row by position,
 * and then fills the Tanggal, Sesi, Waktu, Ruang, Pertemuan and Presensi columns from the item at
 * that position. This happens for the header row as well, so the first list element supplies the
 * header labels. The No column is not taken from the model: the header shows "No" and each data
 * row shows its list position.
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
import com.obnovel.portallectureruij.model.ModelDetailAbsen;

import java.util.List;

public class AdapterDetailAbsen extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelDetailAbsen> absenList;
    /**
     * holder is reassigned on every getView call and refers only to the row currently being bound.
     */
    private ViewHolder holder, otherHolder;

    public AdapterDetailAbsen(Activity activity, List<ModelDetailAbsen> absenList) {
        this.activity = activity;
        this.absenList = absenList;
    }

    @Override
    public int getCount() {
        return absenList.size();
    }

    @Override
    public Object getItem(int location) {
        return absenList.get(location);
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

        // A new row is inflated only when no recycled view is passed in, and its lookups are
        // cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_detail_absen, null);
            holder = new ViewHolder();
            holder.LayoutJadwal = (LinearLayout) convertView.findViewById(R.id.layoutJadwalDetail);
            holder.No = (TextView) convertView.findViewById(R.id.no);
            holder.Tanggal = (TextView) convertView.findViewById(R.id.tanggal);
            holder.Sesi = (TextView) convertView.findViewById(R.id.sesi);
            holder.Waktu = (TextView) convertView.findViewById(R.id.waktu);
            holder.Ruang = (TextView) convertView.findViewById(R.id.ruang);
            holder.Pertemuan = (TextView) convertView.findViewById(R.id.pertemuan);
            holder.Presensi = (TextView) convertView.findViewById(R.id.absen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the padding, background, text size and colour, so a recycled header
        // view is fully reset when reused for a data row, and the reverse also holds. Presensi
        // gets a colour but no size in either branch, so it keeps the size given in
        // list_row_detail_absen.
        if (position == 0) {
            holder.LayoutJadwal.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.LayoutJadwal.setPadding(10, 12, 10, 12);
            holder.No.setTextSize(16);
            holder.Tanggal.setTextSize(16);
            holder.Sesi.setTextSize(16);
            holder.Waktu.setTextSize(16);
            holder.Ruang.setTextSize(16);
            holder.Pertemuan.setTextSize(16);

            holder.No.setTextColor(Color.WHITE);
            holder.Tanggal.setTextColor(Color.WHITE);
            holder.Sesi.setTextColor(Color.WHITE);
            holder.Waktu.setTextColor(Color.WHITE);
            holder.Ruang.setTextColor(Color.WHITE);
            holder.Pertemuan.setTextColor(Color.WHITE);
            holder.Presensi.setTextColor(Color.WHITE);
            // The header's number column gets a fixed label, because the item at position 0 has no
            // getter that is used for No.
            holder.No.setText("No");

        } else {
            holder.LayoutJadwal.setPadding(10, 8, 10, 8);
            holder.LayoutJadwal.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.No.setTextSize(12);
            holder.Tanggal.setTextSize(12);
            holder.Sesi.setTextSize(12);
            holder.Waktu.setTextSize(12);
            holder.Ruang.setTextSize(12);
            holder.Pertemuan.setTextSize(12);

            holder.No.setTextColor(Color.GRAY);
            holder.Tanggal.setTextColor(Color.GRAY);
            holder.Sesi.setTextColor(Color.GRAY);
            holder.Waktu.setTextColor(Color.GRAY);
            holder.Ruang.setTextColor(Color.GRAY);
            holder.Pertemuan.setTextColor(Color.GRAY);
            holder.Presensi.setTextColor(Color.GRAY);
            // Data rows are numbered by their list position: with the header at index 0, the item
            // at index 3 shows "3".
            holder.No.setText(position + "");

        }

        // These texts are set for position 0 too, so the model at index 0 must carry the column
        // titles for the header.
        final ModelDetailAbsen item = absenList.get(position);
        holder.Tanggal.setText(item.getTanggal() + "");
        holder.Sesi.setText(item.getSesi() + "");
        holder.Ruang.setText(item.getRuang() + "");
        holder.Waktu.setText(item.getWaktu() + "");
        holder.Pertemuan.setText(item.getPertemuan() + "");
        holder.Presensi.setText(item.getPresensi() + "");

        return convertView;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<ModelDetailAbsen> getData() {
        return absenList;
    }

    static class ViewHolder {
        LinearLayout LayoutJadwal;
        TextView No, Tanggal, Sesi, Waktu, Ruang, Pertemuan, Presensi;
    }


}
