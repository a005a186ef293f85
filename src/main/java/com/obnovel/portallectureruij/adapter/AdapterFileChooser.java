/*
 * ArrayAdapter that draws ModelFileChooser entries using the layout resource given to the
 * constructor. Each row gets a name, a data text, a date and an icon found by resource name.
 * getView inflates only when no recycled view is offered, but looks up the child views on every
 * call. Text views missing from the layout are skipped, while the icon view and its mipmap
 * resource must exist.
 */
package com.obnovel.portallectureruij.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelFileChooser;

import java.util.List;

public class AdapterFileChooser extends ArrayAdapter<ModelFileChooser> {

    private Context context;
    private int layoutResId;
    /**
     * The same list handed to the ArrayAdapter superclass. getView and getModelFileChooser read it
     * directly.
     */
    private List<ModelFileChooser> items;

    public AdapterFileChooser(Context context, int resource, List<ModelFileChooser> items) {
        super(context, resource, items);
        this.context = context;
        this.layoutResId = resource;
        this.items = items;
    }

    /**
     * Returns the typed item at a position, such as a clicked one. Out-of-range positions fail in
     * List.get.
     */
    public ModelFileChooser getModelFileChooser(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResId, null);
        }

        ModelFileChooser fileItem = items.get(position);
        // Null entries are skipped without binding.
        if (fileItem != null) {
            TextView t1 = (TextView) row.findViewById(R.id.TextView01);
            TextView t2 = (TextView) row.findViewById(R.id.TextView02);
            TextView t3 =(TextView) row.findViewById(R.id.TextViewDate);

            ImageView imageView =(ImageView)row.findViewById(R.id.fd_Icon1);
            // Icon is looked up by name among the mipmap resources
            String path = "mipmap/" + fileItem.getImage();
            // getIdentifier resolves the text mipmap/<name> within the app's package. An unknown
            // name yields 0, and getDrawable then throws Resources.NotFoundException.
            int imageResource =  context.getResources().getIdentifier(path, null, context.getPackageName());
            Drawable image = context.getResources().getDrawable(imageResource);
            imageView.setImageDrawable(image);

            // Each text view is optional, so a layout without one of these ids still binds the
            // others.
            if (t1 != null) {
                t1.setText(fileItem.getName());
            }

            if (t2 != null) {
                t2.setText(fileItem.getData());
            }

            if (t3 != null) {
                t3.setText(fileItem.getDate());
            }

        }

        return row;
    }
}
