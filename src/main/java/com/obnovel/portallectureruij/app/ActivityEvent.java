package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterPengumuman;
import com.obnovel.portallectureruij.model.ModelPengumuman;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows the announcements for the lecturer in the session's year. A card opens its text in a
 * dialog. Errors replace the list with an inline panel that has a retry button.
 */
public class ActivityEvent extends AppCompatActivity {

    private Toolbar toolbar;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound, DeskripsiNotfound;
    private Button btnNotFound;
    private ListView listView;
    private AdapterPengumuman adapterPengumuman;
    private ArrayList<ModelPengumuman> pengumumanList = new ArrayList<>();
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat convert = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);
        listView = (ListView) findViewById(R.id.listview);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        loadPengumuman(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.refresh).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                loadPengumuman(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""));
                return true;
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPengumuman(String dosenID, String tahunID) {
        try {
            pDialog.show();
            pengumumanList.clear();
            adapterPengumuman = new AdapterPengumuman(this, pengumumanList);
            listView.setAdapter(adapterPengumuman);
            Ion.with(this)
                    .load(Path.URL + "getDataPengumuman")
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);
                                // results[0] is {status, message}; results[1] the rows
                                // {judul, tanggal, isi, gambar}. A null result throws into the catch.
                                JsonArray jsonArray = result.getAsJsonObject("responseData").getAsJsonArray("results");
                                JsonObject status = jsonArray.get(0).getAsJsonObject();
                                if (status.get("status").getAsString().equals("0")) {
                                    notification("Maaf, Data Tidak Ditemukan !.", status.get("message").getAsString());
                                } else {
                                    JsonArray array = jsonArray.get(1).getAsJsonArray();
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject row = array.get(i).getAsJsonObject();
                                        ModelPengumuman model = new ModelPengumuman(row.get("judul").getAsString(),
                                                format.format(convert.parse(row.get("tanggal").getAsString())),
                                                row.get("isi").getAsString(), row.get("gambar").getAsString());
                                        model.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.pengumuman));
                                        pengumumanList.add(model);
                                        if (!model.getAttachment().isEmpty()) {
                                            loadImage(model);
                                        }
                                    }
                                }
                                adapterPengumuman.notifyDataSetChanged();
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Exception Load Event", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Error Load Event", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    /**
     * The announcement keeps the default picture until its own image has been fetched.
     */
    private void loadImage(final ModelPengumuman model) {
        Ion.with(this).load(model.getAttachment()).asByteArray().setCallback(new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, byte[] result) {
                if (e == null && result != null) {
                    model.setImage(BitmapFactory.decodeByteArray(result, 0, result.length));
                    adapterPengumuman.notifyDataSetChanged();
                }
            }
        });
    }

    private void notification(String judul, String deskripsi) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(deskripsi);
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPengumuman(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""));
            }
        });
    }
}
