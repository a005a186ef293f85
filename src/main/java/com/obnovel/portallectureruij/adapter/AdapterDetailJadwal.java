/*
 * Feeds a ListView with schedule-detail rows from a ModelDetailJadwal list, drawing position 0 as
 * a header row and every later position as a plain data row. getView inflates
 * list_row_detail_jadwal only when no recycled view is offered and caches its widgets in a
 * ViewHolder stored as the view's tag. Both branches then set background, padding, text size and
 * color, so a recycled view takes the look of whatever position it now shows. The list given to
 * the constructor is kept by reference, and getData hands that same list back.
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
import com.obnovel.portallectureruij.model.ModelDetailJadwal;

import java.util.List;

public class AdapterDetailJadwal extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows in display order. Element 0 is drawn as the header, so its Tanggal, Sesi, Waktu, Ruang
     * and Pertemuan values become the column titles.
     */
    private List<ModelDetailJadwal> jadwalList;

    public AdapterDetailJadwal(Activity activity, List<ModelDetailJadwal> jadwalList) {
        this.activity = activity;
        this.jadwalList = jadwalList;
    }

    @Override
    public int getCount() {
        // The count includes the header row, because element 0 is the header.
        return jadwalList.size();
    }

    @Override
    public Object getItem(int location) {
        return jadwalList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first getView call, and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            // The holder saved as the tag lets recycled views skip the findViewById lookups below.
            convertView = inflater.inflate(R.layout.list_row_detail_jadwal, null);
            holder = new ViewHolder();

            holder.LayoutJadwal = (LinearLayout) convertView.findViewById(R.id.layoutJadwalDetail);
            holder.No = convertView.findViewById(R.id.no);
            holder.Tanggal = convertView.findViewById(R.id.tanggal);
            holder.Sesi = convertView.findViewById(R.id.sesi);
            holder.Waktu = convertView.findViewById(R.id.waktu);
            holder.Ruang = convertView.findViewById(R.id.ruang);
            holder.Pertemuan = convertView.findViewById(R.id.pertemuan);
            convertView.setTag(holder);
        } else{
            // A recycled view may have been the header or a data row before, which is why both
            // branches below set every style property.
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row is styled as the table header
        if(position==0){
            // Header look: primary-color background, 12px vertical padding instead of 8, and 16sp
            // white text instead of 12sp gray.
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

            // The header shows the fixed label No where data rows show a number.
            holder.No.setText("No");

        }else{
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

            // Data rows are numbered by position, so the first data row (position 1) shows 1,
            // since the header occupies position 0.
            holder.No.setText(position + "");
        }

        // This binding runs for the header too. The concatenation with an empty string turns each
        // getter result into text, and a null value shows as the word null.
        ModelDetailJadwal data = jadwalList.get(position);
        holder.Tanggal.setText(data.getTanggal() + "");
        holder.Sesi.setText(data.getSesi() + "");
        holder.Ruang.setText(data.getRuang() + "");
        holder.Waktu.setText(data.getWaktu() + "");
        holder.Pertemuan.setText(data.getPertemuan() + "");

        return convertView;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it change what the
     * next getView draws.
     */
    public List<ModelDetailJadwal> getData() {
        return jadwalList;
    }

    /**
     * Holds one row's widgets so they are looked up only once per inflated view.
     */
    static class ViewHolder {
        TextView No, Tanggal, Sesi, Ruang, Waktu, Pertemuan;
        LinearLayout LayoutJadwal;
    }
}
