/*
 * Shows a lecturer's notification history fetched from a server, with an optional keyword filter.
 * Startup, the refresh menu item, the search field's keyboard action and the not-found panel's
 * retry button all check connectivity and then call loadJson with the "dosenID" stored in the
 * "Session" preferences. loadJson clears the shared riwayatList, shows the progress dialog, posts
 * a form request through Ion and, in its callback, parses the rows into riwayatList and binds a
 * new adapter. Failures and empty results go through notification, which hides the list and shows
 * a panel whose button retries.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterRiwayatNotif;
import com.obnovel.portallectureruij.model.ModelRiwayatNotif;

import java.util.ArrayList;

public class ActivityRiwayatNotif extends AppCompatActivity {

    private ListView listView;
    private Toolbar toolbar;
    private EditText editTextSearch;
    /**
     * One list reused by every load: resetContent empties it before each request, the callback
     * appends to it, and each new adapter is built over this same instance.
     */
    private ArrayList<ModelRiwayatNotif> riwayatList = new ArrayList<>();
    /**
     * Reassigned for every parsed row, so after a load it holds only the last row added.
     */
    private ModelRiwayatNotif modelRiwayatNotif;
    private AdapterRiwayatNotif adapterRiwayat;
    /**
     * Created once in onCreate and reused. loadJson shows it, and it is dismissed on success and
     * in both catch blocks.
     */
    private ProgressDialog pDialog;
    /**
     * Every load reads "dosenID" from here. A missing key falls back to "" and is still sent.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Panel that replaces the list: notification shows it, and each load callback hides it again
     * before parsing.
     */
    private LinearLayout contentNotFound;
    private TextView JudulNotfound,DeskripsiNotfound;
    private Button btnNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_notif);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);

        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);

        //method progress dialog
        pDialog = new ProgressDialog(this);
        // loadJson shows the dialog for each request.
        pDialog.setMessage("Loading Data...");
        // Not cancelable, so the user cannot close it by tapping outside or pressing back. Only
        // the dismiss calls in loadJson close it.
        pDialog.setCancelable(false);

        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // onCreate already runs on the UI thread, so the runnable executes at once. The first load
        // passes a null keyword, the same unfiltered request used by refresh and retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    loadJson(sharedPreferences.getString("dosenID", ""), null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    // Drops any rows still held so the hidden list does not keep stale data.
                    resetContent();
                }
            }
        });

    }

    //methdo option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //method event item menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Refresh ignores any text typed in the search field and always reloads without a
            // keyword.
            case R.id.refresh: {

                if (checkConnection()) {
                    loadJson(sharedPreferences.getString("dosenID", ""), null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }

                return true;
            }

            case android.R.id.home: {

                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are finished instead of a new copy being
                // stacked.
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
            }

            default:
                break;
        }

        // Any other item, such as the search action itself, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    //method menambahkan search view pada menu item toolbar
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is prepared, so these flags, the hint and
        // the listener are applied again each time.
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");

        // The SearchView's inner text field is hooked directly so KeyUpSearch receives the
        // keyboard's action and Enter events.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);

        // This is the same search text view as searchEditText above. The listener reads the query
        // from this field.
        editTextSearch =(EditText) searchView.findViewById(R.id.search_src_text);

        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }

    //method pencarian data
    private void doSearch(String query) {
       
    }

    //field bolean untuk search akseptah di tekan tombol enter pada editbox search
    private boolean isSearchOpened = false;
    /**
     * Returns true when it handles the event and false otherwise, so unhandled events keep their
     * default handling.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // && binds tighter than ||, so the key-event part is a single alternative: a non-null
            // event that is an Enter key-down. For example, IME_ACTION_UNSPECIFIED with an Enter
            // key-down event still matches.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                try {
                    // soft keyboard actions come without a key event
                    if (event == null || !event.isShiftPressed()) {
                        if (checkConnection()){
                            String keyword = editTextSearch.getText().toString();
                            // Empty text is sent as a null keyword, so clearing the field and
                            // pressing search behaves like refresh. Text such as "rapat" is sent
                            // as the keyword.
                            if (!keyword.isEmpty()){
                                loadJson(sharedPreferences.getString("dosenID", ""), keyword);
                            }else{
                                loadJson(sharedPreferences.getString("dosenID", ""), null);
                            }
                        }else{
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }

                        // The event is consumed whether or not there was a connection.
                        return true;
                    }
                } catch (Exception e) {
                    // The exception is only printed, and the method then returns false.
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * The adapter is null until the first callback builds one, hence the check. Notifying keeps
     * the ListView from showing rows that are no longer in the list.
     */
    private void resetContent() {
        if (!riwayatList.isEmpty()) {
            riwayatList.clear();
            if (adapterRiwayat != null) adapterRiwayat.notifyDataSetChanged();
        }
    }

    //method load data riwayat notifikasi
    private void loadJson(final String userID, final String keys) {
        // This try only covers building and sending the request. Errors raised while handling the
        // response are caught inside the callback.
        try {
            pDialog.show();
            // Emptied before sending so rows from an earlier load are not mixed with the new
            // results.
            resetContent();

            // The form is posted asynchronously with a 6000 ms timeout. "type" and "group" are
            // fixed values sent on every request, and "keyword" carries null for an unfiltered
            // load.
            Ion.with(ActivityRiwayatNotif.this)
                    .load(Path.URL + "getDataRiwayatNotif")
                    .setTimeout(6000)
                    .setBodyParameter("userID", userID)
                    .setBodyParameter("type", "2")
                    .setBodyParameter("group", "1")
                    .setBodyParameter("keyword",keys)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // If result is null, as when the request fails, the first dereference
                            // throws and the catch below shows the not-found panel.
                            try {
                                // The list view is shown again before parsing, and a status of "0"
                                // below hides it again through notification.
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);

                                // Expected shape: responseData.results, where element 0 is an
                                // object with status and message, and each later element is an
                                // array of row objects.
                                JsonObject jsonObject = result.getAsJsonObject("responseData");
                                JsonArray dataObj = jsonObject.getAsJsonArray("results");
                                // Example: results [{status:"1",...}, [rowA, rowB]] adds two rows.
                                // With status "0", the loop stops at index 0 and the adapter is
                                // bound to an empty list.
                                for (int i = 0; i < dataObj.size(); i++) {
                                    if (i == 0) {
                                        //json array untuk mendapatkan status dan pesan
                                        String status = dataObj.get(i).getAsJsonObject().get("status").getAsString();
                                        String message = dataObj.get(i).getAsJsonObject().get("message").getAsString();

                                        // The comparison ignores case. The server's message
                                        // becomes the panel's description, and the code after the
                                        // loop still runs and dismisses the dialog.
                                        if (status.equalsIgnoreCase("0")) {
                                            notification("Maaf, Data Tidak Ditemukan !.", message);
                                            break;
                                        }

                                    } else {
                                        //json array untuk mendapatkan data RiawayatNotif Dosen
                                        JsonArray dataArray = dataObj.get(i).getAsJsonArray();
                                        // Each row must carry user, jenis, notif and date. Gson's
                                        // get returns null for a missing key, so getAsString
                                        // throws, the load ends in the catch block, and rows added
                                        // so far stay in riwayatList.
                                        for (int j = 0; j < dataArray.size(); j++) {
                                            //inisial model object property
                                            modelRiwayatNotif = new ModelRiwayatNotif();

                                            //untuk mendapatkan key dan value dari array
                                            String user = dataArray.get(j).getAsJsonObject().get("user").getAsString();
                                            String jenis = dataArray.get(j).getAsJsonObject().get("jenis").getAsString();
                                            String notif = dataArray.get(j).getAsJsonObject().get("notif").getAsString();
                                            String date = dataArray.get(j).getAsJsonObject().get("date").getAsString();

                                            //method setter from object model
                                            modelRiwayatNotif.setJenis(jenis);
                                            modelRiwayatNotif.setNotif(notif);
                                            modelRiwayatNotif.setDate(date);

                                            //tambahkan kedalam array list
                                            riwayatList.add(modelRiwayatNotif);

                                        }

                                    }
                                }

                                //inisialisasi adapter
                                adapterRiwayat = new AdapterRiwayatNotif(ActivityRiwayatNotif.this, riwayatList);
                                adapterRiwayat.notifyDataSetChanged();
                                listView.setAdapter(adapterRiwayat);

                                adapterRiwayat.notifyDataSetChanged();
                                // The dialog is dismissed only after the list is bound.
                                pDialog.dismiss();

                            } catch (Exception ex) {
                                // Dismissed here as well, because the non-cancelable dialog would
                                // otherwise stay on screen.
                                pDialog.dismiss();
                                Log.e("Exception Load Riwayat", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }
                        }
                    });

        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load DKN", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    //method dialog informasi/warning
    private void notificationDialog(String msg) {
        // Both branches only dismiss. Only the neutral "Tutup" button is added, so the negative
        // case never fires.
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
        //property dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRiwayatNotif.this);
        builder.setTitle("Pemberitahuan ! ");
        // Not cancelable, so the "Tutup" button is the only way to close it.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(msg)
                .setNeutralButton("Tutup", dialogClickListener)
                .show();

    }

    //method untuk mengecek koneksi internet
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever some network is active, which does not prove the server is reachable.
        // Failed requests end in the callback's catch block.
        return cm.getActiveNetworkInfo() != null;
    }

    //method notifikasi data not found
    private void notification(String judul, String ket) {
        // Replaces the list with the panel. The click listener is set again on each call and
        // replaces the previous one.
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(ket);

        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always reloads without a keyword, whatever is in the search field.
                if (checkConnection()) {
                    loadJson(sharedPreferences.getString("dosenID", ""), null);
                } else {
                    // Calling notification again from here only updates the panel text and sets
                    // the same retry listener again.
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

    }

}
