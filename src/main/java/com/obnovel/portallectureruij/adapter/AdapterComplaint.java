/*
 * Adapter that lists ModelComplaint items in list_row_complaint, filling the Tanggal, Komplent and
 * Tanggapan views from getTanggal, getKomentar and getTanggapan. Rows are recycled through a
 * ViewHolder kept in the view's tag. Since no styling depends on position, a recycled row only
 * needs its three texts reset. The caller's list is kept by reference and returned unchanged by
 * getData.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelComplaint;

import java.util.List;

public class AdapterComplaint extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelComplaint> complaintList;
    private ViewHolder holder;

    public AdapterComplaint(Activity activity, List<ModelComplaint> complaintList) {
        this.activity = activity;
        this.complaintList = complaintList;
    }

    @Override
    public int getCount() {
        return complaintList.size();
    }

    @Override
    public Object getItem(int location) {
        return complaintList.get(location);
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

        // A new row is inflated only when none is passed in for recycling; otherwise the cached
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_complaint, null);
            holder = new ViewHolder();
            holder.Tanggal = (TextView) convertView.findViewById(R.id.tanggal);
            holder.Komplent = (TextView) convertView.findViewById(R.id.keluhan);
            holder.Tanggapan = (TextView) convertView.findViewById(R.id.tanggapan);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ModelComplaint item = complaintList.get(position);
        // Appending "" converts each value to a String, so a number is shown as text rather than
        // being taken as a resource id, and a null is shown as "null".
        holder.Tanggal.setText(item.getTanggal()+"");
        holder.Komplent.setText(item.getKomentar()+"");
        holder.Tanggapan.setText(item.getTanggapan()+"");

        return convertView;
    }

    public List<ModelComplaint> getData() {
        return complaintList;
    }

    /**
     * Per-row cache of view lookups, stored as the row's tag.
     */
    static class ViewHolder {

        TextView Tanggal, Komplent,Tanggapan;
        int position;
    }


}
