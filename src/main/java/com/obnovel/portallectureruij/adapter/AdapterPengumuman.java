/*
 * Shows announcements as cards with a title, time, body text and image bitmap, and opens the full
 * body in a dialog when a card is tapped. getView inflates a new row or recycles one through the
 * ViewHolder tag, binds the four fields from the entry, and sets the card's click listener.
 * notification builds the dialog, which is not cancelable, so only its Tutup button closes it.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.Item;
import com.obnovel.portallectureruij.model.ModelPengumuman;

import java.util.List;

public class AdapterPengumuman extends BaseAdapter {
    private Activity activity;
    private List<ModelPengumuman> items;
    private Item item;
    private LayoutInflater inflater;
    /**
     * Reassigned to the current row's holder on each bind, so it carries nothing between rows.
     */
    ViewHolder holder;

    public AdapterPengumuman(Activity activity, List<ModelPengumuman> items) {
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

        // A new row is inflated and its views are looked up once, then kept in the tag for when
        // the row is recycled.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_pengumuman, null);
            holder = new ViewHolder();
            holder.contentLayout = (CardView)view.findViewById(R.id.card_view);
            holder.Title = (TextView)view.findViewById(R.id.judul);
            holder.Icon = (ImageView)view.findViewById(R.id.img);
            holder.Waktu = (TextView)view.findViewById(R.id.tgl_pengumuman);
            holder.Isi = (TextView)view.findViewById(R.id.isi);
            view.setTag(holder);
        }else
            holder = (ViewHolder)view.getTag();

        final ModelPengumuman item = items.get(i);
        holder.Title.setText(item.getJudul());
        holder.Waktu.setText(item.getWaktu());
        holder.Isi.setText(item.getIsi());
        // The bitmap comes straight from the entry, with no loading or scaling here.
        holder.Icon.setImageBitmap(item.getImage());

        // Replaced on every bind, so a recycled card opens the body of its current entry.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows the same body text as the card, in a view where long text is
                // not cut short by the row layout.
                notification(item.getIsi());
            }
        });
        return view;
    }

    /**
     * Non-cancelable dialog titled "Detail Data", so the back key or a touch outside does not
     * close it. Tutup is a neutral button, which is the only case the listener handles.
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


    public List<ModelPengumuman> getData() {
        return items;
    }

    /**
     * Caches a card's child views, reached through the row's tag.
     */
    static class ViewHolder {
        CardView contentLayout;
        ImageView Icon;
        TextView Title,Waktu,Isi;

    }
}
