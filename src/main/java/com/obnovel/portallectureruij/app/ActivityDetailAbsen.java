/*
 * Shows the attendance records for one schedule. onCreate fills a list header from the intent
 * extras. loadJson then posts the dosenID stored in the "Session" preferences and the jadwalID to
 * the server through Ion, and turns the JSON reply into list rows. detailAbsenList is shared by
 * loadJson and resetContent and is emptied before each load. With no active network, or on any
 * load or parse error, notification swaps the list for a panel whose button retries the same load.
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
import com.obnovel.portallectureruij.adapter.AdapterDetailAbsen;
import com.obnovel.portallectureruij.model.ModelDetailAbsen;

import java.util.ArrayList;

public class ActivityDetailAbsen extends AppCompatActivity {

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

  private AdapterDetailAbsen adapterDetailAbsen;
  private ModelDetailAbsen modelDetailAbsen;
  /**
   * Rows shown by the list. The adapter is built over this same instance, so clearing it and
   * calling notifyDataSetChanged empties the view.
   */
  private ArrayList<ModelDetailAbsen> detailAbsenList = new ArrayList<>();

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

    // The header is added before any adapter is set, because ListView on older platform versions
    // rejects headers added after setAdapter.
    View headerView = getLayoutInflater().inflate(R.layout.header_detail_jadwal, null);
    listView.addHeaderView(headerView);

    Matkul = (TextView) headerView.findViewById(R.id.matkul);
    Dosen = (TextView) headerView.findViewById(R.id.dosen);
    Kelas = (TextView) headerView.findViewById(R.id.kelas);
    TotalSKS = (TextView) headerView.findViewById(R.id.totalSKS);

    // Concatenating with "" turns a missing extra into the text "null" on screen rather than
    // passing null to setText.
    Matkul.setText("" + getIntent().getStringExtra("matkul"));
    Dosen.setText("" + getIntent().getStringExtra("dosen"));
    Kelas.setText("Kelas " + getIntent().getStringExtra("kelas"));
    TotalSKS.setText(getIntent().getStringExtra("totalSKS") + " SKS");


    // onCreate already runs on the UI thread, so runOnUiThread executes this Runnable immediately
    // instead of queueing it.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (checkConnection()) {
          // When no dosenID was saved in the session, an empty string is sent.
          loadJson(sharedPreferences.getString("dosenID", ""), jadwalID);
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
        loadJson(sharedPreferences.getString("dosenID", ""), jadwalID);
      } else {
        notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
        resetContent();
      }
      return true;
    } else if (id == android.R.id.home) {
      Intent intent = new Intent(ActivityDetailAbsen.this, ActivityJadwalAbsen.class);
      // With CLEAR_TOP, if ActivityJadwalAbsen is already in the back stack, the activities above
      // it, including this one, are finished rather than stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The shared main menu is reused here with search hidden and only refresh offered.
    menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    menu.findItem(R.id.action_search).setVisible(false);
    menu.findItem(R.id.refresh).setVisible(true);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Clears only a non-empty list, and notifies the adapter only once one has been created by a
   * successful load.
   */
  private void resetContent() {
    if (!detailAbsenList.isEmpty()) {
      detailAbsenList.clear();
      if (adapterDetailAbsen != null) adapterDetailAbsen.notifyDataSetChanged();
    }
  }

  /**
   * Shows the blocking progress dialog and empties old rows, then returns at once. Results arrive
   * later in the Ion callback, which must dismiss the dialog on every path.
   */
  private void loadJson(String dosenID, String jadwalID) {
    try {
      pDialog.show();
      resetContent();

      Log.e("URL", Path.URL + "getDataPresensi/?dosenID=" + dosenID + "&jadwalID=" + jadwalID);

      // Sends both ids as form body parameters, and gives up after 6000 ms.
      Ion.with(ActivityDetailAbsen.this)
          .load(Path.URL + "getDataPresensiDosen")
          .setTimeout(6000)
          .setBodyParameter("dosenID", dosenID)
          .setBodyParameter("jadwalID", jadwalID)
          .asJsonObject()
          .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
              // The exception argument is not read. When the request fails the result is null, so
              // the next access throws and the catch below shows the retry panel.
              try {
                listView.setVisibility(View.VISIBLE);
                contentNotFound.setVisibility(View.GONE);

                // Expected shape: results[0] is an object with a status string, and each later
                // element is an array of session objects. For example, [{status}, [{...},{...}]]
                // yields one label row plus two data rows, 3 items.
                JsonArray jsonArray = result.getAsJsonObject("responseData").getAsJsonArray("results");

                for (int i = 0; i < jsonArray.size(); i++) {

                  if (i == 0) {

                    // first entry holds the status object; it must be readable
                    jsonArray.get(i).getAsJsonObject().get("status").getAsString();

                  } else {

                    JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();

                    // A label row carrying the column titles is added before each group, so two
                    // group arrays give two label rows.
                    modelDetailAbsen = new ModelDetailAbsen();
                    modelDetailAbsen.setTanggal("Tanggal");
                    modelDetailAbsen.setSesi("Sesi");
                    modelDetailAbsen.setPertemuan("Pertemuan");
                    modelDetailAbsen.setRuang("Ruang");
                    modelDetailAbsen.setWaktu("Waktu");
                    modelDetailAbsen.setPresensi("Presensi");
                    detailAbsenList.add(modelDetailAbsen);

                    // Every session object must hold all six keys. A missing key makes get return
                    // null, and getAsString then throws, sending the whole load to the catch with
                    // the list hidden.
                    for (int j = 0; j < jsonArray1.size(); j++) {

                      modelDetailAbsen = new ModelDetailAbsen();
                      String tanggal = jsonArray1.get(j).getAsJsonObject().get("tanggal").getAsString();
                      String sesi = jsonArray1.get(j).getAsJsonObject().get("sesi").getAsString();
                      String ruang = jsonArray1.get(j).getAsJsonObject().get("ruang").getAsString();
                      String waktu = jsonArray1.get(j).getAsJsonObject().get("waktu").getAsString();
                      String pertemuan = jsonArray1.get(j).getAsJsonObject().get("pertemuan").getAsString();
                      String absen = jsonArray1.get(j).getAsJsonObject().get("absen").getAsString();

                      Log.e("ABSEN", "" + absen);

                      modelDetailAbsen.setTanggal(tanggal);
                      modelDetailAbsen.setSesi(sesi);
                      modelDetailAbsen.setRuang(ruang);
                      modelDetailAbsen.setWaktu(waktu);
                      modelDetailAbsen.setPertemuan(pertemuan);
                      modelDetailAbsen.setPresensi(absen);
                      detailAbsenList.add(modelDetailAbsen);

                    }
                  }
                }

                // A new adapter is created on each load over the same list, and it replaces the
                // previous one on the ListView.
                adapterDetailAbsen = new AdapterDetailAbsen(ActivityDetailAbsen.this, detailAbsenList);
                adapterDetailAbsen.notifyDataSetChanged();
                listView.setAdapter(adapterDetailAbsen);

                pDialog.dismiss();

              } catch (Exception ex) {
                pDialog.dismiss();
                // Any parse or shape error ends here: the dialog is closed and the retry panel
                // replaces the list.
                Log.e("Exception Load Absen", "Exception : ", ex);
                notification("Maaf, Data Tidak Ditemukan.",
                    "Silahkan coba lagi dengan menekan tombol dibawah ini.");
              }
            }
          });
    } catch (Exception ex) {
      // Covers only errors thrown while building or starting the request, not those raised later
      // inside the callback.
      pDialog.dismiss();
      Log.e("Exception Load Absen", "Exception", ex);
      notification("Maaf, Data Tidak Ditemukan.",
          "Silahkan coba lagi dengan menekan tombol dibawah ini.");
    }
  }

  /**
   * Hides the list and shows the message panel. The retry listener is set again on every call,
   * replacing the previous one, so only one reload runs per click.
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
          loadJson(sharedPreferences.getString("dosenID", ""), jadwalID);
        } else {
          notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
          resetContent();
        }
      }
    });
  }

  /**
   * Builds a modal alert whose title is fixed and whose message is judul. Because setCancelable is
   * false, it closes only through its neutral "Tutup" button.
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

    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailAbsen.this);
    builder.setTitle("Pemberitahuan ! ");
    builder.setCancelable(false);
    builder.setIcon(R.drawable.ic_warning_black_24dp);
    builder.setMessage(judul)
        .setNeutralButton("Tutup", dialogClickListener).show();
  }

  /**
   * Only checks that the system reports an active network; the server itself is not contacted.
   */
  private boolean checkConnection() {
    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connManager.getActiveNetworkInfo();
    return info != null;
  }
}
