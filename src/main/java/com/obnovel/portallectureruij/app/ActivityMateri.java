/*
 * Shows a lecturer's course material list, fetched from a remote endpoint using the lecturer ID
 * and academic-year ID stored in the "Session" shared preferences. Each load starts from onCreate,
 * the refresh menu item, a submitted search or the retry button, and each first checks for a
 * network before calling loadMateri. loadMateri clears the shared jadwalList, binds a fresh
 * AdapterMateri to it and posts the request with Ion. Its callback turns a status entry plus row
 * arrays into ModelMateri objects and refreshes the adapter. Errors and empty results swap the
 * list for a not-found panel whose button retries the load.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.obnovel.portallectureruij.adapter.AdapterMateri;
import com.obnovel.portallectureruij.model.ModelMateri;

import java.util.ArrayList;
import java.util.List;

public class ActivityMateri extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    private String tahunID, kodeMatkul;
    private LinearLayout contentNotFound;
    private ProgressDialog pDialog;
    private TextView JudulNotfound, DeskripsiNotfound;
    private Button btnNotFound;
    private ModelMateri modelMateri;
    private ListView listView;
    private AdapterMateri adapterMateri;
    /**
     * Backing list given to every AdapterMateri that loadMateri creates; it is cleared in place,
     * never replaced, so the current adapter and resetContent always see the same object.
     */
    private ArrayList<ModelMateri> jadwalList = new ArrayList<ModelMateri>();
    private Spinner spinnerTahun;
    /**
     * Receives the jadwalID of each parsed row; nothing in this class clears it, so IDs accumulate
     * across successive loads.
     */
    private ArrayList<String> listJadwalID = new ArrayList<String>();
    /**
     * kondisi becomes 1 once a response has been parsed to the end without an exception.
     */
    private int stat = 0, kondisi = 0;
    /**
     * Filled by loadTahun in response order, so index i matches entry i of categories and of the
     * spinner.
     */
    String[] tahunId;
    private EditText editTextSearch;
    private boolean isSearchOpened = false;
    /**
     * Year names shown in the spinner, kept parallel to tahunId by index.
     */
    private List<String> categories = new ArrayList<String>();
    private ArrayAdapter<String> dataAdapter;
    private String mataKuliah;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //init session
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");

        // Because the dialog can't be cancelled, it stays up until one of the explicit dismiss
        // calls in loadMateri or loadTahun runs.
        pDialog.setCancelable(false);
        listView = (ListView) findViewById(R.id.listview);

        // Falls back to an empty string when no year was saved, and that value is sent as is.
        tahunID = sharedPreferences.getString("idTahun","");

        // onCreate already runs on the UI thread, so runOnUiThread executes this Runnable
        // immediately rather than deferring it.
        ActivityMateri.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()==true) {
                    loadMateri(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID,null);
                }else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                    // Clearing after showing the panel drops rows from an earlier load, so stale
                    // data is not left behind the error message.
                    resetContent();
                }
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
        // The refresh item repeats the start-up load without a keyword and consumes the event.
        if (id ==R.id.refresh) {
            if (checkConnection() == true) {
                loadMateri(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID,null);
            }else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        }else if (id == android.R.id.home){
            Intent home = new Intent(ActivityMateri.this,MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity and finishes the activities above it,
            // instead of stacking a new copy.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Submits the search box text when the keyboard sends Search or Done, or on a hardware Enter
     * key-down.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // && binds tighter than ||, so this reads as SEARCH or DONE or (event present and
            // ACTION_DOWN and ENTER); an Enter key-up therefore does not trigger a second load.
            if((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                try {
                    // IME actions deliver no key event
                    if (event == null || !event.isShiftPressed()) {
                        // editTextSearch is set only in onPrepareOptionsMenu, which is also where
                        // this listener is attached, so the field exists whenever this runs.
                        String keyword = editTextSearch.getText().toString();
                        if (checkConnection() == true) {
                            // An empty box sends a null keyword, which makes the request the same
                            // as a plain refresh.
                            if (!keyword.isEmpty()) {
                                loadMateri(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, keyword);
                            } else {
                                loadMateri(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                            }
                        }else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }

                        // Consuming the action stops further handling. Shift+Enter, or any
                        // exception, falls through to return false.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);

        // Search is always shown on the action bar. Refresh gets the collapse-action-view flag.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item = menu.findItem(R.id.refresh);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * The adapter is touched only when rows exist. Rows are added only after loadMateri has
     * created adapterMateri, so calling this before the first load does not reach a null adapter.
     */
    private void resetContent(){
        if (!jadwalList.isEmpty()){
            jadwalList.clear();
            adapterMateri.notifyDataSetChanged();
        }
    }
    /**
     * Every call builds a new adapter over the same jadwalList. keyword may be null when no search
     * term is given.
     */
    private void loadMateri(String dosenID, String limit, String tahunID, String keyword){
        try {
            pDialog.show();
            resetContent();
            adapterMateri = new AdapterMateri(this,jadwalList);
            listView.setAdapter(adapterMateri);
            Ion.with(this)
                    .load(Path.URL+"getDataMateriDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID",dosenID)
                    .setBodyParameter("tahunID",tahunID)
                    .setBodyParameter("keyword",keyword)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // If the request fails, result is null and the first access below throws. The
                    // catch then shows the retry panel instead of the list.
                    try{
                        // The list is made visible before parsing; notification may hide it again
                        // if the status says nothing was found.
                        listView.setVisibility(View.VISIBLE);
                        contentNotFound.setVisibility(View.GONE);
                        adapterMateri.notifyDataSetChanged();
                        JsonObject object = result.getAsJsonObject("responseData");
                        JsonArray array = object.getAsJsonArray("results");
                        // first entry holds the status, the following entries hold the schedule rows
                        for (int i=0 ; i < array.size(); i++){
                            if (i==0){
                                String status = array.get(i).getAsJsonObject().get("status").getAsString();
                                String message = array.get(i).getAsJsonObject().get("message").getAsString();
                                // A status of "0" shows the server message and stops the loop, so
                                // no rows are added. Execution still reaches the dismiss call
                                // after the loop. For example, results [{status:"0",
                                // message:"..."}] leaves an empty list under the panel.
                                if (status.equalsIgnoreCase("0")){
                                    notification("Maaf, Data Tidak Ditemukan !.",message);
                                    break;
                                }
                            }else {

                                // Each entry after the status is itself an array of row objects.
                                // For example, [{status:"1",...}, [r1, r2], [r3]] yields three
                                // ModelMateri items.
                                JsonArray array1 = array.get(i).getAsJsonArray();

                                for (int a=0; a < array1.size(); a++){
                                    modelMateri = new ModelMateri(16);
                                    // A row missing any of these keys makes get return null and
                                    // getAsString throw. The whole parse then jumps to the catch,
                                    // and rows already added stay in jadwalList behind the hidden
                                    // list.
                                    String jadwalID = array1.get(a).getAsJsonObject().get("jadwalID").getAsString();
                                    String mkkode = array1.get(a).getAsJsonObject().get("mkkode").getAsString();
                                    String namaMatkul = array1.get(a).getAsJsonObject().get("namaMatkul").getAsString();
                                    String dosen = array1.get(a).getAsJsonObject().get("dosen").getAsString();
                                    String ruang = array1.get(a).getAsJsonObject().get("ruang").getAsString();
                                    String waktu = array1.get(a).getAsJsonObject().get("waktu").getAsString();
                                    String kelas = array1.get(a).getAsJsonObject().get("kelas").getAsString();
                                    String idSAP = array1.get(a).getAsJsonObject().get("fileSap").getAsString();
                                    String idSilabus = array1.get(a).getAsJsonObject().get("fileSilabus").getAsString();
                                    String pathSAP = array1.get(a).getAsJsonObject().get("sapPath").getAsString();
                                    String pathSilabus = array1.get(a).getAsJsonObject().get("silabusPath").getAsString();
                                    String pertemuan = array1.get(a).getAsJsonObject().get("pertemuan").getAsString();

                                    listJadwalID.add(jadwalID);

                                    modelMateri.setJadwalID(jadwalID);
                                    // Blank code, course name, lecturer, room and time are shown
                                    // as "-". Class, meeting and the file IDs and paths are stored
                                    // unchanged.
                                    modelMateri.setKode((mkkode.isEmpty()?"-":mkkode));
                                    modelMateri.setMatkul((namaMatkul.isEmpty())?"-":namaMatkul);
                                    modelMateri.setDosen((dosen.isEmpty())?"-":dosen);
                                    modelMateri.setKelas(kelas);
                                    modelMateri.setPertemuan(pertemuan);
                                    modelMateri.setRuang(0,(ruang.isEmpty())?"-":ruang);
                                    modelMateri.setWaktu(0,(waktu.isEmpty())?"-":waktu);
                                    modelMateri.setFileSap(idSAP);
                                    modelMateri.setFileSilabus(idSilabus);
                                    modelMateri.setPathSap(pathSAP);
                                    modelMateri.setPathSilabus(pathSilabus);

                                    jadwalList.add(modelMateri);
                                }
                            }
                        }
                        kondisi =1;
                        // The second notify publishes the rows that were appended while parsing.
                        adapterMateri.notifyDataSetChanged();
                        pDialog.dismiss();
                    }catch (Exception ex){
                        pDialog.dismiss();
                        Log.e("Exception Load Materi","Exception : " ,ex);

                        notification("Maaf, Data Tidak Ditemukan.","Silahkan coba lagi dengan menekan tombol dibawah ini.");
                    }
                }
            });
        }catch (Exception e){
            pDialog.dismiss();
            Log.e("Error Load Materi" ,"Exception",e);

            notification("Maaf, Data Tidak Ditemukan.","Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }
    /**
     * Replaces the list with the not-found panel and its title and description. Setting the
     * listener replaces any earlier one.
     */
    private void notification(String judul, String deskripsi) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(deskripsi);
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always reloads without a keyword, even if the failed load was a search.
                if (checkConnection()==true) {
                    loadMateri(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, null);
                }else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });
    }
    /**
     * Shows a modal alert whose only button is the neutral "Tutup" button, which dismisses it.
     * Back cannot close it because setCancelable(false) is set.
     */
    private void notificationDialog(String message){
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
                .setNeutralButton("Tutup",dialogClickListener)
                .show();
    }
    /**
     * Any non-null active network counts as available. Every load path calls this first and shows
     * the network message when it returns false.
     */
    private boolean checkConnection(){
        ConnectivityManager ConnectionManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Fetches the academic years for mhswID and fills categories and tahunId in the same order. It
     * then loads material for the first year, tahunId[0], using the session's dosenID.
     */
    private void loadTahun(String mhswID){
        pDialog.show();
        Ion.with(this)
                .load(Path.URL + "getTahunJadwal")
                .setTimeout(6000)
                .setBodyParameter("mhswID",mhswID)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            categories.clear();
                            JsonObject jsonObject = result.getAsJsonObject("responseData");
                            JsonArray array = jsonObject.getAsJsonArray("results");
                            // The array has one more slot than there are results. With 3 years,
                            // indexes 0 to 2 are filled and index 3 stays null.
                            tahunId = new String[array.size()+1];
                            for (int i=0; i < array.size(); i++){
                                tahunId[i] = array.get(i).getAsJsonObject().get("THNSEM").getAsString();
                                String namaTahun = array.get(i).getAsJsonObject().get("namaTahun").getAsString();
                                categories.add("" + namaTahun);
                            }
                            dataAdapter = new ArrayAdapter<String>(ActivityMateri.this,
                                    R.layout.spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerTahun.setAdapter(dataAdapter);
                            // The dialog shown above stays up; loadMateri shows it again, and its
                            // callback dismisses it when parsing ends.
                            loadMateri(sharedPreferences.getString("dosenID",""),String.valueOf(0),tahunId[0],null);
                        }catch (Exception ex){
                            // Any parse error here closes the dialog without loading material or
                            // showing the not-found panel.
                            pDialog.dismiss();
                            Log.e("Exception Load Tahun","exception",ex);
                        }
                    }
                });
    }
}
