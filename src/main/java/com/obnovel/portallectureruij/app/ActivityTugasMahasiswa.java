/*
 * Shows the students and submitted files for one item, identified by the "dataID" extra, by
 * sending that id to the getMahasiswaTugas endpoint with Ion. onCreate, the refresh menu item, the
 * search field's submit action and the retry button on the not-found panel all lead to loadJson,
 * each after checking for an active network. If there is no network, the not-found panel shows a
 * network message instead. loadJson empties listData, parses the response into ModelTugasMahasiswa
 * rows and binds a fresh adapter, and any failure switches the screen to the not-found panel. Back
 * and Up both relaunch ActivityViewMateri with the incoming ids.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterTugasMahasiswa;
import com.obnovel.portallectureruij.model.ModelTugasMahasiswa;

import java.util.ArrayList;

public class ActivityTugasMahasiswa extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Rows shown in the list. It is cleared in place by resetContent and filled by loadJson's
     * callback, and every new adapter wraps this same instance.
     */
    private ArrayList<ModelTugasMahasiswa> listData = new ArrayList<>();
    private EditText editTextSearch;
    private AdapterTugasMahasiswa adapterData;
    /**
     * modelData, npm and nama only hold values for the student currently being parsed inside
     * loadJson's callback.
     */
    private ModelTugasMahasiswa modelData;
    private String npm, nama;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound, DeskripsiNotfound;
    private Button btnNotFound;
    private ListView listView;
    private String id, dataID;
    private boolean isSearchOpened = false;
    /**
     * Non-cancelable, so the user cannot dismiss it. Every completion path of loadJson, success or
     * exception, dismisses it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tugas_mahasiswa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);

        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);

        // Read once here, and every later reload sends this same value.
        dataID = getIntent().getStringExtra("dataID");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onCreate already runs on the main thread, so runOnUiThread runs this Runnable
        // immediately rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    loadJson(dataID);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !.");
                    // Clears any rows so none remain behind the network message.
                    resetContent();
                    pDialog.dismiss();
                }
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * Attached to the SearchView's text field in onPrepareOptionsMenu. Because && binds tighter
     * than ||, the event != null guard applies only to the hardware-Enter branch, which matters
     * because IME search/done actions can arrive with a null event.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // Soft keyboard actions arrive without a key event
                    if (event == null || !event.isShiftPressed()) {
                        if (checkConnection()) {
                            // Both branches issue the same request for dataID, and the typed query
                            // text is not sent.
                            if (editTextSearch.getText().toString().isEmpty()) {
                                loadJson(dataID);

                            } else {
                                loadJson(dataID);
                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                            pDialog.dismiss();
                        }

                        // Consumes the action. Shift+Enter skips this block and falls through to
                        // return false, so the field handles it normally.
                        return true;
                    }
                } catch (Exception e) {
                    // After the exception is logged, the method returns false, leaving the action
                    // unconsumed.
                    e.printStackTrace();
                }

            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not simply popped. With CLEAR_TOP, if
        // ActivityViewMateri is already in the task, the activities above it, including this one,
        // are finished. Note that dataID is forwarded under the key "idData".
        Intent intent = new Intent(ActivityTugasMahasiswa.this, ActivityViewMateri.class);
        intent.putExtra("idData", getIntent().getStringExtra("dataID"));
        intent.putExtra("jadwalID", getIntent().getStringExtra("jadwalID"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local shadows the id field.
        int id = item.getItemId();

        if (id == R.id.refresh) {
            if (checkConnection()) {
                loadJson(dataID);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
                pDialog.dismiss();
            }
            return true;
        }

        // The toolbar's Up arrow does the same navigation as onBackPressed.
        if (id == android.R.id.home) {
            Intent intent = new Intent(ActivityTugasMahasiswa.this, ActivityViewMateri.class);
            intent.putExtra("idData", getIntent().getStringExtra("dataID"));
            intent.putExtra("jadwalID", getIntent().getStringExtra("jadwalID"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        // This runs each time the menu is prepared, so the listener and editTextSearch are
        // re-bound to the current SearchView. editTextSearch is assigned before any editor action
        // can fire, which KeyUpSearch depends on.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        // search_src_text is the support SearchView's internal query EditText.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);

        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }

    private void doSearch(String query) {

    }

    private void resetContent() {
        // adapterData is only assigned at the end of a load, so rows left by a load that failed
        // before it are cleared without notifying it. Clearing in place keeps the adapter bound
        // to the same list.
        if (!listData.isEmpty()) {
            listData.clear();
            if (adapterData != null) {
                adapterData.notifyDataSetChanged();
            }
        }
    }

    private void loadJson(final String dataID) {
        try {
            // The logged URL shows dataID as a query string, but the request below sends it as a
            // form body parameter.
            Log.e("URL", Path.URL + "getMahasiswaTugas/?dataID=" + dataID);
            pDialog.show();
            // Clearing first makes the callback append into an empty list, so a refresh does not
            // duplicate rows.
            resetContent();
            Ion.with(ActivityTugasMahasiswa.this)
                    .load(Path.URL + "getMahasiswaTugas")
                    .setTimeout(6000)
                    .setBodyParameter("dataID", dataID)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);
                                // The expected shape is {"responseData":{"results":[...]}}. Any
                                // missing key or wrong type throws, and the catch below handles
                                // it.
                                JsonObject jsonObject = result.getAsJsonObject("responseData");
                                JsonArray jArray = jsonObject.getAsJsonArray("results");

                                // Element 0 of results holds status and message, and each later
                                // element is an array of students. For example,
                                // [{"status":"1","message":"ok"},
                                // [{"npm":..,"nama":..,"file":[{"id":..,"nama":..,"url":..}]}]]
                                // yields one row.
                                for (int i = 0; i < jArray.size(); i++) {
                                    if (i == 0) {
                                        String status = jArray.get(i).getAsJsonObject().get("status").getAsString();
                                        String message = jArray.get(i).getAsJsonObject().get("message").getAsString();

                                        // On status "0" the panel replaces the list, but the loop
                                        // continues and an adapter is still bound below, so the
                                        // panel stays visible over any rows.
                                        if (status.equals("0")) {
                                            notification("Maaf, Data Tidak Ditemukan", message);
                                            pDialog.dismiss();
                                        }
                                    } else {
                                        JsonArray data = jArray.get(i).getAsJsonArray();

                                        for (int x = 0; x < data.size(); x++) {
                                            npm = data.get(x).getAsJsonObject().get("npm").getAsString();
                                            nama = data.get(x).getAsJsonObject().get("nama").getAsString();
                                            JsonArray dataFIleArray = data.get(x).getAsJsonObject().getAsJsonArray("file");

                                            // These three lists are index-aligned, so position a
                                            // in each describes the same file.
                                            ArrayList<String> listId = new ArrayList<String>();
                                            ArrayList<String> saveFile = new ArrayList<String>();
                                            ArrayList<String> saveUrlFile = new ArrayList<String>();

                                            for (int a = 0; a < dataFIleArray.size(); a++) {
                                                String file_id = dataFIleArray.get(a).getAsJsonObject().get("id").getAsString();
                                                String file_title = dataFIleArray.get(a).getAsJsonObject().get("nama").getAsString();
                                                String file_url = dataFIleArray.get(a).getAsJsonObject().get("url").getAsString();
                                                listId.add(file_id);
                                                saveFile.add(file_title);
                                                saveUrlFile.add(file_url);
                                            }

                                            modelData = new ModelTugasMahasiswa();
                                            modelData.setId(listId);
                                            modelData.setNpm(npm);
                                            modelData.setNama(nama);
                                            modelData.setNamaFile(saveFile);
                                            modelData.setUrlFile(saveUrlFile);
                                            listData.add(modelData);
                                        }
                                    }
                                }

                                // A new adapter is built on every load over the shared listData,
                                // then set on the ListView.
                                adapterData = new AdapterTugasMahasiswa(ActivityTugasMahasiswa.this, listData);
                                adapterData.notifyDataSetChanged();
                                listView.setAdapter(adapterData);
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Exception Load Sesi", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");

                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load Sesi", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    /**
     * Hides the list and shows the panel. The retry button's listener is replaced on each call,
     * and every retry reloads the same dataID.
     */
    private void notification(String judul, String deskripsi) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(deskripsi);
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    loadJson(dataID);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    // The dialog is not touched here because it was never shown on this path.
                    resetContent();
                }
            }
        });
    }

    /**
     * builder.setCancelable(false) blocks back-press dismissal, so only the neutral "Tutup" button
     * closes the alert.
     */
    private void notificationDialog(String message) {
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message).setNeutralButton("Tutup", dialogClickListener).show();
    }

    /**
     * This only tests that some default network exists, not that it is connected or that the
     * server is reachable. getActiveNetworkInfo returns null when there is none, and it needs the
     * ACCESS_NETWORK_STATE permission.
     */
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null;
    }
}
