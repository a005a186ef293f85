/*
 * Shows one student's record list, fetched from the server's getDataDKN endpoint, with a summary
 * header above the rows. Loads start in three places: creation, the refresh menu item and the
 * search field's submit action. Each load sends the "mhswID" intent extra and an optional keyword
 * as POST body parameters. Every load shares one progress dialog and one backing list: the list is
 * cleared before the request and refilled in the Ion callback. The callback reads the first result
 * element as totals for the header and every later element as a group of course rows.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterDkn;
import com.obnovel.portallectureruij.model.ModelDkn;

import java.util.ArrayList;
import java.util.List;

public class ActivityDkn extends AppCompatActivity {

    /**
     * One dialog is reused by every load. loadJson shows it before each request, and every success
     * or failure path in the callback dismisses it.
     */
    private ProgressDialog pDialog;
    private Toolbar toolbar;
    private ListView listView;
    private AdapterDkn adapterDkn;
    /**
     * The same list instance is cleared by resetContent and refilled by each response. A new
     * adapter is built over it after every successful parse.
     */
    private ArrayList<ModelDkn> dknList = new ArrayList<ModelDkn>();
    private ModelDkn modelDkn;
    private EditText editTextSearch;
    private SharedPreferences sharedPreferences;
    /**
     * These are bound in onCreate from the inflated header view. The load callback writes the
     * totals into them, so they must exist before any response arrives.
     */
    private TextView TotalSKS, Bobot, Tahun, IPK2;
    private Spinner spinnerTahun;
    /**
     * These hold values from the most recently parsed row or summary. jumSKS, jumBobot and IPK
     * keep the previous load's values if a later response has no summary element.
     */
    private String totalSKS, nilaiHuruf, nilaiBobot, semester, mkkode, namaMatku, jumSKS, jumBobot, IPK, nilaiAkhir, status;
    private List<String> categories = new ArrayList<String>();
    private ArrayAdapter<String> dataAdapter;
    private boolean isSearchOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dkn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);

        // The dialog is not cancelable, so the user cannot close it by touch or back. It stays up
        // until the first load's callback, or the offline branch below, dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        pDialog.show();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Header and footer are added before any adapter is set on the list, which older platform
        // versions require for addHeaderView.
        View tutupDkn = layoutInflater.inflate(R.layout.header_dkn, null);
        View listFooter = getLayoutInflater().inflate(R.layout.footer_default, null);
        listView.addHeaderView(tutupDkn);
        listView.addFooterView(listFooter);

        TotalSKS = (TextView) tutupDkn.findViewById(R.id.sks);
        Bobot = (TextView) tutupDkn.findViewById(R.id.bobot);
        IPK2 = (TextView) tutupDkn.findViewById(R.id.ipk);
        Tahun = (TextView) tutupDkn.findViewById(R.id.tahun);
        // Shows the year name stored under "namaTahun" in the private "Session" preferences, or
        // the given default when that key is missing.
        Tahun.setText("" + sharedPreferences.getString("namaTahun", ""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    // A null keyword asks for the unfiltered list. The offline branch below must
                    // dismiss the dialog shown above itself, because no request runs.
                    loadJson(getIntent().getStringExtra("mhswID"), null);
                } else {
                    pDialog.dismiss();
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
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

        // Refresh always reloads without a keyword, whatever is typed in the search field.
        if (id == R.id.refresh) {
            if (checkConnection()) {
                loadJson(getIntent().getStringExtra("mhswID"), null);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Returns to MainActivity. CLEAR_TOP finishes any activities above an existing
            // MainActivity instance in the task instead of stacking a new one over them.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs whenever the menu is prepared, so the search listener and editTextSearch are
        // bound again each time.
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        SearchView item = (SearchView) menu.findItem(R.id.action_search).getActionView();
        item.setQueryHint("Search...");
        final EditText searchEditText = (EditText) item.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        // KeyUpSearch reads the keyword through this field, so a search only works once the menu
        // has been prepared.
        editTextSearch = (EditText) item.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }

    private void doSearch(String query){

    }

    /**
     * Accepts the keyboard's Search or Done action, or a hardware Enter key-down. Returning true
     * consumes the event. Returning false lets the field handle it normally, for example
     * Shift+Enter.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // soft keyboard actions arrive without a key event
                    if (event == null || !event.isShiftPressed()) {
                        if (checkConnection()) {
                            String keyword = editTextSearch.getText().toString();
                            // A non-empty keyword is sent as typed. An empty field is sent as
                            // null, which loads the full list just like refresh does.
                            if (!keyword.isEmpty()) {
                                loadJson(getIntent().getStringExtra("mhswID"), keyword);
                            } else
                                loadJson(getIntent().getStringExtra("mhswID"), null);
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
     * Before the first successful load the adapter is null, so only the list is cleared. When the
     * list is already empty, nothing is done.
     */
    private void resetContent(){

        if (!dknList.isEmpty()){
            dknList.clear();
            if (adapterDkn != null) adapterDkn.notifyDataSetChanged();
        }
    }

    /**
     * The keyword may be null, meaning no filter. The request times out after 6 * 1000 = 6000 ms.
     * resetContent empties the list before the request goes out, so a failed load leaves the list
     * blank.
     */
    private void loadJson(final String mhswID, String katakunci){
        try {
            pDialog.show();
            resetContent();
            Ion.with(ActivityDkn.this)
                    .load(Path.URL + "getDataDKN")
                    .setTimeout(6 * 1000)
                    .setBodyParameter("mhswID", mhswID)
                    .setBodyParameter("keyword", katakunci)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // The response is expected as responseData.results. Element 0 is
                                // an object with status, jumSKS, jumBobot and ipk. Every later
                                // element is an array of course objects.
                                JsonArray jsonArray = result.getAsJsonObject("responseData").getAsJsonArray("results");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Only the first element is read as the summary. Any
                                    // non-object there, or a missing key, throws and aborts the
                                    // whole parse.
                                    if (i == 0) {
                                        status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                        jumSKS = jsonArray.get(i).getAsJsonObject().get("jumSKS").getAsString();
                                        jumBobot = jsonArray.get(i).getAsJsonObject().get("jumBobot").getAsString();
                                        IPK = jsonArray.get(i).getAsJsonObject().get("ipk").getAsString();
                                    } else {
                                        JsonArray jsonArray2 = jsonArray.get(i).getAsJsonArray();
                                        // Each course group begins with a row whose fields hold
                                        // column labels instead of data. For example, results =
                                        // [summary, [a, b], [c]] gives five rows: label, a (No 1),
                                        // b (No 2), label, c (No 1).
                                        modelDkn = new ModelDkn();
                                        modelDkn.setNo("No");
                                        modelDkn.setKode("Kode");
                                        modelDkn.setNama("Mata Kuliah");
                                        modelDkn.setSks("SKS");
                                        modelDkn.setSemester("Semester");
                                        modelDkn.setHuruf("Nilai");
                                        dknList.add(modelDkn);
                                        for (int j = 0; j < jsonArray2.size(); j++) {
                                            modelDkn = new ModelDkn();
                                            semester = jsonArray2.get(j).getAsJsonObject().get("semester").getAsString();
                                            mkkode = jsonArray2.get(j).getAsJsonObject().get("mkkode").getAsString();
                                            namaMatku = jsonArray2.get(j).getAsJsonObject().get("namaMatakuliah").getAsString();
                                            totalSKS = jsonArray2.get(j).getAsJsonObject().get("totalSKS").getAsString();
                                            nilaiHuruf = jsonArray2.get(j).getAsJsonObject().get("nilaiHuruf").getAsString();
                                            semester = jsonArray2.get(j).getAsJsonObject().get("semester").getAsString();
                                            nilaiBobot = jsonArray2.get(j).getAsJsonObject().get("nilaiBobot").getAsString();
                                            // Numbering restarts at 1 within each group, because j
                                            // is the index inside that group's array.
                                            modelDkn.setNo("" + (j + 1));
                                            modelDkn.setKode(mkkode);
                                            modelDkn.setNama(namaMatku);
                                            modelDkn.setSks(totalSKS);
                                            modelDkn.setHuruf(nilaiHuruf);
                                            modelDkn.setSemester("" + semester);
                                            // An empty nilaiBobot becomes 0. A non-numeric value
                                            // throws NumberFormatException, which ends the parse
                                            // in the catch below.
                                            modelDkn.setJumlah(Double.parseDouble((nilaiBobot.isEmpty() ? "0" : nilaiBobot)));
                                            dknList.add(modelDkn);
                                        }
                                    }
                                }
                                // A fresh adapter is built over the shared list on every
                                // successful load and replaces the previous one on the ListView.
                                adapterDkn = new AdapterDkn(ActivityDkn.this, dknList);
                                adapterDkn.notifyDataSetChanged();
                                listView.setAdapter(adapterDkn);
                                // The header gets the summary totals from element 0, with " SKS"
                                // appended to the credit sum.
                                TotalSKS.setText(jumSKS + " SKS");
                                Bobot.setText(jumBobot);
                                IPK2.setText(IPK);
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Exception Load DKN", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.");
                            }
                        }
                    });

        } catch (Exception e) {
            // This outer catch handles exceptions thrown while the request is being built, before
            // any callback runs.
            pDialog.dismiss();
            Log.e("Exception Load DKN", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    /**
     * Shows a modal warning dialog that cannot be dismissed by touching outside it. Its single
     * neutral button closes it.
     */
    private void notification(String message){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
        builder.setMessage(message)
                .setNeutralButton("Tutup", dialogClickListener)
                .show();
    }

    private boolean checkConnection() { //Check connection
        // getActiveNetworkInfo returns null when there is no default network. This check does not
        // test whether the server can be reached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null; // an active network is available
    }
}
