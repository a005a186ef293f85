/*
 * Renders ModelDkn items as a table in a ListView. Position 0 is styled as the header and every
 * later position as a gray data row, and each row shows the item's No, Kode, Nama, Sks, Huruf and
 * Semester values. Row views are recycled through a ViewHolder tag, and each branch sets text
 * size, color, padding and background, so the look follows the position being drawn. Unlike the
 * schedule-detail adapter, the header's No cell shows element 0's own getNo value rather than a
 * fixed label.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelDkn;

import java.util.List;

public class AdapterDkn extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows in display order. Element 0 supplies the header's cell texts.
     */
    private List<ModelDkn> dknList;

    public AdapterDkn(Activity activity, List<ModelDkn> dknList) {
        this.activity = activity;
        this.dknList = dknList;
    }

    @Override
    public int getCount() {
        return dknList.size();
    }

    @Override
    public Object getItem(int location) {
        return dknList.get(location);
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

        final ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered. The holder stored as the tag avoids
            // repeated findViewById lookups.
            convertView = inflater.inflate(R.layout.list_row_dkn, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.No = convertView.findViewById(R.id.no);
            holder.MataKuliah = convertView.findViewById(R.id.matkul);
            holder.Sks = convertView.findViewById(R.id.sks);
            holder.Huruf = convertView.findViewById(R.id.huruf);
            holder.Semester = convertView.findViewById(R.id.semester);
            holder.Kode = convertView.findViewById(R.id.kode);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Read before styling because the same item binds all six cells below, whichever branch
        // runs.
        final ModelDkn dkn = dknList.get(position);
        // The first row is styled as the table header
        if(position==0){
            // The header branch never resets MataKuliah's gravity that the data branch may have
            // set, so a recycled view keeps it.
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            // Header look: 12px vertical padding and 13sp white text, against 8px and 12sp gray
            // text for data rows.
            holder.linearLayout.setPadding(10, 12, 10, 12);
            holder.MataKuliah.setTextSize(13);
            holder.Sks.setTextSize(13);
            holder.Huruf.setTextSize(13);
            holder.Semester.setTextSize(13);
            holder.No.setTextSize(13);
            holder.Kode.setTextSize(13);

            holder.MataKuliah.setTextColor(Color.WHITE);
            holder.Sks.setTextColor(Color.WHITE);
            holder.Huruf.setTextColor(Color.WHITE);
            holder.Semester.setTextColor(Color.WHITE);
            holder.No.setTextColor(Color.WHITE);
            holder.Kode.setTextColor(Color.WHITE);

        }else{
            holder.MataKuliah.setGravity(2);
            holder.MataKuliah.setTextColor(Color.GRAY);
            holder.Sks.setTextColor(Color.GRAY);
            holder.Huruf.setTextColor(Color.GRAY);
            holder.Semester.setTextColor(Color.GRAY);
            holder.Kode.setTextColor(Color.GRAY);
            holder.No.setTextColor(Color.GRAY);

            // Padding and background are reset here because a recycled view may have served as the
            // header before.
            holder.linearLayout.setPadding(10, 8, 10, 8);
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.MataKuliah.setTextSize(12);
            holder.Sks.setTextSize(12);
            holder.Huruf.setTextSize(12);
            holder.Semester.setTextSize(12);
            holder.No.setTextSize(12);
            holder.Kode.setTextSize(12);
        }

        // Concatenating with an empty string turns numeric or null getter results into text. Kode
        // and Nama are passed to setText without that conversion.
        holder.No.setText(dkn.getNo()+ "");
        holder.Kode.setText(dkn.getKode());
        holder.MataKuliah.setText(dkn.getNama());
        holder.Sks.setText(dkn.getSks() + "");
        holder.Huruf.setText(dkn.getHuruf() + "");
        holder.Semester.setText(dkn.getSemester() + "");

        return convertView;
    }

    /**
     * Returns the adapter's list itself, so changes made through it show on the next redraw.
     */
    public List<ModelDkn> getData() {
        return dknList;
    }

    /**
     * Widgets of one inflated row, kept as its tag.
     */
    static class ViewHolder {
        TextView No, MataKuliah, Sks, Huruf, Semester, Kode;
        FrameLayout Status;
        LinearLayout linearLayout;
        int position;
    }
}
