/*
 * Shows course-material rows from a ModelDetailMateri list, each with a title, a description and a
 * status circle colored by the item's status code. Tapping a row opens ActivityViewMateri with all
 * of that item's data. getView reuses recycled row views through a ViewHolder tag and rebinds
 * text, status and the click listener on every call, so each listener captures the item for the
 * position currently shown. The material, task and answer file lists are passed to the next screen
 * as string-list extras, each next to its URL list.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.app.ActivityViewMateri;
import com.obnovel.portallectureruij.model.ModelDetailMateri;

import java.util.List;

public class AdapterDetailMateri extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Items in display order, held by reference and returned as-is by getData.
     */
    private List<ModelDetailMateri> listData;

    public AdapterDetailMateri(Activity activity, List<ModelDetailMateri> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int location) {
        return listData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Lazily fetched on the first bind and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            // The holder saved as the tag spares recycled rows the findViewById calls.
            convertView = inflater.inflate(R.layout.list_row_detail_materi, null);
            holder = new ViewHolder();
            holder.ContentData = (LinearLayout) convertView.findViewById(R.id.contentData);
            holder.Judul = convertView.findViewById(R.id.judul);
            holder.Deskripsi = convertView.findViewById(R.id.deskripsi);
            holder.Status = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listener below can capture this exact item.
        final ModelDetailMateri modelData = listData.get(position);
        holder.Judul.setText(modelData.getJudul());
        holder.Deskripsi.setText(modelData.getDekskripsi());
        holder.Status.setTag(modelData);
        // Status codes are compared as strings, ignoring case: 3 gives green, 2 yellow and 1 red.
        // getStatus must not return null, because equalsIgnoreCase is called on its result.
        if(modelData.getStatus().equalsIgnoreCase("3")){
            holder.Status.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_circle_green));
        } else if (modelData.getStatus().equalsIgnoreCase("2")){
            holder.Status.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_circle_yellow));
        }else if (modelData.getStatus().equalsIgnoreCase("1")){
            holder.Status.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_circle_red));
        }

        // The listener is replaced on every bind, so a recycled row opens the item it now shows,
        // not the one it showed before.
        holder.ContentData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scalar extras carry the material's and the task's titles and descriptions, the
                // two links, the status, and the item and schedule ids.
                Intent intent = new Intent(activity, ActivityViewMateri.class);
                intent.putExtra("judulMateri", modelData.getJudul());
                intent.putExtra("deskripsiMateri", modelData.getDekskripsi());
                intent.putExtra("judulTugas", modelData.getJudulTugas());
                intent.putExtra("deskripsiTugas", modelData.getDeskripsiTugas());
                intent.putExtra("linkMateri", modelData.getLinkMateri());
                intent.putExtra("linkVideo", modelData.getLinkVideo());
                intent.putExtra("status", modelData.getStatus());
                intent.putExtra("idData", modelData.getId());
                intent.putExtra("jadwalID", modelData.getJadwalID());
                // The file-name and URL lists go in as ArrayList extras under paired keys
                // (fileMateri with urlFileMateri, and so on), so the receiving screen can read
                // them back with getStringArrayListExtra.
                intent.putStringArrayListExtra("fileMateri", modelData.getListFileMateri());
                intent.putStringArrayListExtra("urlFileMateri", modelData.getUrlFileMateri());
                intent.putStringArrayListExtra("fileTugas", modelData.getListFileTugas());
                intent.putStringArrayListExtra("urlFileTugas", modelData.getUrlFileTugas());
                intent.putStringArrayListExtra("fileJawabTugas", modelData.getListFileJawabTugas());
                intent.putStringArrayListExtra("urlFileJawabTugas", modelData.getUrlFileJawabTugas());
                // With FLAG_ACTIVITY_CLEAR_TOP, if ActivityViewMateri is already in the task, the
                // activities above it are closed before this intent is delivered.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Exposes the adapter's own list, not a copy.
     */
    public List<ModelDetailMateri> getData() {
        return listData;
    }

    /**
     * Caches one row's views for reuse.
     */
    static class ViewHolder {
        TextView Judul, Deskripsi, Status;
        LinearLayout ContentData;
    }
}
