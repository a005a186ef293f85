/*
 * ListView adapter that renders ModelBimbingan items as a table, where the row at position 0 is
 * styled as a header. getView inflates list_row_bimbingan only when no recycled view is passed in,
 * caches the text views in a ViewHolder stored as the view's tag, restyles the row according to
 * its position, and then fills No, Mahasiswa, Prodi, TahunMasuk and Kelas from the item's getters.
 * The adapter keeps the caller's list by reference, so getData returns the same list that getView
 * reads.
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
import com.obnovel.portallectureruij.model.ModelBimbingan;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AdapterBimbingan  extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelBimbingan> bimbinganList;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder holder;

    public AdapterBimbingan(Activity activity, List<ModelBimbingan> bimbinganList) {
        this.activity = activity;
        this.bimbinganList = bimbinganList;
    }

    @Override
    public int getCount() {
        return bimbinganList.size();
    }

    @Override
    public Object getItem(int location) {
        return bimbinganList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelBimbingan item = bimbinganList.get(position);

        // The inflater is fetched from the activity on the first call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // lookups are cached; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_bimbingan, null);

            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.No = (TextView) convertView.findViewById(R.id.no);
            holder.Mahasiswa = (TextView) convertView.findViewById(R.id.mahasiswa);
            holder.Prodi = (TextView) convertView.findViewById(R.id.prodi);
            holder.TahunMasuk = (TextView) convertView.findViewById(R.id.angkatan);
            holder.Kelas = (TextView) convertView.findViewById(R.id.kelas);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so a view styled as the header at position 0 can come back for a data
        // row. For this reason the else branch resets the background, padding, text size and
        // colour that the header branch changed.
        if (position == 0) {
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.linearLayout.setPadding(10, 12, 10, 12);
            holder.Mahasiswa.setTextSize(13);
            holder.Prodi.setTextSize(13);
            holder.TahunMasuk.setTextSize(13);
            holder.Kelas.setTextSize(13);
            holder.No.setTextSize(13);
            holder.Mahasiswa.setTextColor(Color.WHITE);
            holder.Prodi.setTextColor(Color.WHITE);
            holder.TahunMasuk.setTextColor(Color.WHITE);
            holder.Kelas.setTextColor(Color.WHITE);
            holder.No.setTextColor(Color.WHITE);

        } else {
            holder.Mahasiswa.setGravity(2);
            holder.Mahasiswa.setTextColor(Color.GRAY);
            holder.Prodi.setTextColor(Color.GRAY);
            holder.TahunMasuk.setTextColor(Color.GRAY);
            holder.Kelas.setTextColor(Color.GRAY);
            holder.No.setTextColor(Color.GRAY);

            holder.linearLayout.setPadding(10, 8, 10, 8);

            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.Mahasiswa.setTextSize(12);
            holder.Prodi.setTextSize(12);
            holder.TahunMasuk.setTextSize(12);
            holder.Kelas.setTextSize(12);
            holder.No.setTextSize(12);
        }
        // Appending "" turns each value into a String: an int 3 shows "3" rather than being taken
        // as a resource id, and a null shows as "null".
        holder.No.setText(item.getNo()+"");
        holder.Mahasiswa.setText(item.getNama()+"");
        holder.Prodi.setText(item.getProdi()+"");
        holder.TahunMasuk.setText(item.getTahunMasuk()+"");
        holder.Kelas.setText(item.getKelas()+"");

        return convertView;
    }

    public List<ModelBimbingan> getData() {
        return bimbinganList;
    }

    /**
     * Per-row cache of view lookups, kept in the row's tag so findViewById runs once per inflated
     * row.
     */
    static class ViewHolder {
        LinearLayout linearLayout;
        private TextView No, Mahasiswa, Prodi, TahunMasuk, Kelas;
        private FancyButton btnKHS, btnDKN;
    }
}
