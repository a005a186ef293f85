/*
 * Shows the material entries for one schedule, whose ID arrives in the launching intent, and lets
 * the user reload the list or open the add screen. loadJson posts the schedule ID to the
 * getDataDetailMateri endpoint through Ion. It parses the reply into ModelDetailMateri objects
 * held in listData and binds a new AdapterDetailMateri to the list view. The startup,
 * refresh-menu, retry-button and search-key paths each check for a network first; without one they
 * hide the list and show the not-found panel via notification. The progress dialog is shown when a
 * load starts and dismissed on each path out of the response callback.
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
import android.widget.ImageButton;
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
import com.obnovel.portallectureruij.adapter.AdapterDetailMateri;
import com.obnovel.portallectureruij.model.ModelDetailMateri;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailMateri extends AppCompatActivity {
    /**
     * Rows backing the adapter; emptied by resetContent before each load and refilled by the
     * response callback.
     */
    private ArrayList<ModelDetailMateri> listData = new ArrayList<>();
    private EditText editTextSearch;
    private ListView listView;
    private AdapterDetailMateri adapterData;
    private ModelDetailMateri modelData;
    private Toolbar toolbar;
    private LinearLayout contentNotFound;
    private ProgressDialog pDialog;
    /**
     * Title and description views inside the contentNotFound panel that notification fills in.
     */
    private TextView JudulNotfound,DeskripsiNotfound;
    private Button btnNotFound;
    private ImageButton btnAdd;
    private Spinner spinnerTahun;
    private ArrayAdapter<String> dataAdapter;
    private List<String> categories = new ArrayList<>();
    /**
     * Schedule ID from the launching intent; it is sent with every load, copied into each model
     * and forwarded to the add screen.
     */
    private String jadwalID;
    private SharedPreferences sharedPreferences;
    /**
     * Each file-name list is index-aligned with the URL list of the same kind below it, so a name
     * at position k belongs to the URL at position k.
     */
    private ArrayList<String> listFileMateri = new ArrayList<>();
    private ArrayList<String> listFileTugas = new ArrayList<>();
    private ArrayList<String> listFileJawabTugas = new ArrayList<>();
    private ArrayList<String> urlFileMateri = new ArrayList<>();
    private ArrayList<String> urlFileTugas = new ArrayList<>();
    private ArrayList<String> urlFileJawabTugas = new ArrayList<>();
    /**
     * Scratch values filled while parsing one record and then copied into its model; jumPertemuan
     * instead holds the intent's "pertemuan" extra and is forwarded to the add screen.
     */
    private String id,jumPertemuan,sesi,pertemuan,judul,deskripsi,linkMateri,linkVideo,judulTugas,deskripsiTugas,duedateTugas,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_materi);
        toolbar =  findViewById(R.id.toolbar);
        listView =  findViewById(R.id.listview);
        contentNotFound =  findViewById(R.id.contentNotFound);
        JudulNotfound =  findViewById(R.id.judulNotFound);
        DeskripsiNotfound =  findViewById(R.id.deskripsiNotFound);
        btnNotFound =  findViewById(R.id.btnNotfound);
        btnAdd =  findViewById(R.id.add);
        // Preferences file "Session" opened privately to this app.
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        jadwalID = getIntent().getStringExtra("jadwalID");
        jumPertemuan = getIntent().getStringExtra("pertemuan");
        // Not cancelable, so the user cannot dismiss the loading dialog while a request is in
        // flight; the code must dismiss it on each outcome.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onCreate already runs on the UI thread, so runOnUiThread executes this Runnable
        // immediately rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (checkConnection()){
                   loadJson(jadwalID);
               }
               else {
                   // Without a network no request is made; the panel explains why and its button
                   // retries later.
                   notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !.");
                   resetContent();
                   pDialog.dismiss();
               }
            }
        });
        setSupportActionBar(toolbar);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with an empty idData and tipe "1". CLEAR_TOP plus finish()
                // removes this screen, so it is not left behind the editor.
                Intent intent = new Intent(ActivityDetailMateri.this,ActivityOlahMateri.class);
                intent.putExtra("jadwalID",jadwalID);
                intent.putExtra("pertemuan",jumPertemuan);
                intent.putExtra("idData","");
                intent.putExtra("tipe","1");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ActivityDetailMateri.this.finish();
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
        // Handles only the refresh and home items; anything else goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.refresh){
            if (checkConnection()){
                loadJson(jadwalID);
            }
            else{
                notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
                pDialog.dismiss();
            }
            return true;
        }
        if (id == android.R.id.home) {
            // Returns to MainActivity; CLEAR_TOP drops any activities above an existing
            // MainActivity instance in the task.
            Intent i = new Intent(this,MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem itemGone = menu.findItem(R.id.refresh);
        // Moves refresh into the overflow menu while search stays on the action bar.
        itemGone.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        // search_src_text is the text field inside the support SearchView; hooking its editor
        // action routes the keyboard search key to KeyUpSearch.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Only notifies the adapter when there were rows to clear and an adapter is bound; with an
     * empty list nothing is touched.
     */
    private void resetContent(){
        if (!listData.isEmpty()){
            listData.clear();
            if (adapterData != null) {
                adapterData.notifyDataSetChanged();
            }
        }
    }
    /**
     * Fetches the schedule's entries asynchronously and rebuilds the list. The request posts
     * jadwalID with an empty idData and times out after 6000 ms. The outer try only covers
     * building and starting the request; failures while parsing the reply are handled inside the
     * callback.
     */
    private void loadJson(final String jadwalID){
        try {
            pDialog.show();
            // Clears old rows before the reply arrives, so a failed load leaves an empty list
            // rather than stale data.
            resetContent();
            Ion.with(this)
                    .load(Path.URL+"getDataDetailMateri").setTimeout(6000)
                    .setBodyParameter("jadwalID",jadwalID)
                    .setBodyParameter("idData","")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // If the request fails, result is null and the first dereference below
                            // throws. The catch then shows the retry panel, as it does for any
                            // missing key or wrong JSON type.
                            try {
                                listView.setVisibility(View.VISIBLE);
                                // Assumes success up front by showing the list and hiding the
                                // panel; notification reverses this if a status row or an
                                // exception reports a problem.
                                contentNotFound.setVisibility(View.GONE);
                                JsonObject obj = result.getAsJsonObject("responseData");
                                JsonArray jsonArray = obj.getAsJsonArray("results");
                                listFileMateri.clear();
                                listFileTugas.clear();
                                listFileJawabTugas.clear();
                                btnAdd.setVisibility(View.VISIBLE);
                               // Element 0 of results is a status object and every later element
                               // is an array of records. For example [{status:"1"}, [r1, r2],
                               // [r3]] yields three models, in the order r1, r2, r3.
                               for (int i = 0; i <jsonArray.size(); i++){
                                   if (i == 0){
                                       String status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                       String message = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                       // A status of "0" shows the server's message but does not
                                       // stop the loop, so any later record arrays are still
                                       // parsed and bound.
                                       if (status.equals("0")){
                                            notification("Maaf, Data Tidak Ditemukan",message);
                                            pDialog.dismiss();
                                       }
                                   }
                                   else {
                                       JsonArray detailMateri = jsonArray.get(i).getAsJsonArray();
                                       for (int j = 0; j < detailMateri.size(); j++){
                                           modelData = new ModelDetailMateri();
                                           id = detailMateri.get(j).getAsJsonObject().get("id").getAsString();
                                           sesi = detailMateri.get(j).getAsJsonObject().get("sesi").getAsString();
                                           pertemuan = detailMateri.get(j).getAsJsonObject().get("pertemuan").getAsString();
                                           judul = detailMateri.get(j).getAsJsonObject().get("judulMateri").getAsString();
                                           deskripsi = detailMateri.get(j).getAsJsonObject().get("deskripsiMateri").getAsString();
                                           judulTugas = detailMateri.get(j).getAsJsonObject().get("judulTugas").getAsString();
                                           deskripsiTugas = detailMateri.get(j).getAsJsonObject().get("deskripsiTugas").getAsString();
                                           duedateTugas = detailMateri.get(j).getAsJsonObject().get("duedateTugas").getAsString();
                                           linkMateri = detailMateri.get(j).getAsJsonObject().get("linkMateri").getAsString();
                                           linkVideo = detailMateri.get(j).getAsJsonObject().get("linkVideo").getAsString();
                                           status = detailMateri.get(j).getAsJsonObject().get("status").getAsString();
                                           // each record gets its own file and url lists
                                           listFileMateri = new ArrayList<>();
                                           listFileTugas = new ArrayList<>();
                                           listFileJawabTugas = new ArrayList<>();
                                           urlFileMateri = new ArrayList<>();
                                           urlFileTugas = new ArrayList<>();
                                           urlFileJawabTugas = new ArrayList<>();

                                            // Material files carry their link under "urlMateri".
                                            // Both task-file and answer-file entries use
                                            // "urlTugas".
                                            JsonArray fileMateri = detailMateri.get(j).getAsJsonObject().getAsJsonArray("fileMateri");
                                            for (int k = 0; k <fileMateri.size(); k++){
                                                String fileName = fileMateri.get(k).getAsJsonObject().get("file").getAsString();
                                                String urlFile = fileMateri.get(k).getAsJsonObject().get("urlMateri").getAsString();
                                                listFileMateri.add(fileName);
                                                urlFileMateri.add(urlFile);
                                            }

                                           JsonArray fileTugas = detailMateri.get(j).getAsJsonObject().getAsJsonArray("fileTugas");
                                           for (int k = 0; k <fileTugas.size(); k++){
                                               String fileName = fileTugas.get(k).getAsJsonObject().get("file").getAsString();
                                               String urlFile = fileTugas.get(k).getAsJsonObject().get("urlTugas").getAsString();
                                               listFileTugas.add(fileName);
                                               urlFileTugas.add(urlFile);
                                           }

                                           JsonArray fileJawabTugas = detailMateri.get(j).getAsJsonObject().getAsJsonArray("fileJawabTugas");
                                           for (int k = 0; k <fileJawabTugas.size(); k++){
                                               String fileName = fileJawabTugas.get(k).getAsJsonObject().get("file").getAsString();
                                               String urlFile = fileJawabTugas.get(k).getAsJsonObject().get("urlTugas").getAsString();
                                               listFileJawabTugas.add(fileName);
                                               urlFileJawabTugas.add(urlFile);
                                           }

                                           modelData.setId(id);
                                           modelData.setSesi(sesi);
                                           modelData.setPertemuan(pertemuan);
                                           modelData.setJudul(judul);
                                           modelData.setDekskripsi(deskripsi);
                                           modelData.setJudulTugas(judulTugas);
                                           modelData.setDeskripsiTugas(deskripsiTugas);
                                           modelData.setDuedateTugas(duedateTugas);
                                           modelData.setLinkMateri(linkMateri);
                                           modelData.setLinkVideo(linkVideo);
                                           modelData.setStatus(status);
                                           modelData.setListFileMateri(listFileMateri);
                                           modelData.setListFileTugas(listFileTugas);
                                           modelData.setListFileJawabTugas(listFileJawabTugas);
                                           modelData.setUrlFileMateri(urlFileMateri);
                                           modelData.setUrlFileTugas(urlFileTugas);
                                           modelData.setUrlFileJawabTugas(urlFileJawabTugas);
                                           modelData.setJadwalID(jadwalID);
                                           listData.add(modelData);
                                       }
                                   }
                               }
                                // A new adapter is built on each load and bound to the list,
                                // replacing any previous one; this is also the adapter that
                                // resetContent notifies on the next load.
                                adapterData = new AdapterDetailMateri(ActivityDetailMateri.this,listData);
                                adapterData.notifyDataSetChanged();
                                listView.setAdapter(adapterData);
                                pDialog.dismiss();
                            }catch (Exception ex){
                                pDialog.dismiss();
                                Log.e("Exception Load Sesi","Exception : ",ex);
                                notification("Maaf, Data Tidak Ditemukan.","Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }
                        }
                    });
        }catch (Exception ex){
            pDialog.dismiss();
            Log.e("Exception Load Sesi","Exception", ex);
            notification("Maaf, Data Tidak Ditemukan.","Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }
    private void doSearch(String query){

    }
    /**
     * Swaps the list for the not-found panel with the given title and description. It also
     * re-attaches the panel button so a press retries the load, or, without a network, shows the
     * network message again.
     */
    private void notification(String pesan,String des){
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(pesan);
        DeskripsiNotfound.setText(des);
        // A new listener replaces the old one on each call, so only one retry action is attached
        // at a time.
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkConnection()){
                    loadJson(jadwalID);
                }
                else{
                    notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });
    }
    /**
     * Shows a non-cancelable warning alert with the given message and a single "Tutup" button that
     * closes it.
     */
    private void notificationDialog(String pesan){
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder attaches only the neutral button; the negative case also just
                // dismisses.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("Pemberitahuan ! ");
        build.setCancelable(false);
        build.setIcon(R.drawable.ic_warning_black_24dp);
        build.setMessage(pesan).setNeutralButton("Tutup", listener).show();
    }
    /**
     * Handles the search key, the Done key and a hardware Enter press from the search field. In
     * every case the full list for jadwalID is reloaded, and the typed text is not passed to
     * loadJson.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handle = false;
            // An Enter press arrives twice, as down and up; matching ACTION_DOWN only keeps one
            // press from triggering two loads.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                try {
                    // soft keyboard actions deliver no key event
                    if (event != null && event.isShiftPressed()) {
                        // Returning false leaves Shift+Enter unconsumed, so the default handling
                        // applies.
                        return false;
                    } else {
                        if (checkConnection()) {
                            if (!editTextSearch.getText().toString().isEmpty()) {
                                loadJson(jadwalID);
                            } else {
                               loadJson(jadwalID);
                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                            pDialog.dismiss();
                        }
                        // Marks the action as consumed so the keyboard does not also run its
                        // default action.
                        handle = true;
                    }
                }catch (Exception ex){
                    // Any exception from the reload path is printed, and the key is reported as
                    // unhandled.
                    ex.printStackTrace();
                }
            }
            return handle;
        }
    };
    /**
     * True whenever the system reports an active network. It does not check whether that network
     * reaches the server; a failed request is left to the load callback.
     */
    private  boolean checkConnection(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return(info != null);
    }
    /**
     * Reset to false each time the menu is prepared.
     */
    private boolean isSearchOpened = false;
}
