/*
 * Binds a list of course-material entries to list rows. Each row shows the code, course, lecturer,
 * class, time and room, and has a card that opens the detail screen plus two buttons for the SAP
 * and syllabus files. A button whose file name is empty shows a notice instead of downloading. A
 * download goes through downloadFile, which checks that the target stays inside the shared
 * Download folder and fetches the URL with Ion behind a blocking progress dialog. It then passes
 * the result to the four-argument notification, whose dialog can open the saved file in another
 * app picked by its extension.
 */
package com.obnovel.portallectureruij.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.app.ActivityDetailMateri;
import com.obnovel.portallectureruij.model.ModelMateri;

import java.io.File;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AdapterMateri extends BaseAdapter {
    private Activity activity;
    private List<ModelMateri> jadwalList;
    /**
     * Created lazily on the first getView call and reused for every later row.
     */
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call to the holder of the row being bound, so it carries no state
     * from one row to the next.
     */
    private ViewHolder holder;

    public AdapterMateri(Activity activity, List<ModelMateri> jadwalList) {
        this.activity = activity;
        this.jadwalList = jadwalList;
    }



    @Override
    public int getCount() {
        return jadwalList.size();
    }

    @Override
    public Object getItem(int location) {
        return jadwalList.get(location);
    }

    @Override
    public long getItemId(int location) {
        // The row position doubles as the item id, so an id follows the position and not the
        // entry.
        return location;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Looked up once from the activity, then kept for all later binds.
        if (inflater==null)
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated and its child views are looked up once, then stored as the view's
        // tag. A recycled row takes its holder from that tag, so the lookups are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_materi, null);
            holder = new ViewHolder();
            holder.cardView = (CardView)view.findViewById(R.id.card_view);

            holder.Kode = (TextView)view.findViewById(R.id.kode_matkul);
            holder.Matkul = (TextView)view.findViewById(R.id.nama_matkul);
            holder.Dosen = (TextView)view.findViewById(R.id.dosen);
            holder.Ruang = (TextView)view.findViewById(R.id.ruang);
            holder.Waktu = (TextView)view.findViewById(R.id.waktu);

            holder.TeamTeaching = (TextView)view.findViewById(R.id.team);
            holder.Kelas = (TextView)view.findViewById(R.id.kelas);

            holder.btnFileSap = (FancyButton)view.findViewById(R.id.fileSap);
            holder.btnFileSilabus = (FancyButton)view.findViewById(R.id.fileSilabus);
            view.setTag(holder);
        }else
            holder = (ViewHolder)view.getTag();

        // Final so the click listeners created below can read this row's entry.
        final ModelMateri modelMateri= jadwalList.get(i);


        // Each value is joined to "" so that a non-String result still becomes text.
        holder.Kode.setText(""+modelMateri.getKode());
        holder.Matkul.setText(""+modelMateri.getMatkul());
        // Lecturer names separated by "|" are shown one per line, e.g. "A|B" becomes "A" and "B"
        // on two lines.
        holder.Dosen.setText(""+modelMateri.getDosen().replace("|","\n"));
        holder.Kelas.setText(""+modelMateri.getKelas());
        holder.Waktu.setText(""+modelMateri.getWaktu(0));
        holder.Ruang.setText(""+modelMateri.getRuang(0));



        // Listeners are set on every bind, not only at inflation, because a recycled row would
        // otherwise act on the entry it showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(activity, ActivityDetailMateri.class);
                // CLEAR_TOP closes any activities above an existing detail screen before it is
                // shown. The schedule id and meeting number travel as extras.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("jadwalID",modelMateri.getJadwalID());
                i.putExtra("pertemuan",modelMateri.getPertemuan());
                activity.startActivity(i);

            }
        });


        // An empty SAP file name means nothing was uploaded, so the button only shows a notice.
        // Otherwise the file name becomes the saved name and the SAP path is the URL to load.
        if(!modelMateri.getFileSap().isEmpty()){
            holder.btnFileSap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFile(modelMateri.getFileSap(),modelMateri.getPathSap());

                }
            });
        }else {
            holder.btnFileSap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notification("Maaf, Pada Matakuliah Ini Tidak Terdapat File SAP Yang Diupload Oleh Dosen Yang Bersangkutan !");

                }
            });
        }

        // The syllabus button makes the same choice between its own file name and URL.
        if(!modelMateri.getFileSilabus().isEmpty()){
            holder.btnFileSilabus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFile(modelMateri.getFileSilabus(),modelMateri.getPathSilabus());

                }
            });
        }else {
            holder.btnFileSilabus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notification("Maaf, Pada Matakuliah Ini Tidak Terdapat File Silabus Yang Diupload Oleh Dosen Yang Bersangkutan !");

                }
            });
        }





        return view;
    }

    public List<ModelMateri> getData() {
        return jadwalList;
    }

    /**
     * Saves the content at path as /sdcard/Download/fileName and reports the outcome through the
     * four-argument notification. An exception thrown before the request is handed to Ion, such as
     * one from getCanonicalPath, is only printed, and no dialog appears.
     */
    private void downloadFile(final String fileName, String path){

        try {
            // fileName is resolved against the download folder and refused unless its canonical
            // path stays inside it. For example, "../x.pdf" resolves to the folder's parent, lacks
            // the prefix, and gets a warning without any fetch. The trailing separator keeps a
            // sibling such as "Download2/x" from passing the prefix test.
            File downloadDir = new File("/sdcard/Download/");
            File target = new File(downloadDir, fileName);
            String dirPath = downloadDir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(dirPath)) {
                notification("warning","Maaf, File Gagal Didownload !",null,null);
                return;
            }

            // Not cancelable, so the user waits until the completion callback dismisses it, on
            // success or failure.
            final ProgressDialog pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Download Data...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Ion loads the URL, drives the dialog's progress and writes the body into target. It
            // then calls back with either an exception or the written file. The progress callback
            // only prints bytes received over the total.
            Ion.with(activity).load(path).progressDialog(pDialog).progress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    System.out.println(downloaded + " / " + total);
                }
            }).write(target).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File file) {

                    // Dismissed before either outcome is reported.
                    pDialog.dismiss();
                    String tipeFile;
                    // The text after the last dot picks the viewer later. "notes.v2.pdf" gives
                    // "pdf", while a name with no dot, or whose only dot is at index 0, gives an
                    // empty string.
                    int dotIndex = fileName.lastIndexOf('.');
                     if (dotIndex > 0) {
                        tipeFile = fileName.substring(dotIndex + 1);
                    }else tipeFile = "";


                    // On failure the warning dialog shows only a close button. On success the
                    // dialog is typed "error", which is the branch that offers "Lihat" to open the
                    // file.
                    if(e!=null){
                        notification("warning","Maaf, File Gagal Didownload !",null,null);

                    }else{
                        Log.d("File",file.getAbsolutePath());
                        notification("error","Data Berhasil Didownload !\nLokasi File : "+file.getAbsolutePath(),file,tipeFile);

                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Shows a non-cancelable alert whose icon and buttons depend on type. "error" gives Lihat and
     * Tutup, "warning" gives a single Tutup, and any other type shows nothing. file and tipeFile
     * are used only when Lihat is pressed.
     */
    private void notification(final String type, String pesan, final File file, final String tipeFile){
        String negatif = "Tutup",positif = "Lihat";

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Lihat opens the saved file with ACTION_VIEW, choosing the MIME type from the
                    // extension.
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String mimeType;

                        // For example, "docx" maps to application/msword and "csv" to
                        // application/msexcel, while "rar" and "zip" map to a marker value that
                        // the branch below handles.
                        switch (tipeFile) {
                            case "pdf" : mimeType = "application/pdf";break;
                            case "doc" : mimeType = "application/msword";break;
                            case "docx": mimeType = "application/msword";break;
                            case "txt" : mimeType = "text/plain";break;
                            case "xls" : mimeType = "application/msexcel";break;
                            case "xlsx": mimeType = "application/msexcel";break;
                            case "csv" : mimeType = "application/msexcel";break;
                            case "rar" : mimeType = "winrar";break;
                            case "zip" : mimeType = "winrar";break;
                            default    : mimeType = "";break;
                        }

                        // Unknown and archive types open the downloaded file with any viewer
                        if(mimeType == ""||mimeType == "winrar"){
                            try {
                                Intent apkIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(
                                        Uri.fromFile(file),
                                        "*/*");
                                activity.startActivity(apkIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            intent.setDataAndType(Uri.fromFile(file), mimeType);
                            activity.startActivity(intent);
                        }


                        break;

                    // Tutup on the warning dialog is the neutral button. The negative Tutup on the
                    // "error" dialog has no case here, and the dialog closes itself after the
                    // click.
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);

        if(type.equalsIgnoreCase("error")){
            builder.setIcon(R.drawable.ic_error_outline_black_24dp);
            builder.setMessage(pesan).setPositiveButton(positif, dialogClickListener)
                    .setNegativeButton(negatif, dialogClickListener).show();

        }else if(type.equalsIgnoreCase("warning")){
            builder.setIcon(R.drawable.ic_warning_black_24dp);
            builder.setMessage(pesan).setNeutralButton("Tutup", dialogClickListener).show();

        }


    }

    /**
     * One-button notice with the warning icon and a single Tutup. The file buttons use it when
     * nothing was uploaded.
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
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(pesan).setNeutralButton("Tutup", dialogClickListener).show();

    }

    /**
     * Caches a row's child views, reached through the row's tag.
     */
    static class ViewHolder {
        CardView cardView;
        TextView No,Kode,Matkul,Dosen,Ruang,Waktu,TeamTeaching,Kelas;
        FancyButton btnFileSap,btnFileSilabus;
        int position;

    }
}
