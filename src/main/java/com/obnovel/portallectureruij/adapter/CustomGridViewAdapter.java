package com.obnovel.portallectureruij.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.Item;

import java.util.ArrayList;

/**
 * Grid of the home menu. Every entry is the same Item, so cell p shows its title and image at p.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<Item> data;

    public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        Item item = data.get(position);
        ((TextView) row.findViewById(R.id.item_text)).setText(item.getTitle(position));
        ((ImageView) row.findViewById(R.id.item_image)).setImageBitmap(item.getImages(position));
        return row;
    }
}
