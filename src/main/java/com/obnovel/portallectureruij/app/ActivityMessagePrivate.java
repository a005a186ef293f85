/*
 * Lists the students returned by the server for the lecturer and year stored in the "Session"
 * preferences, and lets the user refresh or search that list. Creation, the refresh menu item and
 * the search field all lead into loadJson. loadJson clears the shared messageList, binds a fresh
 * adapter to it and fills it from an asynchronous POST. Each of these entry points first checks
 * for a network; without one it shows a blocking alert and empties the list. The search field is
 * wired up only in onPrepareOptionsMenu, so search works once the menu has been built, and Back
 * and Home both return to ActivityChattingSplit.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterMessagePrivate;
import com.obnovel.portallectureruij.model.ModelMessage;

import java.util.ArrayList;

public class ActivityMessagePrivate extends AppCompatActivity {

    private ListView listView;
    private Toolbar toolbar;
    private AdapterMessagePrivate adapterMessage;
    private ProgressDialog pDialog;
    /**
     * Backing list for every adapter instance. loadJson and resetContent change it in place rather
     * than replacing it, so the adapter bound to the ListView always sees the current rows.
     */
    private ArrayList<ModelMessage> messageList = new ArrayList<>();
    private ModelMessage modelMessage;
    private SharedPreferences sharedPreferences;
    private EditText editTextSearch;
    private boolean isSearchOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        // "dosenID" and "idTahun" from this store are sent as the request's lecturer and year;
        // missing keys become empty strings.
        sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    // A null keyword asks for the unfiltered list.
                    loadJson(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""), null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.refresh) {
            if (checkConnection()) {
                // Refresh repeats the initial unfiltered load and ignores any text typed in the
                // search field.
                loadJson(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""), null);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        } else if (i == android.R.id.home) {
            Intent b = new Intent(ActivityMessagePrivate.this, ActivityChattingSplit.class);
            b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(b);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView sv = (SearchView) searchItem.getActionView();
        sv.setQueryHint("Search...");
        // The SearchView's inner text field is looked up so its editor action can be handled
        // directly; the same view is kept in editTextSearch so KeyUpSearch can read the query.
        EditText searchPlate = (EditText) sv.findViewById(R.id.search_src_text);
        searchPlate.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) sv.findViewById(R.id.search_src_text);
        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs a search when the keyboard's Search or Done action fires or Enter is pressed.
     * Shift+Enter returns false so the event is not consumed. An empty query sends null, which
     * loads the same full list as refresh. Returning true marks the action handled even when only
     * the offline alert was shown.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    if (event == null || !event.isShiftPressed()) {
                        if (checkConnection()) {
                            if (!editTextSearch.getText().toString().isEmpty()) {
                                String keyword = editTextSearch.getText().toString();
                                loadJson(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""), keyword);
                            } else {
                                loadJson(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""), null);
                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * Empties the list and notifies the adapter. The isEmpty guard also keeps it from touching
     * adapterMessage before the first loadJson has created it, since rows can only exist after a
     * load.
     */
    private void resetContent() {
        if (!messageList.isEmpty()) {
            messageList.clear();
            adapterMessage.notifyDataSetChanged();
        }
    }

    /**
     * Must run on the UI thread, because it shows the dialog and replaces the ListView adapter
     * before starting the request. The progress dialog is non-cancelable, so each outcome below
     * dismisses it.
     */
    private void loadJson(String dosenID, String tahunID, String keyword) {
        try {
            pDialog.show();
            resetContent();

            // A new adapter is made on each call, but always over the same list.
            adapterMessage = new AdapterMessagePrivate(ActivityMessagePrivate.this, messageList);
            listView.setAdapter(adapterMessage);

            // Sent as form body parameters with a 6000 ms timeout; the reply is parsed as a JSON
            // object in the callback.
            Ion.with(this).load(Path.URL + "getDaftarMahasiswa")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The exception argument is not inspected. When the request fails or the reply
                    // lacks the expected keys, one of the lookups below throws and the catch shows
                    // "data not found".
                    try {
                        adapterMessage.notifyDataSetChanged();
                        JsonObject object = result.getAsJsonObject("responseData");
                        JsonArray array = object.getAsJsonArray("results");
                        // "results" is read by position: element 0 is a status object and each
                        // later element is an array of student objects. For example,
                        // [{"status":"1","message":"ok"}, [s1, s2], [s3]] yields three rows. A
                        // status of "0" shows the message and stops with no rows added.
                        for (int a = 0; a < array.size(); a++) {
                            if (a == 0) {
                                String status = array.get(a).getAsJsonObject().get("status").getAsString();
                                String pesan = array.get(a).getAsJsonObject().get("message").getAsString();
                                if (status.equalsIgnoreCase("0")) {
                                    notification(pesan);
                                    break;
                                }
                            } else {
                                JsonArray array1 = array.get(a).getAsJsonArray();
                                for (int b = 0; b < array1.size(); b++) {
                                    modelMessage = new ModelMessage();
                                    String npm = array1.get(b).getAsJsonObject().get("npm").getAsString();
                                    String namaMhs = array1.get(b).getAsJsonObject().get("nama").getAsString();
                                    String idMhs = array1.get(b).getAsJsonObject().get("mhswID").getAsString();

                                    modelMessage.setNamaUser(namaMhs);
                                    // The lecturer's own "nip" from the session is stored on each
                                    // row, while the student's mhswID goes into the dosenID field
                                    // and the npm into tujuan.
                                    modelMessage.setNomorInduk(sharedPreferences.getString("nip", ""));
                                    modelMessage.setDosenID(idMhs);
                                    modelMessage.setTujuan(npm);

                                    messageList.add(modelMessage);
                                }
                            }
                        }
                        adapterMessage.notifyDataSetChanged();
                        pDialog.dismiss();
                    } catch (Exception exp) {
                        pDialog.dismiss();
                        Log.e("Exception Load Jadwal", "Exception : ", exp);
                        notification("Maaf, Data Tidak Ditemukan.");
                    }
                }
            });

        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Error Load Jadwal", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    /**
     * Shows a modal alert that touching outside or pressing Back cannot dismiss; its single
     * "Tutup" button closes it.
     */
    private void notification(String notification) {
        DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };

        final AlertDialog.Builder messageNotification = new AlertDialog.Builder(this);
        messageNotification.setTitle("Pemberitahuan ! ");
        messageNotification.setCancelable(false);
        messageNotification.setIcon(R.drawable.ic_warning_black_24dp);
        messageNotification.setMessage(notification).setNeutralButton("Tutup", dialogInterface).show();
    }

    /**
     * True whenever the system reports any active network, without testing whether the server can
     * be reached.
     */
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        Intent b = new Intent(ActivityMessagePrivate.this, ActivityChattingSplit.class);
        b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(b);
        finish();
    }
}
