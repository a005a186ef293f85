/*
 * Renders a chat conversation in which the user's own messages use a right-side layout and all
 * others a left-side one. Rows for file messages show a download button. The button streams the
 * file with Ion into /sdcard/Download under a progress dialog, after checking that the target path
 * stays inside that folder. When the download ends, a dialog reports the result, and on success
 * the user can open the saved file through an ACTION_VIEW intent. A public single-button
 * notification method lets callers show a plain warning dialog.
 */
package com.obnovel.portallectureruij.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.model.ModelChatRoom;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ChatRoomAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed in by the caller and read on every adapter call, so changes to it show
     * after the adapter is told its data changed.
     */
    private List<ModelChatRoom> messagesItems;

    public ChatRoomAdapter(Context context, List<ModelChatRoom> navDrawerItems) {
        this.context = context;
        this.messagesItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return messagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelChatRoom message = messagesItems.get(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated every time instead of reusing convertView. The layout depends on
        // whether the message is the user's own, so a recycled view could be of the wrong kind.
        if (messagesItems.get(position).isSelf()) {
            convertView = mInflater.inflate(R.layout.list_item_message_right, null);
        } else {
            convertView = mInflater.inflate(R.layout.list_item_message_left, null);
        }
        TextView from = (TextView) convertView.findViewById(R.id.lblMsgFrom);
        TextView txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
        TextView txtDate = (TextView) convertView.findViewById(R.id.date);
        ImageView fileUp = (ImageView) convertView.findViewById(R.id.fileUp);
        LinearLayout template = (LinearLayout) convertView.findViewById(R.id.template);
        View line = convertView.findViewById(R.id.lineMessage);
        FancyButton buttonDownload = (FancyButton) convertView.findViewById(R.id.download);
        txtMsg.setText(message.getMessage());
        txtDate.setText(message.getDate());
        from.setText(message.getFromName());

        // The sender name is hidden for private chats and shown for every other jenis value.
        if(message.getJenis().equalsIgnoreCase("private")){
            from.setVisibility(View.GONE);
        }else{
            from.setVisibility(View.VISIBLE);
        }

        // Type "2" marks a message that carries a file, and its text doubles as the file name. Any
        // other type hides the file icon, divider and download button.
        if(message.getTipe().equalsIgnoreCase("2")){
            fileUp.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            buttonDownload.setVisibility(View.VISIBLE);

            if(message.getTipe().equalsIgnoreCase("1")){
                buttonDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadFile(message.getMessage(),message.getTempChat()+"/"+message.getFromID()+"_"+message.getToID()+"/"+message.getMessage().replace(" ", "_"));
                    }
                });
            }else{
                // The download URL is tempChat, then the recipient id, then the message text with
                // spaces replaced by underscores. For example, base "base", toID "7" and message
                // "my file.pdf" give base/7/my_file.pdf.
                buttonDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadFile(message.getMessage(),message.getTempChat()+"/"+message.getToID()+"/"+message.getMessage().replace(" ", "_"));
                    }
                });
            }
        }else{
            fileUp.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            buttonDownload.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * fileName is used both as the name of the saved file and later to reopen it from the same
     * folder.
     */
    private void downloadFile(final String fileName, String url) {
        try {
            final File target = new File("/sdcard/Download/" + fileName);
            // Rejects names that would escape the Download folder. For example, "../x.txt"
            // resolves one level up, so it fails the prefix check, a warning is shown and nothing
            // is fetched.
            if (!isInsideFolder(new File("/sdcard/Download/"), target)) {
                notification("warning","Maaf, File Gagal Didownload !",null,null);
                return;
            }
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("Download Data...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Ion updates pDialog from the download's progress and writes the body straight to
            // target. The callback runs once, when the transfer finishes or fails.
            Ion.with(context)
                    .load(url)
                    .progressDialog(pDialog)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            System.out.println(downloaded + " / " + total);
                        }
                    })
                    .write(target)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // Dismissed on both success and failure, before the result dialog is
                            // built.
                            pDialog.dismiss();
                            int i = fileName.lastIndexOf('.');
                            if (i > 0) {
                                String extension = fileName.substring(i + 1);
                            }
                            // On success the "error" type is passed, which selects the dialog
                            // variant with a "Lihat" button that opens the file. Failure uses the
                            // warning variant, which has only a close button.
                            if(e==null){
                                Log.d("File", file.getAbsolutePath());
                                notification("error","Data Berhasil Didownload !\nLokasi File : "+file.getAbsolutePath(),file,fileName);
                            }else{
                                notification("warning","Maaf, File Gagal Didownload !",null,null);
                            }
                        }
                    });
        } catch (Exception cin) {
            // Exceptions thrown during setup, including an IOException from resolving canonical
            // paths, are only printed and no dialog is shown.
            cin.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The trailing separator
     * stops a sibling such as /sdcard/DownloadX from matching /sdcard/Download.
     */
    private boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * type selects the variant: "error" gives Lihat and Tutup buttons, "warning" gives only Tutup,
     * and any other value shows no dialog at all. fileName matters only for the Lihat button.
     */
    private void notification(String type, String message, final File file,final String fileName){
        DialogInterface.OnClickListener dialodAlert = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // The file is found again from fileName in the Download folder. The
                        // wildcard MIME type lets any viewer offer to open it.
                        Uri path = Uri.fromFile(new File("/sdcard/Download/" + fileName));
                        Intent intent = new Intent();
                        intent.setDataAndType(path, "*/*");
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        if(type.equalsIgnoreCase("error")){
            builder.setIcon(R.drawable.ic_error_outline_black_24dp);
            builder.setMessage(message).setPositiveButton("Lihat", dialodAlert)
                    .setNegativeButton("Tutup", dialodAlert)
                    .show();
        }else if(type.equalsIgnoreCase("warning")){
            builder.setIcon(R.drawable.ic_warning_black_24dp);
            builder.setMessage(message)
                    .setNeutralButton("Tutup", dialodAlert)
                    .show();
        }
    }

    /**
     * Public variant for callers: it always shows a warning icon and a single Tutup button and is
     * not cancelable, so the user must press the button to close it.
     */
    public void notification(String message){
        DialogInterface.OnClickListener dialodAlert = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message)
                .setNeutralButton("Tutup", dialodAlert)
                .show();
    }
}
