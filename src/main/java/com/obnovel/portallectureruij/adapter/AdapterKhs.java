/*
 * Shows a grade report as a table in a list view: position 0 is styled as a header band, and every
 * other row as a gray-on-white line listing number, code, course, SKS and grade letter. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag, restyles the row by position
 * on each call, and then binds the model at that position. Restyling both branches every time
 * keeps a recycled header view from carrying its look into body rows.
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
import com.obnovel.portallectureruij.model.ModelKhs;

import java.util.List;

public class AdapterKhs extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelKhs> KhsList;
    /**
     * Holds only the holder of the row currently being bound, since each getView call overwrites
     * it.
     */
    private ViewHolder holder;

    public AdapterKhs(Activity activity, List<ModelKhs> KhsList){
        this.activity = activity;
        this.KhsList = KhsList;
    }

    @Override
    public int getCount() {
        return KhsList.size();
    }

    @Override
    public Object getItem(int position) {
        return KhsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on first use and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_khs, null);

            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.No = (TextView) convertView.findViewById(R.id.no);
            holder.MataKuliah = (TextView) convertView.findViewById(R.id.matkul);
            holder.Sks = (TextView) convertView.findViewById(R.id.sks);
            holder.Huruf = (TextView) convertView.findViewById(R.id.huruf);
            holder.Kode = (TextView) convertView.findViewById(R.id.kode);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header row is bound from element 0 as well, so that element's values become the
        // column captions.
        final ModelKhs modelKhs = KhsList.get(position);

        // the first row is styled as the table header
        if(position==0) {
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.linearLayout.setPadding(10, 12, 10, 12);
            holder.MataKuliah.setTextSize(13);
            holder.Sks.setTextSize(13);
            holder.Huruf.setTextSize(13);
            holder.Kode.setTextSize(13);
            holder.No.setTextSize(13);
            holder.MataKuliah.setTextColor(Color.WHITE);
            holder.Sks.setTextColor(Color.WHITE);
            holder.Huruf.setTextColor(Color.WHITE);
            holder.Kode.setTextColor(Color.WHITE);
            holder.No.setTextColor(Color.WHITE);
            holder.No.setText("No");
        }else {
            // Every property the header branch changes is set back here, so a view recycled from
            // position 0 loses its white text and larger size.
            holder.MataKuliah.setGravity(2);
            holder.MataKuliah.setTextColor(Color.GRAY);
            holder.Sks.setTextColor(Color.GRAY);
            holder.Huruf.setTextColor(Color.GRAY);
            holder.Kode.setTextColor(Color.GRAY);
            holder.No.setTextColor(Color.GRAY);
            holder.linearLayout.setPadding(10, 8, 10, 8);
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.MataKuliah.setTextSize(12);
            holder.Sks.setTextSize(12);
            holder.Huruf.setTextSize(12);
            holder.Kode.setTextSize(12);
            holder.No.setTextSize(12);
        }

        // Number, code, SKS and grade are concatenated with an empty string so numbers show as
        // text; the course name is passed to setText unchanged.
        holder.No.setText(""+modelKhs.getNo());
        holder.Kode.setText(""+modelKhs.getKode());
        holder.MataKuliah.setText(modelKhs.getNama());
        holder.Sks.setText(""+modelKhs.getSks());
        holder.Huruf.setText(""+modelKhs.getHuruf());

        return convertView;
    }

    public List<ModelKhs> getData() {
        // The adapter's own list is returned, so changes to it alter the rows shown.
        return this.KhsList;
    }

    /**
     * Caches a row's child views for reuse when the view is recycled.
     */
    static class ViewHolder {
        LinearLayout linearLayout;
        int position;
        TextView No,Kode,MataKuliah,Nilai,Jumlah,Sks,Huruf;
        FrameLayout Status;
    }
}
