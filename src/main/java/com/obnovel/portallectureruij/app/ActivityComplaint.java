/*
 * Shows the complaints of the session's dosenID, fetched from the server, with a text search in
 * the action bar. onCreate shows a progress dialog and starts a thread whose only job is to post
 * loadJson to the UI thread. loadJson binds keluhanList to a new adapter, posts to Path.URL +
 * "getDataKeluhan" through Ion, and the callback turns responseData.results into ModelComplaint
 * rows with reformatted dates. The search filters keluhanList into a separate list and adapter,
 * leaving the loaded rows as they are. Load failures close the progress dialog and show an alert.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import com.obnovel.portallectureruij.adapter.AdapterComplaint;
import com.obnovel.portallectureruij.model.ModelComplaint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityComplaint extends AppCompatActivity {

    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;

    private ListView listView;
    private AdapterComplaint adapter;
    private ModelComplaint modelComplaint;
    /**
     * Holds every loaded row; the search only reads it.
     */
    private List<ModelComplaint> keluhanList = new ArrayList<>();

    private FloatingActionButton add;
    private String tanggal, keluhan, tanggapan;
    /**
     * Parses the server's "yyyy-MM-dd" dates; format writes them back as day, full month name in
     * the default locale, and year.
     */
    private SimpleDateFormat convert = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
    private  EditText editTextSearch;
    private boolean isSearchOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.listview);
        add = (FloatingActionButton) findViewById(R.id.tambah);

        pDialog = new ProgressDialog(ActivityComplaint.this);
        pDialog.setMessage("Loading Data...");
        // Not cancelable, so it stays until one of loadJson's paths dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        // The thread does no work itself; it only posts loadJson back to the UI thread.
        Thread myThread = null;
        Runnable myRunnableThread = new LoadJSONComplaint();
        myThread = new Thread(myRunnableThread);
        myThread.start();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityComplaint.this, ActivityFormComplaint.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The refresh item is consumed here without any further action.
        if (id == R.id.refresh) {

            return true;

        }

        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Do something When Prepare Options Menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        // get the action view
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Change the Hint
        searchView.setQueryHint("Search...");

        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        searchEditText.setOnEditorActionListener(KeyUpSearch);

        editTextSearch = ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text));

        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }

    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Soft keyboard search or done actions are matched by actionId alone; a hardware Enter
            // is matched by its key event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // soft keyboard actions come without a key event
                    if (event == null || !event.isShiftPressed()) {

                        if (!editTextSearch.getText().toString().isEmpty()) {

                            final String keysearch = editTextSearch.getText().toString();
                            doSearch(keysearch);
                        } else {
                            // An empty query is consumed and leaves the current list on screen.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a search the method still returns false, so the action also goes on to default
            // handling.
            return false;
        }
    };

    private void doSearch(String query) {
        // Shows the loaded complaints whose date, text or reply holds the query. keluhanList keeps
        // every row, so each search looks through all of them.
        List<ModelComplaint> found = new ArrayList<>();
        // Matching is case-insensitive substring: query "Rusak" becomes "rusak" and matches the
        // text "Kursi rusak". It runs against the formatted date, not the raw server value, and a
        // query of "-" matches complaints that have no reply.
        String key = query.toLowerCase();
        for (ModelComplaint item : keluhanList) {
            if (item.getTanggal().toLowerCase().contains(key) || item.getKomentar().toLowerCase().contains(key)
                    || item.getTanggapan().toLowerCase().contains(key)) {
                found.add(item);
            }
        }
        // The filtered rows get their own adapter; the adapter field still refers to the full
        // list.
        listView.setAdapter(new AdapterComplaint(ActivityComplaint.this, found));
    }

    private class LoadJSONComplaint implements Runnable {

        public void run() {
            // Complaints are requested for the session's "dosenID". If that key is not stored,
            // an empty string is sent.
            runOnUiThread(new Runnable() { // loadJson binds the list and may show a dialog
                @Override
                public void run() {
                    loadJson(sharedPreferences.getString("dosenID", ""));
                }
            });
        }

    }

    /**
     * The value passed in goes to the server as the "mhswID" body parameter.
     */
    private void loadJson(String mhswID) {

        try {
            if (!keluhanList.isEmpty()) {
                keluhanList.clear();
            }

            // The list is cleared and bound before the request, so the screen starts empty.
            adapter = new AdapterComplaint(ActivityComplaint.this, keluhanList);
            listView.setAdapter(adapter);

            // The request is asynchronous: the notify after this chain runs before any results
            // arrive, and rows appear only when the callback notifies.
            Ion.with(ActivityComplaint.this)
                    .load(Path.URL + "getDataKeluhan")
                    .setBodyParameter("mhswID", mhswID)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {


                                try {
                                    // When the request fails, Ion passes a null result, so these
                                    // reads throw and the catch shows the alert.
                                    JsonObject responseData = result.getAsJsonObject("responseData");
                                    JsonArray results = responseData.getAsJsonArray("results");


                                    //Ditemukan data
                                    for (int i = 0; i < results.size(); i++) {
                                        modelComplaint = new ModelComplaint();

                                        // Each row needs "Tanggal", "Text" and "Jawaban"; a
                                        // missing field or an unparsable date ends the loop in the
                                        // catch, and rows added before it stay in keluhanList.
                                        tanggal = results.get(i).getAsJsonObject().get("Tanggal").getAsString();
                                        keluhan = results.get(i).getAsJsonObject().get("Text").getAsString();
                                        tanggapan = results.get(i).getAsJsonObject().get("Jawaban").getAsString();

                                        Date tanggalreal = convert.parse(tanggal);

                                        modelComplaint.setTanggal(format.format(tanggalreal));
                                        modelComplaint.setKomentar(keluhan);
                                        // An empty reply is shown as "-".
                                        modelComplaint.setTanggapan(!tanggapan.isEmpty() ? tanggapan : "-");


                                        keluhanList.add(modelComplaint);
                                    }

                                    pDialog.dismiss();
                                    adapter.notifyDataSetChanged();

                                } catch (Exception n) {
                                    pDialog.dismiss();
                                    Log.e("Exception Load Keluhan ", "Exception : ", n);
                                    notification("Maaf, Data Tidak Ditemukan.");
                                }

                            }
                        });

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load Keluhan", "Exception : ", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }

    }
    /**
     * Non-cancelable warning dialog with the given message, closed by its "Tutup" button.
     */
    public void notification(String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(
                ActivityComplaint.this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message).setNeutralButton("Tutup", dialogClickListener)
                .show();
    }
}
