package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.FileChooser;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Shows the current photo ("image" bytes), lets the lecturer pick a new one with FileChooser and
 * uploads it as the profile photo, then goes back to ActivityPictureView showing it.
 */
public class ActivityEditPhoto extends AppCompatActivity {

    private static final int REQUEST_PATH = 1;
    private ImageView foto;
    private FancyButton Pilih, Simpan;
    private SharedPreferences sharedPreferences;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        foto = (ImageView) findViewById(R.id.foto);
        Pilih = (FancyButton) findViewById(R.id.pilih);
        Simpan = (FancyButton) findViewById(R.id.simpan);

        byte[] image = getIntent().getByteArrayExtra("image");
        if (image != null) {
            foto.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }

        Pilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ActivityEditPhoto.this, FileChooser.class), REQUEST_PATH);
            }
        });
        Simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (path != null) {
                    uploadFile(path, sharedPreferences.getString("dosenID", ""));
                } else {
                    notification("Silahkan Pilih Foto Terlebih Dahulu !");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PATH && resultCode == RESULT_OK) {
            path = data.getStringExtra("GetPath") + "/" + data.getStringExtra("GetFileName");
            foto.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadFile(final String path, String dosenID) {
        final ProgressDialog progressBar = ProgressDialog.show(this, "", "Uploading. Please wait... ", true);
        try {
            Ion.with(getBaseContext())
                    .load("POST", Path.URL + "uploadFile")
                    .progressDialog(progressBar)
                    .setMultipartParameter("tipe", "1").setMultipartParameter("mhswID", dosenID)
                    .setMultipartFile("image", new File(path))
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    progressBar.dismiss();
                    if (e != null) {
                        notification("Error uploading file");
                        Log.e("Exception Upload File", "Exception", e);
                        return;
                    }
                    // The picture view is opened again on the uploaded file.
                    Intent intent = new Intent(ActivityEditPhoto.this, ActivityPictureView.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("urlPath", path);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            Log.e("Exception Upload File", "Exception", e);
        }
    }

    public void notification(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message).setNeutralButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
