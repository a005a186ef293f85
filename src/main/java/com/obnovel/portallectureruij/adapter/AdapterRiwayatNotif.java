/*
 * Lists the notification history, each row showing the kind, formatted text and date, and shows
 * the formatted text in a dialog when a row is tapped. getView inflates a new row or recycles one
 * through the ViewHolder tag, binds the three texts, and sets the row's click listener. The row
 * and the dialog apply the same markup rule: "@" starts a new line prefixed with " > ", and "&"
 * starts a plain new line.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.Item;
import com.obnovel.portallectureruij.model.ModelRiwayatNotif;

import java.util.List;

public class AdapterRiwayatNotif extends BaseAdapter {
    private Activity activity;
    private List<ModelRiwayatNotif> items;
    private Item item;
    private LayoutInflater inflater;
    /**
     * Reassigned to the current row's holder on each bind.
     */
    ViewHolder holder;


    public AdapterRiwayatNotif(Activity activity, List<ModelRiwayatNotif> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int location) {
        // The position doubles as the id.
        return location;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater==null)
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Lookups run only for a newly inflated row. A recycled row takes its holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_riwayat_notif, null);
            holder = new ViewHolder();
            holder.Jenis = (TextView)view.findViewById(R.id.jenis);
            holder.Notif = (TextView)view.findViewById(R.id.notif);
            holder.Date = (TextView)view.findViewById(R.id.tanggal);
            holder.Template = (LinearLayout)view.findViewById(R.id.linearLayout);
            view.setTag(holder);
        }else
            holder = (ViewHolder)view.getTag();

        final ModelRiwayatNotif item = items.get(i);
        holder.Jenis.setText(item.getJenis());
        // For example, "Tugas@Bab 1&Bab 2" becomes "Tugas", " > Bab 1" and "Bab 2" on three lines.
        // The text inserted for "@" holds no "&", so the order of the two replacements does not
        // change the result.
        holder.Notif.setText(item.getNotif().replace("@","\n > ").replace("&","\n"));
        holder.Date.setText(item.getDate());

        // Set on every bind so a recycled row shows the text of the entry it now holds.
        holder.Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from the raw text with the same replacements, so the dialog matches the
                // row exactly.
                notification(item.getNotif().replace("@","\n > ").replace("&","\n"));
            }
        });
        return view;
    }

    /**
     * Non-cancelable dialog titled "Detail Data" that only its neutral Tutup button closes.
     */
    public void notification(String pesan){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Detail Data ");
        builder.setCancelable(false);
        builder.setMessage(pesan).setNeutralButton("Tutup", dialogClickListener).show();

    }


    public List<ModelRiwayatNotif> getData() {
        return items;
    }

    /**
     * Caches a row's child views, reached through the row's tag.
     */
    static class ViewHolder {
        LinearLayout Template;
        TextView Jenis,Notif,Date;

    }
}
