/*
 * Shows a student's grade report for one academic year, picked from a spinner in the list header,
 * with total credits and the semester index above the course rows. Loading runs in two stages:
 * loadTahun fetches the year list, fills the spinner and tahunId in the same order, then calls
 * loadJson for the first year. After that, spinner picks, the refresh menu item and the search
 * field call loadJson again with the selected tahunID and an optional keyword. loadJson clears
 * khsList, binds a fresh adapter to it and refills it when the response arrives. Every network
 * path first calls checkConnection and, with no network, shows a dialog and clears the rows.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.obnovel.portallectureruij.adapter.AdapterKhs;
import com.obnovel.portallectureruij.model.ModelKhs;

import java.util.ArrayList;
import java.util.List;

public class ActivityKhs extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    private ListView listView;
    private ModelKhs modelKhs;
    private AdapterKhs adapterKhs;
    /**
     * Backing list shared by every AdapterKhs made in loadJson; it is cleared and refilled in
     * place, never replaced, so each new adapter sees the same data.
     */
    private ArrayList<ModelKhs> khsList = new ArrayList<ModelKhs>();
    private TextView Bobot, TotalSKS,IPK,IPS;
    /**
     * Scratch fields written while parsing in loadJson; jumSKS and IPS2 carry the summary values
     * out of the loop to the header TextViews.
     */
    private String mkkode,namaMatku,nilaiHuruf,nilaiBobot,totalSKS,bobot,semester;
    private String jumSKS,jumBobot,nilaiAkhir,tahunID,IPK2,IPS2,status;
    private EditText editTextSearch;
    private Spinner spinnerTahun;
    private boolean isSearchOpened = false;
    /**
     * Year IDs in the same order as categories, so spinner position pos maps to tahunId[pos]; it
     * gets one slot more than the results, and that last slot stays null.
     */
    String[] tahunId;
    private List<String> categories= new ArrayList<String>();
    private ArrayAdapter<String> dataAdapter;
    /**
     * Counts onItemSelected calls; while it is 0 the spinner has not yet reported a selection,
     * which the listener and the refresh item use to tell the first load from later ones.
     */
    private int stat=0;
    /**
     * Non-cancelable, so the user waits; each load shows it and only the Ion callbacks dismiss it.
     */
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(ActivityKhs.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutInflater inflater = getLayoutInflater();
        // The spinner and summary TextViews live in this header, so they are looked up from
        // header1 rather than from the activity layout.
        View header1 = inflater.inflate(R.layout.header_khs, null);
        View footer1 = inflater.inflate(R.layout.footer_default, null);
        // Header and footer are added once, before any adapter exists, and stay through every
        // later setAdapter call in loadJson.
        listView.addHeaderView(header1);
        listView.addFooterView(footer1);
        listView.setHeaderDividersEnabled(false);

        spinnerTahun = (Spinner) header1.findViewById(R.id.spinner_akademik);
        TotalSKS = (TextView) header1.findViewById(R.id.sks);
        IPS= (TextView) header1.findViewById(R.id.ips);

        // onCreate already runs on the UI thread, so this Runnable runs at once and starts the
        // first load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    loadTahun(getIntent().getStringExtra("mhswID"));
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

        spinnerTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos counts spinner entries, which loadTahun filled in the same order as tahunId.
                tahunID = tahunId[pos];
                // the first selection comes from loadTahun, which already loads the data
                if(stat > 0){
                    if (checkConnection()) {
                        loadJson(getIntent().getStringExtra("mhswID"), tahunID, null);
                    } else {
                        notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih " +
                                "Dahulu !");
                        resetContent();
                    }
                }
                // Incremented after the check, so the first selection (stat 0) is skipped and
                // every later one reloads.
                stat++;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                tahunID = tahunId[0];
            }
        });
    }
    /**
     * Attached to the SearchView's text field in onPrepareOptionsMenu; it reruns loadJson for the
     * current year with the typed text as keyword.
     */
    private EditText.OnEditorActionListener KeyUpSearch = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // && binds tighter than ||, so this accepts a search or done action, or an Enter
            // key-down event; an Enter key-up event falls through to return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // Shift+Enter is not handled and returns false, so the event is not consumed.
                    if (event == null || !event.isShiftPressed()) {
                        if (checkConnection()) {
                            // An empty field reloads the year without a keyword, which clears an
                            // earlier search.
                            if (!editTextSearch.getText().toString().isEmpty()) {
                                String keyword = editTextSearch.getText().toString();
                                loadJson( getIntent().getStringExtra("mhswID"), tahunID, keyword);
                            } else {
                                loadJson( getIntent().getStringExtra("mhswID"), tahunID, null);
                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih " +
                                    "Dahulu !");
                            resetContent();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // Any error here is logged and the method returns false.
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private void resetContent() {
        // A non-empty list means loadJson has run and adapterKhs is set, so this guard also keeps
        // the adapter from being touched before the first load.
        if (!khsList.isEmpty()) {
            TotalSKS.setText("0");
            khsList.clear();
            adapterKhs.notifyDataSetChanged();
        }
    }

    /**
     * Posts mhswID with a 6-second timeout; on success it fills the year spinner and goes on to
     * loadJson, so the progress dialog shown here stays up until loadJson's callback dismisses it.
     */
    private void loadTahun(String mhswID) {
        pDialog.show();
        Ion.with(this)
                .load(Path.URL+"getTahunKHS")
                .setTimeout(6000)
                .setBodyParameter("mhswID", mhswID)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        try {
                            // Cleared first so that a reload of the years before any selection
                            // does not append a second copy.
                            categories.clear();
                            // When the request fails, json is null and this dereference throws, so
                            // the catch below shows the not-found dialog.
                            JsonArray jsonArray = json.getAsJsonObject("responseData").getAsJsonArray("results");
                            // Example: three results give a length-4 array with indices 0 to 2
                            // filled from the response.
                            tahunId= new String[jsonArray.size()+1];
                            for (int i = 0; i < jsonArray.size(); i++) {
                                tahunId[i]= jsonArray.get(i).getAsJsonObject().get("tahunID").getAsString();
                                String tahun = jsonArray.get(i).getAsJsonObject().get("namaTahun").getAsString();
                                categories.add("" + tahun);
                            }
                            dataAdapter = new ArrayAdapter<String>(ActivityKhs.this, R.layout.spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter makes the spinner report position 0, which the
                            // listener skips because stat is still 0.
                            spinnerTahun.setAdapter(dataAdapter);
                            // Loads the first year directly, since the listener ignores that first
                            // selection.
                            loadJson(getIntent().getStringExtra("mhswID"),tahunId[0],null);
                        } catch (Exception e2) {
                            pDialog.dismiss();
                            Log.e("Exception Load Tahun","exception",e2);
                            notification("Maaf, Data Tidak Ditemukan.");
                        }
                    }
                });
    }


    /**
     * Clears the rows, rebinds a new adapter to khsList and posts mhswID, tahunID and keyword; the
     * callback rebuilds the rows and header values from the response.
     */
    private void loadJson(String mhswID, String tahunID, String keyword) {
        pDialog.show();
        try {
            // Runs before the request so the old rows vanish at once and the new ones are never
            // appended to them.
            resetContent();
            adapterKhs = new AdapterKhs(this, khsList);
            listView.setAdapter(adapterKhs);
            Ion.with(this)
                    .load(Path.URL+"getDataKHS")
                    .setTimeout(6000)
                    .setBodyParameter("mhswID", mhswID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject json) {
                            try {
                                // Index 0 carries status, jumSKS and ips; each later index is an
                                // array of course objects.
                                JsonArray jsonArray = json.getAsJsonObject("responseData").getAsJsonArray("results");
                                // the first entry holds the summary, the others hold lists of courses
                                for (int a = 0; a < jsonArray.size(); a++) {
                                   // When status is not "1", jumSKS and IPS2 are reset to 0, so
                                   // the header never keeps the values of the previous load.
                                   if(a==0){
                                       status= jsonArray.get(a).getAsJsonObject().get("status").getAsString();
                                       if("1".equals(status)) {
                                           jumSKS = jsonArray.get(a).getAsJsonObject().get("jumSKS").getAsString();
                                           IPS2 = jsonArray.get(a).getAsJsonObject().get("ips").getAsString();
                                       } else {
                                           jumSKS = "0";
                                           IPS2 = "0";
                                       }
                                   } else {
                                       // Before each group's courses a row is added holding the
                                       // column titles, so each group shows its own heading row.
                                       JsonArray khsKrs = jsonArray.get(a).getAsJsonArray();
                                       modelKhs = new ModelKhs();
                                       modelKhs.setNo("No");
                                       modelKhs.setKode("Kode");
                                       modelKhs.setNama("Mata Kuliah");
                                       modelKhs.setSks("SKS");
                                       modelKhs.setSemester("Semester");
                                       modelKhs.setHuruf("Nilai");
                                       khsList.add(modelKhs);
                                       for (int b = 0; b < khsKrs.size(); b++) {
                                           modelKhs = new ModelKhs();
                                           mkkode = khsKrs.get(b).getAsJsonObject().get("mkkode").getAsString();
                                           namaMatku = khsKrs.get(b).getAsJsonObject().get("namaMatakuliah").getAsString();
                                           totalSKS = khsKrs.get(b).getAsJsonObject().get("totalSKS").getAsString();
                                           nilaiHuruf = khsKrs.get(b).getAsJsonObject().get("nilaiHuruf").getAsString();
                                           semester = khsKrs.get(b).getAsJsonObject().get("semester").getAsString();
                                           // Numbering restarts at 1 in each group: a response of
                                           // [summary, [c1, c2], [c3]] gives the rows heading, 1,
                                           // 2, heading, 1.
                                           modelKhs.setNo("" + (b+1));
                                           modelKhs.setKode(mkkode);
                                           modelKhs.setNama(namaMatku);
                                           modelKhs.setSks(totalSKS);
                                           modelKhs.setHuruf(nilaiHuruf);
                                           modelKhs.setSemester(semester);
                                           khsList.add(modelKhs);
                                       }
                                   }
                                }
                                // jumSKS and IPS2 come from entry 0, so a response without entries
                                // leaves them as the previous load set them.
                                TotalSKS.setText(jumSKS + " SKS");
                                IPS.setText(""+IPS2);
                                adapterKhs.notifyDataSetChanged();
                                pDialog.dismiss();
                            } catch (Exception e1) {
                                // On a parse failure the rows stay empty from the reset and the
                                // dialog is dismissed before the message shows.
                                pDialog.dismiss();
                                Log.e("Exception Load KHS","Exception : ",e1);
                                notification("Maaf, Data Tidak Ditemukan.");
                            }
                        }
                    });
            // Runs before the response, so the just-emptied list is drawn while the request is
            // pending.
            adapterKhs.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Exception Load KHS","Exception : ",e);
            notification("Maaf, Data Tidak Ditemukan.");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.refresh:
                // stat above 0 means the years were loaded and a selection reported, so only the
                // current year is reloaded; otherwise the year list itself is fetched again.
                if(stat > 0){
                    if (checkConnection()) {
                        loadJson(getIntent().getStringExtra("mhswID"), tahunID, null);
                    } else {
                        notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih " +
                                "Dahulu !");
                        resetContent();
                    }
                } else {
                    if (checkConnection()) {
                        loadTahun(getIntent().getStringExtra("mhswID"));
                    } else {
                        notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih " +
                                "Dahulu !");
                        resetContent();
                    }
                }
                return true;
            case android.R.id.home:
                // CLEAR_TOP returns to an existing MainActivity and finishes the activities above
                // it instead of stacking a new one.
                Intent intent = new Intent(this,  MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared main menu is inflated on every screen; this screen keeps both search and
        // refresh visible.
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        // search_src_text is the SearchView's inner EditText; this runs each time the menu is
        // prepared, so the listener and editTextSearch are set again on each call.
        EditText ButSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        ButSearch.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Shows a modal warning with one neutral "Tutup" button; setCancelable(false) means back or an
     * outside tap won't close it.
     */
    public void notification(String result) {
        DialogInterface.OnClickListener positif = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Pemberitahuan ! ");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
        alertDialogBuilder.setMessage(result)
                .setNeutralButton("Tutup", positif).show();
    }
    private boolean checkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists, not that the server answers; timeouts and
        // failed requests land in the catch blocks of the callbacks.
        return (connMgr.getActiveNetworkInfo() != null);
    }
}
