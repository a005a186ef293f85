/*
 * Displays a zoomable picture passed in either as raw bytes or as a file path, and lets the user
 * replace it through ActivityEditPhoto or reset it to a bundled default. Views are bound in
 * onContentChanged, which runs when setContentView installs the layout. The urlPath field starts
 * as the path extra and saveImageFromBitmap overwrites it. The replace action uses it to decide
 * whether to forward the original bytes or re-read the file. Resetting writes the default picture
 * to the external cache and uploads it as a multipart POST; it is shown only after the upload
 * succeeds.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ActivityPictureView extends AppCompatActivity {

    private ImageViewTouch imageViewTouch;
    private Toolbar toolbar;
    /**
     * Bytes from the launching intent's "image" extra, used only while urlPath is empty.
     */
    private byte[] byteArray;
    private String urlPath;
    private static final int REQUEST_PATH = 1;
    private SharedPreferences sharedPreferences;
    private Bitmap loadBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
    }

    /**
     * The framework calls this once setContentView in onCreate has set the layout, so findViewById
     * can find the views here.
     */
    public void onContentChanged() {
        super.onContentChanged();
        imageViewTouch = (ImageViewTouch) findViewById(R.id.image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // FIT_TO_SCREEN scales the whole image to fit the view when it is first shown.
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        try {
            byteArray = getIntent().getByteArrayExtra("image");
            urlPath = getIntent().getStringExtra("urlPath");
            // An empty path means the image arrived as bytes. If the "urlPath" extra is absent
            // this call throws, and the catch below only logs, so no image is set.
            if (urlPath.isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                imageViewTouch.setImageBitmap(bitmap);
            } else {
                getImageFromSdCard(urlPath);
            }
        } catch (Exception e) {
            Log.e("Error Load Image", "Error", e);
        }
    }

    private void getImageFromSdCard(String urlPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(urlPath);
        imageViewTouch.setImageBitmap(bitmap);
    }

    /**
     * Writes the bitmap as a full-quality JPEG to a fixed file name in the external cache,
     * overwriting any earlier one, then uploads it when a network is available. If the cache
     * directory is null, nothing is written or uploaded.
     */
    private void saveImageFromBitmap(Bitmap bitmap) {
        File path = getExternalCacheDir();
        if (path != null) {
            try {
                File file = new File(path.getPath(), "default_mahasiswa.jpeg");
                // urlPath is switched to this file before the upload, so a later replace reads
                // this file even when the upload fails or no network was present.
                urlPath = file.getPath().toString();
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // The stream is closed before uploadFile reads the file, so the whole compressed
                // image has been flushed to disk.
                outputStream.close();
                if (checkConnection()) {
                    uploadFile(file.getPath().toString(), sharedPreferences.getString("dosenID", ""), bitmap);
                } else {
                    notification("Maaf, Foto Gagal Diupload !\nSilahkan Hidupkan Internet Anda Terlebih Dahulu.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.replace).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.replace).setVisible(true);
        menu.findItem(R.id.remove).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first. MainActivity is then started with
        // CLEAR_TOP, so an instance already in the task is brought back with the activities above
        // it closed.
        Intent b = new Intent(ActivityPictureView.this, MainActivity.class);
        b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(b);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Intent b;
        Bitmap bitmap;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike Back, Home does not call finish; CLEAR_TOP removes this screen only if
                // MainActivity is already below it in the task.
                b = new Intent(ActivityPictureView.this, MainActivity.class);
                b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(b);
                return true;
            case R.id.replace:
                b = new Intent(ActivityPictureView.this, ActivityEditPhoto.class);
                b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Bytes from the launching intent are forwarded while urlPath is empty. Once urlPath
                // is set (opened on a file, or after remove), the image is decoded from it.
                if (urlPath.isEmpty()) {
                    b.putExtra("image", byteArray);
                    startActivity(b);
                } else {
                    bitmap = BitmapFactory.decodeFile(urlPath);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    b.putExtra("image", byteArrayOutputStream.toByteArray());
                    startActivity(b);
                }
                return true;
            case R.id.remove:
                // Remove replaces the photo with the bundled default picture and uploads it for
                // the "dosenID" stored in the session.
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.defaul_user);
                saveImageFromBitmap(bitmap);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the file as multipart form data to the "uploadFile" endpoint, with "tipe" fixed to "1"
     * and the given ID under "mhswID". The indeterminate dialog is handed to Ion and dismissed on
     * both success and error. The image view shows the uploaded bitmap only on success.
     */
    private void uploadFile(String path, String mhswID, Bitmap bitmap) {
        final ProgressDialog progressBar = ProgressDialog.show(ActivityPictureView.this, "", "Uploading. Please wait... ", true);
        final Bitmap bitmapUpload = bitmap;
        try {
            Ion.with(getBaseContext())
                    .load("POST", Path.URL + "uploadFile")
                    .progressDialog(progressBar).uploadProgressHandler(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    // Progress is only printed to standard output, as bytes sent so far and the
                    // total.
                    System.out.println("uploaded " + (int) downloaded + " Total: " + total);
                }
            }).setMultipartParameter("tipe", "1").setMultipartParameter("mhswID", mhswID)
                    .setMultipartFile("image", new File(path))
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // Any error, including a failed connection, skips the image update and shows
                    // "Error uploading file".
                    if (e != null) {
                        progressBar.dismiss();
                        notification("Error uploading file");
                        Log.e("Exception Upload File", "Exception", e);
                        return;
                    }
                    progressBar.dismiss();
                    notification("File upload complete");
                    imageViewTouch.setImageBitmap(bitmapUpload);
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            Log.e("Exception Upload File", "Exception", e);
        }
    }

    /**
     * True whenever the system reports an active network, without testing whether the server can
     * be reached.
     */
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Shows a modal alert that cannot be cancelled by touching outside; its only button, "Tutup",
     * dismisses it.
     */
    public void notification(String notification) {
        DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Intent intent = new Intent(ActivityPictureView.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
            }
        };
        final AlertDialog.Builder messageNotification = new AlertDialog.Builder(this);
        messageNotification.setTitle("Pemberitahuan ! ");
        messageNotification.setCancelable(false);
        messageNotification.setIcon(R.drawable.ic_warning_black_24dp);
        messageNotification.setMessage(notification).setNeutralButton("Tutup",dialogInterface).show();
    }
}
