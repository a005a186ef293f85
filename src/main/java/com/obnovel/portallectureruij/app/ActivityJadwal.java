/*
 * Shows the signed-in lecturer's teaching schedule, fetched from the server's "getDataJadwalDosen"
 * endpoint with the "dosenID" and "idTahun" values stored in the "Session" preferences. loadJadwal
 * clears the shared jadwalList, attaches a fresh AdapterJadwal to the ListView and refills the
 * list from the asynchronous Ion reply. The first load, the refresh menu item, the search field
 * and the retry button all call loadJadwal, after checking for a network. An empty result, a parse
 * error or a missing network swaps the list for an in-layout message panel through notification().
 * On the first load that completes its parsing, each class announcement also posts a system
 * notification through addNotification, which records the message on the server with insertNotif.
 */
package com.obnovel.portallectureruij.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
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
import com.obnovel.portallectureruij.adapter.AdapterJadwal;
import com.obnovel.portallectureruij.model.ModelJadwal;

import java.util.ArrayList;
import java.util.List;

public class ActivityJadwal extends AppCompatActivity{

    private Toolbar toolbar;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound,DeskripsiNotfound;
    private Button btnNotFound;
    private AdapterJadwal adapterJadwal;
    private ListView listView;
    private ModelJadwal modelJadwal;
    /**
     * A single list instance backs every adapter that loadJadwal creates; it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<ModelJadwal> jadwalList = new ArrayList<>();
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;
    private NotificationManager manager;
    /**
     * Every announcement is posted under this one id, so each notify() replaces the previous one;
     * if one load finds three announcements, only the last stays in the notification shade.
     */
    private final int FM_NOTIFICATION_ID = 0;
    private String tahunID, kodeMatkul, mataKuliah;
    private EditText editTextSearch;
    private Spinner spinnerTahun;
    String[] tahunId;
    /**
     * kondisi starts at 0 and becomes 1 when the first reply has been parsed, so later refreshes
     * and searches do not post the same announcements again.
     */
    private int stat = 0, kondisi = 0;
    private boolean isSearchOpened = false;
    private List<String> categories = new ArrayList<String>();
    private ArrayAdapter<String> dataAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        contentNotFound = (LinearLayout)findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView)findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView)findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button)findViewById(R.id.btnNotfound);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        listView = (ListView)findViewById(R.id.listview);
        // Read once here; every later reload reuses this value, which is an empty string if
        // "idTahun" was never stored.
        tahunID = sharedPreferences.getString("idTahun","");

        // onCreate already runs on the UI thread, so runOnUiThread executes this block immediately
        // rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()){
                    // The page argument is accepted by loadJadwal but not put into the request; a
                    // null keyword asks for the unfiltered schedule.
                    loadJadwal(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, null);
                }else{
                    notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain the refresh and action_search items, because
        // onPrepareOptionsMenu looks both up and uses them without a null check.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Refresh is handled before the switch and repeats the first-load logic, including the
        // offline panel.
        if (id == R.id.refresh) {
            if (checkConnection()){
                loadJadwal(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, null);
            }else{
                notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        }

        switch (item.getItemId()){
            case android.R.id.home:
                // Up returns to MainActivity, and CLEAR_TOP finishes whatever sits above it in the
                // task.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

        // The action_search item must use the support SearchView as its action view, or this cast
        // throws.
        SearchView actionView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        actionView.setQueryHint("Search...");
        // searchField and editTextSearch refer to the same search field, and the listener reads
        // editTextSearch. This runs each time the menu is prepared, so the listener is attached
        // again each time.
        EditText searchField = (EditText) actionView.findViewById(R.id.search_src_text);
        searchField.setOnEditorActionListener(KeyUpSearch);
        editTextSearch =(EditText)actionView.findViewById(R.id.search_src_text);

        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The guard also keeps adapterJadwal from being touched before the first load: the list is
     * filled only inside loadJadwal's callback, after the adapter has been assigned, so a
     * non-empty list means the adapter exists.
     */
    private void resetContent(){
        if (!jadwalList.isEmpty()){//Bersihkan adapter sebelum post data json...
            jadwalList.clear();
            adapterJadwal.notifyDataSetChanged();
        }
    }

    /**
     * Shows the progress dialog, empties the list and binds a new adapter before posting dosenID,
     * tahunID and keyword with a 6000 ms timeout; the reply is parsed on the callback, which must
     * dismiss the dialog on both paths.
     */
    private void loadJadwal(String Lecturer, String page, String tahunajaran, final String keyword){
        try{
            pDialog.show();
            resetContent();
            adapterJadwal = new AdapterJadwal(this, jadwalList);
            listView.setAdapter(adapterJadwal);
            Ion.with(this)
                    .load(Path.URL+"getDataJadwalDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", Lecturer)
                    .setBodyParameter("tahunID", tahunajaran)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try{
                                // The list is made visible before parsing, so a status "0" reply
                                // or the catch below hides it again by calling notification().
                                adapterJadwal.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);
                                // Expects {"responseData":{"results":[statusObject, rowArray,
                                // ...]}}; a missing "responseData" or "results" throws into the
                                // catch.
                                JsonObject json = result.getAsJsonObject("responseData");

                                JsonArray jsonArray = json.getAsJsonArray("results");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Element 0 carries the status, and the later elements are
                                    // arrays of schedule rows; for example, [{"status":"1"},
                                    // [rowA, rowB]] passes the check at index 0 and adds two rows
                                    // at index 1.
                                    if (i == 0) {
                                        String status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                        // "message" is optional in the status object, and an empty
                                        // description is shown when it is absent.
                                        String error = jsonArray.get(i).getAsJsonObject().has("message") ? jsonArray.get(i).getAsJsonObject().get("message").getAsString() : "";
                                        // Status "0" shows the not-found panel, and break skips
                                        // every row array that follows; the code after the loop
                                        // still runs and dismisses the dialog.
                                        if (status.equalsIgnoreCase("0")) {
                                            notification("Maaf, Data Tidak Ditemukan !.",error);
                                            break;
                                        }
                                    } else {
                                        JsonArray array = jsonArray.get(i).getAsJsonArray();
                                        for (int j = 0; j < array.size(); j++){
                                            modelJadwal = new ModelJadwal(16);
                                            // Every one of these fields is required: Gson returns
                                            // null for a missing member, so getAsString throws and
                                            // the catch shows the not-found panel.
                                            String kode = array.get(j).getAsJsonObject().get("mkkode").getAsString();
                                            String matkul = array.get(j).getAsJsonObject().get("namaMatkul").getAsString();
                                            String dosen = array.get(j).getAsJsonObject().get("dosen").getAsString();
                                            String kelas = array.get(j).getAsJsonObject().get("kelas").getAsString();
                                            String thnsem = array.get(j).getAsJsonObject().get("tahunID").getAsString();
                                            String nidn = array.get(j).getAsJsonObject().get("nidn").getAsString();
                                            String peserta = array.get(j).getAsJsonObject().get("totalPeserta").getAsString();
                                            String jadwal = array.get(j).getAsJsonObject().get("jadwalID").getAsString();
                                            String pengumuman = array.get(j).getAsJsonObject().get("pengumuman").getAsString();
                                            String sks = array.get(j).getAsJsonObject().get("sks").getAsString();

                                            // Empty course code, course name or lecturer name are
                                            // shown as "-", while the other fields are stored
                                            // exactly as received.
                                            modelJadwal.setKode(kode.isEmpty() ? "-" : kode);
                                            modelJadwal.setMatkul(matkul.isEmpty() ? "-" : matkul);
                                            modelJadwal.setDosen(dosen.isEmpty() ? "-" : dosen);
                                            modelJadwal.setKelas(kelas);
                                            modelJadwal.setTahunID(thnsem);
                                            // The username comes from the stored "nip" value, not
                                            // from the row itself.
                                            modelJadwal.setUsername(sharedPreferences.getString("nip",""));
                                            modelJadwal.setNipDosen(nidn);
                                            modelJadwal.setPeserta(peserta);
                                            modelJadwal.setJadwalID(jadwal);
                                            modelJadwal.setPengumuman(pengumuman);
                                            // The first load (kondisi 0) posts each class announcement as a notification.
                                            if (kondisi == 0 && !pengumuman.isEmpty()) addNotification("Pengumuman " + matkul + " Kelas " + kelas + "@" + pengumuman);
                                            modelJadwal.setTotalSKS(sks);
                                            jadwalList.add(modelJadwal);
                                        }
                                    }
                                }
                                // Set after any reply that parses without throwing, including a
                                // status "0" reply.
                                kondisi = 1;
                                adapterJadwal.notifyDataSetChanged();
                                pDialog.dismiss();
                            }catch(Exception ex){
                                pDialog.dismiss();
                                Log.e("Exception Load Jadwal","Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }

                        }
                    });
        }catch(Exception e){
            // Covers errors raised while setting up the request; errors raised inside the callback
            // are caught there.
            pDialog.dismiss();
            Log.e("Error Load Jadwal", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    /**
     * Reloads the schedule when the search field submits: the search or done IME action, or an
     * Enter key-down from a hardware keyboard.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener()
    {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Soft keyboard actions arrive without a KeyEvent
            if(actionId == EditorInfo.IME_ACTION_SEARCH  || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
                try{
                    // Shift+Enter is not treated as a submit, so the method falls through and
                    // returns false, leaving the event to the field.
                    if (event == null || !event.isShiftPressed()) {
                        String key = editTextSearch.getText().toString();
                        if (checkConnection()){
                            // An empty query sends a null keyword, so clearing the field and
                            // submitting restores the full schedule.
                            if (!key.isEmpty()){
                                loadJadwal(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, key);
                            }else{
                                loadJadwal(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, null);
                            }
                        }else{
                            notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        // Returning true marks the action as handled.
                        return true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * Replaces the list with the in-layout message panel; despite the name, it posts no system
     * notification.
     */
    private void notification(String judul, String deskripsi){
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(deskripsi);


        // The retry listener is set again on each call, replacing the previous one; it always
        // reloads without a keyword.
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkConnection()){
                    loadJadwal(sharedPreferences.getString("dosenID",""), String.valueOf(0), tahunID, null);
                }else{
                    notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

    }

    private void notificationDialog(String message){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder loading = new AlertDialog.Builder(this);
        loading.setTitle("Pemberitahuan ! ");
        loading.setCancelable(false);
        loading.setIcon(R.drawable.ic_warning_black_24dp);
        loading.setMessage(message);
        loading.setNeutralButton("Tutup" , dialogClickListener).show();
    }

    /**
     * Returns true whenever the system reports an active network; getActiveNetworkInfo returns
     * null when there is none.
     */
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//Check Konesi Internet...
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    private void loadTahun(String nidn){
        pDialog.show();
        Ion.with(this)
                .load(Path.URL+"getTahunJadwal")
                .setTimeout(6000)
                .setBodyParameter("mhswID", nidn)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try{
                            categories.clear();
                            JsonObject object = result.getAsJsonObject("responseData");
                            JsonArray jsonArray = object.getAsJsonArray("results");
                            tahunId = new String[jsonArray.size() + 1];
                            for (int i = 0 ; i < jsonArray.size() ; i++){
                                tahunId[i] = jsonArray.get(i).getAsJsonObject().get("THNSEM").getAsString();
                                String namaTahun = jsonArray.get(i).getAsJsonObject().get("namaTahun").getAsString();
                                categories.add(""+namaTahun);
                            }

                            dataAdapter = new ArrayAdapter<String>(ActivityJadwal.this, R.layout.spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerTahun.setAdapter(dataAdapter);
                            loadJadwal(sharedPreferences.getString("dosenID",""),String.valueOf(0), tahunId[0],null);
                        }catch(Exception ex){
                            pDialog.dismiss();
                            Log.e("Exception Load Tahun","exception",ex);
                        }
                    }
                });
    }

    /**
     * Builds a notification with the default notification sound and greets the stored "namaDosen";
     * in the shown text, "@" becomes a space and "&" becomes ". ".
     */
    private void addNotification(String message) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("Pemberitahuan")
                .setContentText("Hai, "+sharedPreferences.getString("namaDosen","")+" "+message.replace("@", " ").replace("&", ". ")).setSound(sound);//Suara
        // Each posted announcement is also sent to the server so it appears in the notification
        // history.
        insertNotif(sharedPreferences.getString("dosenID",""),message);
        // The raw message, still containing its "@" and "&" separators, is handed to
        // ActivityNotifikasi as the "message" extra.
        Intent intent = new Intent(getApplicationContext(), ActivityNotifikasi.class);
        intent.putExtra("message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens the most recently posted message.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(FM_NOTIFICATION_ID, builder.build());
    }

    /**
     * Records one announcement for the given user id with fixed "type", "jenis" and "group"
     * values; the reply affects only logging.
     */
    private void insertNotif(String idDosen, String message){
        pDialog.show();
        Ion.with(this)
                .load(Path.URL+"addDataRiwayatNotif")
                .setTimeout(6000)
                .setBodyParameter("userID", idDosen)
                .setBodyParameter("type", "2")
                .setBodyParameter("jenis","Jadwal")
                .setBodyParameter("group","1")
                .setBodyParameter("notif",message)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try{
                            JsonObject obj = result.getAsJsonObject("responseData");
                            JsonArray jsonArray = obj.getAsJsonArray("results");
                            for ( int i = 0 ; i < jsonArray.size() ; i++){//Baca Array dan cek object...
                                String status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                String message = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                // A status "0" is logged, and the user sees nothing about it.
                                if (status.equalsIgnoreCase("0")){
                                    Log.e("Gagal Input Notif","Maaf, notifikasi gagal disimpan ke database !.");
                                }
                            }
                        }catch(Exception ex){
                            Log.e("Exception Insert Notif","exception",ex);
                        }
                    }
                });
    }
}
