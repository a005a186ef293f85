package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.FileChooser;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import java.io.File;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Form for one material/assignment record of the class "jadwalID": "tipe" "1" adds a record at
 * meeting "pertemuan", "tipe" "2" edits the record "idData", starting from the stored one. Files
 * picked with FileChooser are sent to uploadFile at once and attached to the record when it is
 * saved with simpanDataMateri. Afterwards the screen that opened the form is started again, since
 * both callers finish themselves.
 */
public class ActivityOlahMateri extends AppCompatActivity {
    private static final int REQUEST_MATERI = 1, REQUEST_TUGAS = 2;
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    private EditText Pertemuan, JudulMateri, DeskripsiMateri, LinkMateri, LinkVideo,
            JudulTugas, DeskripsiTugas, DuedateTugas;
    private LinearLayout contentFile, contentFileTugas;
    private FancyButton btnFileMateri, btnFileTugas, btnSimpan;
    private String jadwalID, pertemuan, idData, tipe;
    // Files uploaded on this screen and not yet attached to the record.
    private ArrayList<String> newFileMateri = new ArrayList<>(), newFileTugas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olah_materi);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        Pertemuan = findViewById(R.id.pertemuan);
        JudulMateri = findViewById(R.id.judulMateri);
        DeskripsiMateri = findViewById(R.id.deskripsiMateri);
        LinkMateri = findViewById(R.id.linkMateri);
        LinkVideo = findViewById(R.id.linkVideo);
        JudulTugas = findViewById(R.id.judulTugas);
        DeskripsiTugas = findViewById(R.id.deskripsiTugas);
        DuedateTugas = findViewById(R.id.duedateTugas);
        contentFile = findViewById(R.id.contentFile);
        contentFileTugas = findViewById(R.id.contentFileTugas);
        btnFileMateri = findViewById(R.id.btnFileMateri);
        btnFileTugas = findViewById(R.id.btnFileTugas);
        btnSimpan = findViewById(R.id.btnSimpan);

        jadwalID = getIntent().getStringExtra("jadwalID");
        pertemuan = getIntent().getStringExtra("pertemuan");
        idData = getIntent().getStringExtra("idData");
        tipe = getIntent().getStringExtra("tipe");
        Pertemuan.setText(pertemuan);
        getSupportActionBar().setTitle(tipe.equals("2") ? "Ubah Materi" : "Tambah Materi");

        btnFileMateri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityOlahMateri.this, FileChooser.class), REQUEST_MATERI);
            }
        });
        btnFileTugas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityOlahMateri.this, FileChooser.class), REQUEST_TUGAS);
            }
        });
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JudulMateri.getText().toString().isEmpty()) {
                    JudulMateri.setError("Judul Materi Tidak Boleh Kosong !");
                } else if (Pertemuan.getText().toString().isEmpty()) {
                    Pertemuan.setError("Pertemuan Tidak Boleh Kosong !");
                } else {
                    saveJson();
                }
            }
        });

        if (tipe.equals("2")) {
            loadJson();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /** Starts the screen that opened the form again with the extras it reads, and closes the form. */
    private void back() {
        Intent intent;
        if (tipe.equals("2")) {
            intent = new Intent(this, ActivityViewMateri.class);
            intent.putExtra("idData", idData);
        } else {
            intent = new Intent(this, ActivityDetailMateri.class);
            intent.putExtra("pertemuan", pertemuan);
        }
        intent.putExtra("jadwalID", jadwalID);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** Fills the form from the stored record (edit). */
    private void loadJson() {
        try {
            pDialog.show();
            Ion.with(this)
                    .load(Path.URL + "getDataDetailMateri")
                    .setTimeout(6000)
                    .setBodyParameter("jadwalID", jadwalID)
                    .setBodyParameter("idData", idData)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonArray arr = result.getAsJsonObject("responseData").getAsJsonArray("results");
                                if (arr.get(0).getAsJsonObject().get("status").getAsString().equals("0")) {
                                    pDialog.dismiss();
                                    notification(arr.get(0).getAsJsonObject().get("message").getAsString());
                                    return;
                                }
                                JsonObject data = arr.get(1).getAsJsonArray().get(0).getAsJsonObject();
                                Pertemuan.setText(data.get("pertemuan").getAsString());
                                JudulMateri.setText(data.get("judulMateri").getAsString());
                                DeskripsiMateri.setText(data.get("deskripsiMateri").getAsString());
                                LinkMateri.setText(data.get("linkMateri").getAsString());
                                LinkVideo.setText(data.get("linkVideo").getAsString());
                                JudulTugas.setText(data.get("judulTugas").getAsString());
                                DeskripsiTugas.setText(data.get("deskripsiTugas").getAsString());
                                DuedateTugas.setText(data.get("duedateTugas").getAsString());
                                JsonArray fileMateri = data.getAsJsonArray("fileMateri");
                                for (int k = 0; k < fileMateri.size(); k++) {
                                    appendFile(contentFile, fileMateri.get(k).getAsJsonObject().get("file").getAsString());
                                }
                                JsonArray fileTugas = data.getAsJsonArray("fileTugas");
                                for (int k = 0; k < fileTugas.size(); k++) {
                                    appendFile(contentFileTugas, fileTugas.get(k).getAsJsonObject().get("file").getAsString());
                                }
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Exception Load Materi", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.");
                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load Materi", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    private void appendFile(LinearLayout contentBox, String namaFile) {
        TextView text = new TextView(this);
        text.setText(namaFile);
        contentBox.addView(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_MATERI || requestCode == REQUEST_TUGAS) && resultCode == RESULT_OK) {
            String file = data.getStringExtra("GetPath") + "/" + data.getStringExtra("GetFileName");
            uploadFile(file, requestCode == REQUEST_MATERI ? "Materi" : "Soal");
        }
    }

    /** Sends the picked file to uploadFile; once stored it is listed and attached on save. */
    private void uploadFile(String path, final String jenis) {
        final File file = new File(path);
        try {
            pDialog.show();
            Ion.with(this)
                    .load("POST", Path.URL + "uploadFile")
                    .setTimeout(6000)
                    .setMultipartParameter("tipe", jenis)
                    .setMultipartParameter("mhswID", sharedPreferences.getString("dosenID", ""))
                    .setMultipartFile("file", file)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            pDialog.dismiss();
                            try {
                                JsonObject status = result.getAsJsonObject("responseData").getAsJsonArray("results").get(0).getAsJsonObject();
                                if (status.get("status").getAsString().equals("1")) {
                                    if (jenis.equals("Materi")) {
                                        newFileMateri.add(file.getName());
                                        appendFile(contentFile, file.getName());
                                    } else {
                                        newFileTugas.add(file.getName());
                                        appendFile(contentFileTugas, file.getName());
                                    }
                                } else {
                                    notification(status.get("message").getAsString());
                                }
                            } catch (Exception ex) {
                                Log.e("Exception Upload File", "Exception : ", ex);
                                notification("Maaf, File Gagal Diupload !");
                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Upload File", "Exception : ", e);
            notification("Maaf, File Gagal Diupload !");
        }
    }

    /** Posts the form, with the names of the files uploaded here, to simpanDataMateri. */
    private void saveJson() {
        try {
            pDialog.show();
            Ion.with(this)
                    .load(Path.URL + "simpanDataMateri")
                    .setTimeout(6000)
                    .setBodyParameter("tipe", tipe)
                    .setBodyParameter("idData", idData)
                    .setBodyParameter("jadwalID", jadwalID)
                    .setBodyParameter("pertemuan", Pertemuan.getText().toString())
                    .setBodyParameter("judulMateri", JudulMateri.getText().toString())
                    .setBodyParameter("deskripsiMateri", DeskripsiMateri.getText().toString())
                    .setBodyParameter("linkMateri", LinkMateri.getText().toString())
                    .setBodyParameter("linkVideo", LinkVideo.getText().toString())
                    .setBodyParameter("judulTugas", JudulTugas.getText().toString())
                    .setBodyParameter("deskripsiTugas", DeskripsiTugas.getText().toString())
                    .setBodyParameter("duedateTugas", DuedateTugas.getText().toString())
                    .setBodyParameter("fileMateri", TextUtils.join("|", newFileMateri))
                    .setBodyParameter("fileTugas", TextUtils.join("|", newFileTugas))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            pDialog.dismiss();
                            try {
                                JsonObject status = result.getAsJsonObject("responseData").getAsJsonArray("results").get(0).getAsJsonObject();
                                if (status.get("status").getAsString().equals("1")) {
                                    Toast.makeText(getApplicationContext(), status.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    back();
                                } else {
                                    notification(status.get("message").getAsString());
                                }
                            } catch (Exception ex) {
                                Log.e("Exception Simpan Materi", "Exception : ", ex);
                                notification("Maaf, Data Gagal Disimpan !");
                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Simpan Materi", "Exception : ", e);
            notification("Maaf, Data Gagal Disimpan !");
        }
    }

    private void notification(String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message).setNeutralButton("Tutup", dialogClickListener).show();
    }
}
