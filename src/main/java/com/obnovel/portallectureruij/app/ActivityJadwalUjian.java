/*
 * An Android screen that shows a lecturer's exam schedule, loaded by POST requests through Ion and
 * filtered by three spinners in the list header: exam type, program and study program. onCreate
 * finds the views, fills the exam-type spinner and starts loading the program and study-program
 * lists. A spinner change, the refresh item, a search submit or the retry button each call
 * loadJadwalUjian with the filter values held in the program, prodi and jenisUlangan fields. The
 * response becomes one flat list of label rows and numbered data rows in jadwalUjianList. Network
 * and parse failures hide the list and show a not-found panel instead.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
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
import com.obnovel.portallectureruij.adapter.AdapterJadwalUjian;
import com.obnovel.portallectureruij.model.ModelJadwalUjian;

import java.util.ArrayList;
import java.util.List;

public class ActivityJadwalUjian extends AppCompatActivity {

    /**
     * Scratch fields that the response loop overwrites for every schedule row before copying them
     * into a model.
     */
    private String id, mkkode, matakuliah, tanggal, hari, ruang, waktu, jamMulai, jamSelesai,jenisUlangan,pengawas;
    private Toolbar toolbar;
    private ListView listView;
    /**
     * Backing list shared by every AdapterJadwalUjian that resetContent creates; loads clear it
     * and append to it in place.
     */
    private ArrayList<ModelJadwalUjian> jadwalUjianList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    private ImageButton btnAdd;
    /**
     * Kept parallel to the program and study-program spinner items: index 0 is null for "Lihat
     * Semua" (show all), and index i+1 holds the ID of server row i, so a spinner position indexes
     * straight into it.
     */
    private String[] programID, prodiID;
    private List<String> categories = new ArrayList<>();
    private List<String> categories2 = new ArrayList<>();
    private List<String> categories3 = new ArrayList<>();
    private ArrayAdapter<String> dataAdapter,dataAdapter2,dataAdapter3;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound,DeskripsiNotfound;
    private Button btnNotFound;
    private String program, prodi;
    private Spinner spinnerProgram, spinnerProdi, spinnerJenis;
    private ModelJadwalUjian modelJadwalUjian, modelJadwalUjian2;
    private AdapterJadwalUjian adapterJadwalUjian;

    private EditText editTextSearch;
    private boolean isSearchOpened = false;
    private TextView tahun;
    /**
     * Counts user selections past position 0 on any spinner and never goes down. Until it is
     * positive, selection callbacks do not reload, so the position-0 selections a spinner reports
     * after an adapter is set do not trigger extra requests.
     */
    private int kondisi=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_ujian);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);

        sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        listView = (ListView) findViewById(R.id.listview);

        View header = getLayoutInflater().inflate(R.layout.header_jadwal_ujian, null);
        View footer = getLayoutInflater().inflate(R.layout.footer_default, null);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setHeaderDividersEnabled(false);

        spinnerJenis = (Spinner) header.findViewById(R.id.jenis_ujian);
        spinnerProgram = (Spinner) header.findViewById(R.id.program);
        spinnerProdi = (Spinner) header.findViewById(R.id.prodi);
        tahun = (TextView) header.findViewById(R.id.tahun);

        // onCreate already runs on the UI thread, so this Runnable runs right away. The three
        // loaders start only when a network is present.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection())
                {
                    setJenisUjian();
                    loadProgram();
                    loadProdi();
                }else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });

        spinnerJenis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Spinner position 0 is "Ujian Tengah Semester" (UTS) and position 1 is "Ujian
                // Akhir Semester" (UAS), matching the order setJenisUjian adds them.
                if (position==0)
                {
                    jenisUlangan = "UTS";
                }else {
                    jenisUlangan = "UAS";
                }
                if (position>0)
                {
                    kondisi +=1;
                }
                if (kondisi>0)
                {
                    loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""),jenisUlangan, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                jenisUlangan = "UTS";
            }
        });
        spinnerProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // programID is filled before loadProgram sets this spinner's adapter, so the array
                // is ready by the time a selection can fire. Example: three programs give [null,
                // a, b, c], and position 2 sends "b".
                program = programID[position];

                if (position>0)
                {
                    kondisi +=1;
                }
                if (kondisi>0)
                {
                    loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""),jenisUlangan, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                program = null;
            }
        });
        spinnerProdi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-ID lookup as the program spinner; position 0 gives a null
                // prodi, meaning no study-program filter.
                prodi = prodiID[position];
                if (position>0)
                {
                    kondisi +=1;
                }
                if (kondisi>0)
                {
                    loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""),jenisUlangan, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                prodi = null;
            }
        });
    }

    /**
     * Fills the exam-type spinner and shows the academic-year name stored in the "Session"
     * preferences. It then starts the first schedule load as UTS. At that point program and prodi
     * are still null, because their lists load asynchronously, so the first request sends no
     * program or study-program filter. categories is never cleared, so this method relies on a
     * single call per activity.
     */
    private void setJenisUjian()
    {
        categories.add("Ujian Tengah Semester");
        categories.add("Ujian Akhir Semester");
        dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJenis.setAdapter(dataAdapter);
        tahun.setText(""+sharedPreferences.getString("namaTahun",""));
        loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""), "UTS", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (checkConnection())
                {
                    loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""), jenisUlangan, null);
                }else
                {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
                return true;
            case android.R.id.home:

                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
                // the task instead of stacking a new copy on top of this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // This runs each time the menu is prepared. It re-finds the SearchView text field and
        // attaches KeyUpSearch, so editTextSearch always points at the field currently shown.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem item2 = menu.findItem(R.id.refresh);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setQueryHint("Search...");

        EditText edSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        edSearch.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);

        isSearchOpened=false;

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Submits the search text as the keyword for a new schedule load, using the current spinner
     * filters.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // IME actions arrive without a KeyEvent
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try{
                    // Shift+Enter skips the search and falls through to return false, so the key
                    // event is not consumed.
                    if (event == null || !event.isShiftPressed()) {
                        String query = editTextSearch.getText().toString();
                        if (checkConnection())
                        {
                            // An empty query sends a null keyword, which makes the request the
                            // same as an unfiltered refresh.
                            if (!query.isEmpty()){
                                loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""), jenisUlangan, query);
                            }else {
                                loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""), jenisUlangan, null);
                            }
                        }else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        return true;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * Clears the shared list and binds a new adapter to it, which leaves the list empty. Every
     * load calls this first, so rows from a previous response never mix with new ones.
     */
    private void resetContent()
    {
        jadwalUjianList.clear();
        adapterJadwalUjian = new AdapterJadwalUjian(ActivityJadwalUjian.this, jadwalUjianList);
        listView.setAdapter(adapterJadwalUjian);
        adapterJadwalUjian.notifyDataSetChanged();
    }

    /**
     * Sends the lecturer ID and year ID from preferences, plus the filters and keyword, to
     * getDataJadwalUjianDosen with a 6000 ms timeout. The progress dialog stays up until the
     * callback dismisses it. Parameters that are null, such as "show all" or no keyword, are
     * passed through to setBodyParameter as they are.
     */
    private void loadJadwalUjian(final String dosenID, final String program, final String prodi, final String tahunID, final String jenisUjian, final String keyword) {
        try {
            pDialog.show();
            resetContent();

            Ion.with(this)
                    .load(Path.URL + "getDataJadwalUjianDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("programID", program)
                    .setBodyParameter("prodiID", prodi)
                    .setBodyParameter("jenisUjian", jenisUjian)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {

                                // The list is made visible before parsing so that a not-found
                                // panel from an earlier load is hidden again. A status-0 reply
                                // below can still switch back to the panel.
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);

                                // A null result or a missing key throws here and is handled by the
                                // catch, which shows the retry panel.
                                JsonArray list = result.getAsJsonObject("responseData").getAsJsonArray("results");

                                for (int i = 0; i < list.size(); ++i) {
                                    // Element 0 of results is a status object. Only its "status"
                                    // of "0" is acted on, by showing the server's message. Each
                                    // later element is an array holding one group of schedule
                                    // rows.
                                    if (i == 0) {
                                        if (list.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("0")) {
                                            String message = list.get(i).getAsJsonObject().get("message").getAsString();
                                            notification("Maaf, Data Tidak Ditemukan !.", message);
                                        }

                                    } else {

                                        // Each group starts with a label row carrying column
                                        // titles, so one response can show several tables in the
                                        // same ListView.
                                        modelJadwalUjian = new ModelJadwalUjian();
                                        modelJadwalUjian.setNo("No");
                                        modelJadwalUjian.setMatkul("Mata Kuliah");
                                        modelJadwalUjian.setTanggal("Tanggal");
                                        modelJadwalUjian.setRuang("Ruang");
                                        modelJadwalUjian.setWaktu("Waktu");
                                        modelJadwalUjian.setPengawas("Pengawas");
                                        jadwalUjianList.add(modelJadwalUjian);

                                        JsonArray list2 = list.get(i).getAsJsonArray();

                                        for (int x = 0; x < list2.size(); ++x)
                                        {
                                            modelJadwalUjian2 =  new ModelJadwalUjian();
                                            mkkode = list2.get(x).getAsJsonObject().get("mkkode").getAsString();
                                            matakuliah = list2.get(x).getAsJsonObject().get("nama").getAsString();
                                            tanggal = list2.get(x).getAsJsonObject().get("tanggal").getAsString();
                                            ruang = list2.get(x).getAsJsonObject().get("ruang").getAsString();
                                            waktu = list2.get(x).getAsJsonObject().get("waktu").getAsString();
                                            pengawas = list2.get(x).getAsJsonObject().get("pengawas").getAsString();

                                            // Numbering restarts at 1 in each group. For results
                                            // [status, [a, b], [c]] the list becomes: label, 1 a,
                                            // 2 b, label, 1 c.
                                            modelJadwalUjian2.setNo(x+1+"");
                                            // The course code and course name share one cell on
                                            // two lines; an empty room or time is shown as "-".
                                            modelJadwalUjian2.setMatkul(mkkode+"\n"+matakuliah);
                                            modelJadwalUjian2.setTanggal(tanggal);
                                            modelJadwalUjian2.setRuang(!ruang.isEmpty()? ruang:"-");
                                            modelJadwalUjian2.setWaktu(!waktu.isEmpty()?waktu:"-");
                                            modelJadwalUjian2.setPengawas(pengawas);
                                            jadwalUjianList.add(modelJadwalUjian2);
                                        }
                                    }

                                }
                                adapterJadwalUjian.notifyDataSetChanged();
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Load Jadwal Ujian", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }
                        }
                    });
            // This runs before the asynchronous response arrives, so it only refreshes the list
            // that resetContent just emptied.
            adapterJadwalUjian.notifyDataSetChanged();
        } catch (Exception ex) {
            pDialog.dismiss();
            Log.e("Load Jadwal Ujian", "Exception : ", ex);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    /**
     * Loads the "program" table through getByTable and rebuilds the program spinner with "Lihat
     * Semua" first. programID is rebuilt in the same loop so that positions and IDs stay aligned.
     * On any error it only logs, leaving the spinner as it was.
     */
    private void loadProgram() {

        Ion.with(this)
                .load(Path.URL + "getByTable")
                .setTimeout(6000)
                .setBodyParameter("table", "program")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            categories2.clear();
                            JsonArray list = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            programID = new String[list.size() + 1];
                            programID[0] = null;
                            categories2.add("Lihat Semua");
                            for (int i = 0; i < list.size(); ++i) {

                                // The "ID" and "Nama" (name) fields of each row are read together,
                                // so an entry missing either throws before anything is added for
                                // that row. categories2 may then be left part-filled, but the
                                // adapter is not replaced.
                                programID[i+1] = list.get(i).getAsJsonObject().get("ID").getAsString();
                                String Name = list.get(i).getAsJsonObject().get("Nama").getAsString();
                                categories2.add(""+Name);
                            }
                            dataAdapter2 = new ArrayAdapter<String>(ActivityJadwalUjian.this, R.layout.spinner_item, categories2);
                            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerProgram.setAdapter(dataAdapter2);

                        } catch (Exception ex) {

                            Log.e("Exception Load Program", "exception", ex);
                        }
                    }
                });
    }

    /**
     * Mirrors loadProgram for the "programstudi" table, filling prodiID and categories3 for the
     * study-program spinner in the same 0 = "Lihat Semua" layout.
     */
    private void loadProdi() {

        Ion.with(this)
                .load(Path.URL + "getByTable")
                .setTimeout(6000)
                .setBodyParameter("table", "programstudi")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {

                            categories3.clear();
                            JsonArray list = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            prodiID = new String[list.size() + 1];
                            prodiID[0] = null;
                            categories3.add("Lihat Semua");
                            for (int i = 0; i < list.size(); ++i) {
                                prodiID[i+1] = list.get(i).getAsJsonObject().get("ID").getAsString();
                                String Name = list.get(i).getAsJsonObject().get("Nama").getAsString();
                                categories3.add(""+Name);
                            }
                            dataAdapter3 = new ArrayAdapter<String>(ActivityJadwalUjian.this, R.layout.spinner_item, categories3);
                            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerProdi.setAdapter(dataAdapter3);

                        } catch (Exception ex) {

                            Log.e("Exception Load Prodi", "exception", ex);
                        }
                    }
                });
    }

    /**
     * Swaps the list for the not-found panel with the given title and description. The retry
     * button is rebound on every call, and it reloads with the filters current at click time,
     * without a keyword.
     */
    private void notification(String message, String desc) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(message);
        DeskripsiNotfound.setText(desc);

        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection())
                {
                    loadJadwalUjian(sharedPreferences.getString("dosenID", ""), program, prodi, sharedPreferences.getString("idTahun", ""), jenisUlangan, null);
                }else
                {
                    // When the retry finds no network, this recursive call only rebinds the same
                    // retry behaviour and shows the network message again.
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });
    }

    /**
     * Shows a modal notice with a single "Tutup" (close) button. Because setCancelable(false) is
     * set, the back key and outside taps do not close it; only the button does.
     */
    public void notificationDialog(String desc) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityJadwalUjian.this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(desc)
                .setNeutralButton("Tutup", listener)
                .show();
    }

    /**
     * Returns true whenever the system reports an active network, without checking whether that
     * network is actually connected.
     */
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }
}
