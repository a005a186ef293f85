/*
 * Lists students' assignment submissions, with one row per student showing an NPM, a name and a
 * nested list of that student's files. Each row's files come from three parallel lists on the
 * model (names, URLs, ids) that share one index. Tapping a file's view icon opens a confirmation
 * dialog. Confirming opens the URL in an external viewer through an ACTION_VIEW intent, then posts
 * the file's id to the server's updateStatusFile endpoint, whose reply is only logged.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelTugasMahasiswa;

import java.util.ArrayList;
import java.util.List;

public class AdapterTugasMahasiswa extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    private List<ModelTugasMahasiswa> listData;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call, so it only
     * means something inside that call.
     */
    private ViewHolder holder;

    public AdapterTugasMahasiswa(Activity activity, List<ModelTugasMahasiswa> data) {
        this.activity = activity;
        this.listData = data;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Created on the first bind and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New rows store their child views in a ViewHolder set as the view's tag. Recycled rows
        // read the holder back instead of searching the layout again.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_tugas_mahasiswa, null);
            holder = new ViewHolder();
            holder.ContentData = (LinearLayout) view.findViewById(R.id.contentFile);
            holder.NPM = (TextView) view.findViewById(R.id.npm);
            holder.Nama = (TextView) view.findViewById(R.id.nama);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ModelTugasMahasiswa item = listData.get(position);
        holder.NPM.setText(item.getNpm());
        holder.Nama.setText(item.getNama());
        // The file list is rebuilt on every bind, because the row may have shown a different item
        // before.
        appendFile(holder.ContentData,item.getNamaFile(),item.getUrlFile(),item.getId());
        return view;
    }

    public List<ModelTugasMahasiswa> getData() {
        return listData;
    }

    static class ViewHolder {
        LinearLayout ContentData;
        TextView NPM,Nama;
    }

    /**
     * namaFile, urlFileMateri and idData are parallel lists, so index i in each describes the same
     * file. urlFileMateri and idData must be at least as long as namaFile, or a tap throws
     * IndexOutOfBoundsException. An empty namaFile leaves the box empty.
     */
    private void appendFile(LinearLayout contentBox, ArrayList<String> namaFile,ArrayList<String> urlFileMateri, final ArrayList<String> idData){
        // recycled rows still hold the previous item's files
        contentBox.removeAllViews();
        for(int i=0;i<namaFile.size();i++){
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View item = inflater.inflate(R.layout.list_item_file, contentBox, false);
            TextView text = (TextView) item.findViewById(R.id.nama);
            ImageView viewFile = (ImageView) item.findViewById(R.id.aksi);
            ImageView deleteKey = (ImageView) item.findViewById(R.id.aksi2);
            // Only the view icon is offered here; the second action icon of the shared item layout
            // stays hidden.
            deleteKey.setVisibility(View.GONE);
            // Copied into a final local so each click listener captures its own iteration's index.
            final int finalI = i;
            viewFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationDialog("Apakah anda ingin melihat file jawaban mahasiswa ?",urlFileMateri.get(finalI),idData.get(finalI));
                }
            });
            text.setText(""+namaFile.get(i));
            Log.e("ITEM"+i,namaFile.get(i));
            // Inserting at index 0 puts each new item on top, so the files show in reverse order:
            // names [a, b, c] display as c, b, a.
            contentBox.addView(item, 0);
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons.
     */
    private void notificationDialog(String message, final String urlFile, final String idData){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Uri uri = Uri.parse(urlFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        // Runs only after startActivity returns. If startActivity throws, for
                        // example when no app can view the URL, the status is not updated.
                        updateFile(idData);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Detail File");
        builder.setCancelable(false);
        builder.setMessage(message)
                .setNegativeButton("Tutup", dialogClickListener)
                .setPositiveButton("Lihat File", dialogClickListener).show();
    }


    /**
     * Sends an asynchronous POST with idData as a form field and a 6000 ms timeout. The callback
     * logs the message of each entry in responseData.results.
     */
    private void updateFile(String idData){
        try{
            Ion.with(activity)
                    .load(Path.URL+"updateStatusFile")
                    .setTimeout(6000)
                    .setBodyParameter("idData",idData)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject response) {
                    // Any exception while reading the reply, such as a missing responseData or
                    // results field, is caught and logged here rather than reaching the UI.
                    try {
                        JsonObject resp = response.getAsJsonObject("responseData");
                        JsonArray json = resp.getAsJsonArray("results");
                        for(int i=0;i<json.size();i++){
                            String status = json.get(i).getAsJsonObject().get("status").getAsString();
                            String message = json.get(i).getAsJsonObject().get("message").getAsString();
                            Log.e("update file",message);
                        }
                    }catch (Exception error){
                        Log.e("Exception Upload File", "Exception : ", error);
                    }
                }
            });
        }catch (Exception ide){
            Log.e("Exception Upload File", "Exception : ", ide);
        }
    }

}
