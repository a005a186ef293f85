/*
 * Shows the session list of one schedule. Course, lecturer, class and SKS come from the intent
 * extras and fill a list header. loadJson posts the jadwalID to the getDataDetailJadwal endpoint
 * with Ion, then flattens the reply into rows held in detailJadwalList, which is cleared before
 * each load. With no active network, or on any error, a message panel replaces the list, and its
 * button retries the load; the refresh menu item does the same.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterDetailJadwal;
import com.obnovel.portallectureruij.model.ModelDetailJadwal;

import java.util.ArrayList;

public class ActivityDetailJadwal extends AppCompatActivity {

  private ListView listView;
  private Toolbar toolbar;
  private Button btnNotFound;
  private TextView
      JudulNotfound,
      DeskripsiNotfound,
      Matkul,
      Dosen,
      Kelas,
      TotalSKS;
  private LinearLayout contentNotFound;
  private ProgressDialog pDialog;
  private SharedPreferences sharedPreferences;
  private String jadwalID;

  private AdapterDetailJadwal adapterDetailJadwal;
  private ModelDetailJadwal modelDetailJadwal;
  /**
   * Backing list for the adapter. It is emptied in place and refilled by loadJson, so the adapter
   * and this field always refer to the same rows.
   */
  private ArrayList<ModelDetailJadwal> detailJadwalList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_jadwal);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    listView = (ListView) findViewById(R.id.listview);
    contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
    JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
    DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
    btnNotFound = (Button) findViewById(R.id.btnNotfound);

    sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
    jadwalID = getIntent().getStringExtra("jadwalID");

    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Loading Data...");
    pDialog.setCancelable(false);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The header and footer are both attached before setAdapter, which older ListView versions
    // require.
    View headerView = getLayoutInflater().inflate(R.layout.header_detail_jadwal, null);
    View footerView = getLayoutInflater().inflate(R.layout.footer_default, null);
    listView.addHeaderView(headerView);
    listView.addFooterView(footerView);

    Matkul = (TextView) headerView.findViewById(R.id.matkul);
    Dosen = (TextView) headerView.findViewById(R.id.dosen);
    Kelas = (TextView) headerView.findViewById(R.id.kelas);
    TotalSKS = (TextView) headerView.findViewById(R.id.totalSKS);

    // A missing extra is concatenated into the literal text "null"; for kelas and totalSKS the
    // fixed prefix and suffix still appear.
    Matkul.setText("" + getIntent().getStringExtra("matkul"));
    Dosen.setText("" + getIntent().getStringExtra("dosen"));
    Kelas.setText("Kelas " + getIntent().getStringExtra("kelas"));
    TotalSKS.setText(getIntent().getStringExtra("totalSKS") + " SKS");


    // Already on the UI thread here, so the Runnable runs synchronously during onCreate.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (checkConnection()) {
          loadJson(jadwalID);
        } else {
          notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
          resetContent();
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Refresh repeats the same connection check and load as onCreate.
    if (id == R.id.refresh) {
      if (checkConnection()) {
        loadJson(jadwalID);
      } else {
        notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
        resetContent();
      }
      return true;
    } else if (id == android.R.id.home) {
      Intent intent = new Intent(ActivityDetailJadwal.this, ActivityJadwal.class);
      // CLEAR_TOP makes an existing ActivityJadwal in the back stack come forward and finishes the
      // activities above it.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Search is hidden and refresh stays available in the shared main menu.
    menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    menu.findItem(R.id.action_search).setVisible(false);
    menu.findItem(R.id.refresh).setVisible(true);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Does nothing on an empty list. The adapter is notified only if an earlier successful load
   * created it.
   */
  private void resetContent() {
    if (!detailJadwalList.isEmpty()) {
      detailJadwalList.clear();
      if (adapterDetailJadwal != null) adapterDetailJadwal.notifyDataSetChanged();
    }
  }

  /**
   * Asynchronous: this shows the progress dialog, clears the rows and returns. The callback must
   * close the dialog on both its success and failure paths.
   */
  private void loadJson(String jadwalID) {
    try {
      pDialog.show();
      resetContent();

      // Only jadwalID is posted, as a form body parameter, and the request times out after 6000
      // ms.
      Ion.with(ActivityDetailJadwal.this)
          .load(Path.URL + "getDataDetailJadwal")
          .setTimeout(6000)
          .setBodyParameter("jadwalID", jadwalID)
          .asJsonObject()
          .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
              // The error argument is ignored. A failed request delivers a null result, the
              // dereference below throws, and the catch shows the retry panel.
              try {
                listView.setVisibility(View.VISIBLE);
                contentNotFound.setVisibility(View.GONE);

                // results[0] must be an object with a readable status string; each later element
                // is an array of session objects. For example, [{status}, [{...}], [{...},{...}]]
                // gives 2 label rows plus 3 data rows, 5 items.
                JsonArray jsonArray = result.getAsJsonObject("responseData").getAsJsonArray("results");

                for (int i = 0; i < jsonArray.size(); i++) {

                  if (i == 0) {

                    // first entry holds the status object; it must be readable
                    jsonArray.get(i).getAsJsonObject().get("status").getAsString();

                  } else {

                    JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();

                    // Each group starts with a label row of column titles, with no presensi column
                    // unlike the attendance screen.
                    modelDetailJadwal = new ModelDetailJadwal();
                    modelDetailJadwal.setTanggal("Tanggal");
                    modelDetailJadwal.setSesi("Sesi");
                    modelDetailJadwal.setPertemuan("Pertemuan");
                    modelDetailJadwal.setRuang("Ruang");
                    modelDetailJadwal.setWaktu("Waktu");
                    detailJadwalList.add(modelDetailJadwal);

                    // Each object needs tanggal, sesi, ruang, waktu and pertemuan. If one is
                    // absent, get returns null, getAsString throws, and the load falls into the
                    // catch with the list hidden.
                    for (int j = 0; j < jsonArray1.size(); j++) {

                      modelDetailJadwal = new ModelDetailJadwal();
                      String tanggal = jsonArray1.get(j).getAsJsonObject().get("tanggal").getAsString();
                      String sesi = jsonArray1.get(j).getAsJsonObject().get("sesi").getAsString();
                      String ruang = jsonArray1.get(j).getAsJsonObject().get("ruang").getAsString();
                      String waktu = jsonArray1.get(j).getAsJsonObject().get("waktu").getAsString();
                      String pertemuan = jsonArray1.get(j).getAsJsonObject().get("pertemuan").getAsString();

                      modelDetailJadwal.setTanggal(tanggal);
                      modelDetailJadwal.setSesi(sesi);
                      modelDetailJadwal.setRuang(ruang);
                      modelDetailJadwal.setWaktu(waktu);
                      modelDetailJadwal.setPertemuan(pertemuan);
                      detailJadwalList.add(modelDetailJadwal);

                    }
                  }
                }

                // A fresh adapter is built over the shared list on every successful load and
                // replaces any earlier one.
                adapterDetailJadwal = new AdapterDetailJadwal(ActivityDetailJadwal.this, detailJadwalList);
                adapterDetailJadwal.notifyDataSetChanged();
                listView.setAdapter(adapterDetailJadwal);

                pDialog.dismiss();

              } catch (Exception ex) {
                pDialog.dismiss();
                // Any parse error closes the dialog and shows the retry panel instead of the list.
                Log.e("Exception Load DKN", "Exception : ", ex);
                notification("Maaf, Data Tidak Ditemukan.",
                    "Silahkan coba lagi dengan menekan tombol dibawah ini.");
              }
            }
          });
    } catch (Exception ex) {
      // Reached only if building or starting the request throws synchronously; errors inside the
      // callback are handled there.
      pDialog.dismiss();
      Log.e("Exception Load DKN", "Exception", ex);
      notification("Maaf, Data Tidak Ditemukan.",
          "Silahkan coba lagi dengan menekan tombol dibawah ini.");
    }
  }

  /**
   * Swaps the list for the message panel. The retry button's listener is overwritten on each call,
   * so repeated failures never stack listeners.
   */
  private void notification(String judul, String deskripsi) {
    contentNotFound.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);

    JudulNotfound.setText(judul);
    DeskripsiNotfound.setText(deskripsi);

    btnNotFound.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (checkConnection()) {
          loadJson(jadwalID);
        } else {
          notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
          resetContent();
        }
      }
    });
  }

  /**
   * Modal alert showing judul, with a fixed title and a single neutral "Tutup" button. Since
   * setCancelable is false, back does not close it.
   */
  private void notificationDialog(String judul) {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_NEUTRAL:
            dialog.dismiss();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailJadwal.this);
    builder.setTitle("Pemberitahuan ! ");
    builder.setCancelable(false);
    builder.setIcon(R.drawable.ic_warning_black_24dp);
    builder.setMessage(judul)
        .setNeutralButton("Tutup", dialogClickListener).show();
  }

  /**
   * True whenever the system reports an active network; reachability of the server is not tested.
   */
  private boolean checkConnection() {
    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connManager.getActiveNetworkInfo();
    return info != null;
  }
}
