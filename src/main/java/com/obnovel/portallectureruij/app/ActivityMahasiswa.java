/*
 * Shows the students enrolled in one class schedule, fetched from a remote endpoint and optionally
 * filtered by a search keyword. The schedule id comes from the launching intent and the
 * academic-year id from the "Session" shared preferences. Every load path (startup, the refresh
 * menu item, and the search field's action) first checks for a network and then calls loadJson.
 * loadJson clears the shared mahasiswaList, posts the request, and rebuilds the list adapter once
 * the asynchronous reply is parsed. Errors and empty results are reported through a modal
 * notification dialog.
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
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterMahasiswa;
import com.obnovel.portallectureruij.model.ModelMahasiswa;

import java.util.ArrayList;

public class ActivityMahasiswa extends AppCompatActivity {

    private ProgressDialog pDialog;
    private EditText editTextSearch;
    private TextView MKKode, NamaMatkul, Ruang, Kelas, Waktu;
    private String mkkode, tahunID, dosenID, kelasID, nipDosen, jadwalID;
    private AdapterMahasiswa adapterMahasiswa;
    private ListView listView;
    /**
     * The same list instance is cleared and refilled in place, so every adapter built over it sees
     * the same data.
     */
    private ArrayList<ModelMahasiswa> mahasiswaList = new ArrayList<ModelMahasiswa>();
    private ModelMahasiswa modelMahasiswa;
    private SharedPreferences sharedPreferences;
    private boolean isSearchOpened = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahasiswa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        listView = (ListView) findViewById(R.id.listview);

        // Missing session keys fall back to an empty string, while missing intent extras come back
        // as null.
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        tahunID = sharedPreferences.getString("idTahun", "");
        dosenID = sharedPreferences.getString("dosenID", "");
        kelasID = this.getIntent().getStringExtra("kelas");
        nipDosen = sharedPreferences.getString("nip", "");
        mkkode = this.getIntent().getStringExtra("mkkode");
        jadwalID = this.getIntent().getStringExtra("jadwalID");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        // onCreate already runs on the UI thread, so runOnUiThread executes this runnable
        // immediately. The first load therefore starts before the toolbar becomes the action bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    loadJson(jadwalID, tahunID, null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getLayoutInflater().inflate(R.layout.header_mahasiswa, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Refresh repeats the startup load with a null keyword, so it drops any active search
        // filter.
        if (id == R.id.refresh) {
            if (checkConnection()) {
                loadJson(jadwalID, tahunID, null);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        } else if (id == android.R.id.home) {
            Intent homeIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
            // of stacking a new copy on top.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs every time the menu is prepared, so the search hint and editor listener are
        // re-attached and isSearchOpened is reset on each preparation.
        menu.findItem(R.id.action_search).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView.setQueryHint("Search...");
        EditText search_text = (EditText) searchView
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        search_text.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }

    private void resetContent() {
        // A non-empty list can only have been filled by a loadJson callback, and loadJson creates
        // adapterMahasiswa before that. So the notify call below always has an adapter.
        if (!mahasiswaList.isEmpty()) {
            mahasiswaList.clear();
            // header views are optional; only reset them when they exist
            if (MKKode != null) {
                MKKode.setText("-");
                NamaMatkul.setText("-");
                Ruang.setText("-");
                Kelas.setText("-");
                Waktu.setText("-");
            }
            adapterMahasiswa.notifyDataSetChanged();
        }
    }

    /**
     * Posts jadwal, tahun and keyword as form fields, then fills mahasiswaList from the JSON reply
     * inside the callback. The method returns before the reply arrives.
     */
    private void loadJson(final String jadwal, String tahun, String keyword) {
        try {
            // The dialog is not cancelable and is dismissed only in the callback or in a catch
            // block, so it blocks input until the request finishes.
            pDialog.show();
            resetContent();
            // An adapter over the just-emptied list is attached at once, so old rows disappear
            // while the request is running.
            adapterMahasiswa = new AdapterMahasiswa(ActivityMahasiswa.this, mahasiswaList);
            listView.setAdapter(adapterMahasiswa);

            Ion.with(this)
                    .load(Path.URL + "getDataPesertaJadwal")
                    .setTimeout(6000)
                    .setBodyParameter("jadwalID", jadwal)
                    .setBodyParameter("tahunID", tahun)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // If result is null, or a key below is absent, the chained calls
                            // throw. That exception lands in the catch block, which closes the
                            // dialog and shows the not-found message.
                            try {
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray resultsData = responseData.getAsJsonArray("results");
                                // Element 0 of results is a status object, and each later element
                                // is an array of student objects. For example,
                                // [{status:"1",message:"..."},[s1,s2],[s3]] yields three students.
                                for (int i = 0; i < resultsData.size(); i++) {
                                    if (i == 0) {
                                        String status = resultsData.get(i).getAsJsonObject().get("status").getAsString();
                                        String record = resultsData.get(i).getAsJsonObject().get("message").getAsString();
                                        // Status "0" shows the server's message and breaks out of
                                        // the loop, leaving the list empty. The adapter is still
                                        // rebuilt and the dialog is still dismissed below.
                                        if (status.equalsIgnoreCase("0")) {
                                            notification(record);
                                            break;
                                        }
                                    } else {
                                        JsonArray multiAray = resultsData.get(i).getAsJsonArray();
                                        for (int j = 0; j < multiAray.size(); j++) {
                                            // A fresh model is created for each entry. Each one
                                            // gets its id, npm, nama and kelas from the JSON plus
                                            // the lecturer's nip from the session as its nidn.
                                            modelMahasiswa = new ModelMahasiswa();
                                            String id = multiAray.get(j).getAsJsonObject().get("id").getAsString();
                                            String npm = multiAray.get(j).getAsJsonObject().get("npm").getAsString();
                                            String nama = multiAray.get(j).getAsJsonObject().get("nama").getAsString();
                                            String kelas = multiAray.get(j).getAsJsonObject().get("kelas").getAsString();

                                            modelMahasiswa.setId(id);
                                            modelMahasiswa.setNpm(npm);
                                            modelMahasiswa.setNama(nama);
                                            modelMahasiswa.setKelas(kelas);
                                            modelMahasiswa.setNidn(nipDosen);
                                            mahasiswaList.add(modelMahasiswa);

                                        }
                                    }
                                }
                                // A new adapter is bound to the filled list so the ListView
                                // redraws with the parsed rows.
                                adapterMahasiswa = new AdapterMahasiswa(ActivityMahasiswa.this, mahasiswaList);
                                listView.setAdapter(adapterMahasiswa);
                                adapterMahasiswa.notifyDataSetChanged();
                                pDialog.dismiss();
                            } catch (Exception ee) {
                                pDialog.dismiss();
                                Log.e("Exception Mahasiswa", "Exception : ", ee);
                                notification("Maaf, Data Tidak Ditemukan.");
                            }
                        }
                    });
            // This runs right after the request is queued, before any reply, so it only refreshes
            // the empty list.
            adapterMahasiswa.notifyDataSetChanged();

        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load Billing", "Exception : ", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // The listener fires on the keyboard's Search or Done action, or on an Enter key-down
            // event.
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                try {
                    // IME actions arrive without a key event
                    if (keyEvent == null || !keyEvent.isShiftPressed()) {
                        if (checkConnection()) {
                          // An empty query reloads the full list with a null keyword instead of
                          // sending an empty string.
                          if(!editTextSearch.getText().toString().isEmpty()){
                              String textSearch = editTextSearch.getText().toString();
                              loadJson(jadwalID, tahunID, textSearch);
                          } else {
                              loadJson(jadwalID, tahunID, null);
                          }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        // Returning true consumes the action so the editor does not process it
                        // further.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private void notification(String message) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a neutral "Tutup" button is attached below, so in practice only the neutral
                // case is reached.
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // The dialog is built non-cancelable, so back presses and outside taps do not close it;
        // only the button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message)
                .setNeutralButton("Tutup", listener)
                .show();
    }

    private boolean checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // This returns true whenever any active network record exists, without asking whether that
        // network is actually connected.
        boolean isConnected = activeNetwork != null;
        return isConnected;
    }
}
