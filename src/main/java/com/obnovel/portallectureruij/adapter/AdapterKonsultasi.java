package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.Item;

import java.util.List;

/**
 * Lists the consultation entries. The entries may all be one shared Item, so each row reads the
 * title and image at its own position.
 */
public class AdapterKonsultasi extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Item> items;
    private ViewHolder holder;

    public AdapterKonsultasi(Activity activity, List<Item> items) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_konsultasi, null);
            holder = new ViewHolder();
            holder.Title = (TextView) convertView.findViewById(R.id.title);
            holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = items.get(position);
        holder.Title.setText(item.getTitle(position));
        holder.Icon.setImageBitmap(item.getImages(position));

        return convertView;
    }

    static class ViewHolder {
        TextView Title;
        ImageView Icon;
    }
}
