/*
 * Fetches, through Ion POST requests to the portal server, the students supervised by the lecturer
 * whose dosenID is kept in the "Session" preferences, and shows them in a ListView grouped under
 * title rows. onCreate loads the year and prodi spinner entries and an unfiltered student list.
 * Later spinner picks, the toolbar refresh and the search field each call loadJson with the
 * current filterProdi and filterAngkatan. loadJson rebuilds bimbinganList, which feeds the
 * adapter, together with idMahsiswa, which holds only the student IDs in row order. A tap stores
 * pos and dipilih, which the option dialog built in showOption reads to open the KHS, DKN or chat
 * screen.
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
import com.obnovel.portallectureruij.adapter.AdapterBimbingan;
import com.obnovel.portallectureruij.model.ModelBimbingan;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen lists the students a lecturer supervises, with prodi and year filters in the list
 * header and a keyword search in the toolbar. A tapped row opens that student's KHS, DKN or KRS
 * comments.
 */
public class ActivityBimbingan extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Year values aligned with the angkatan spinner positions; index 0 is null and stands for
     * "Lihat Semua", so picking it clears the year filter.
     */
    private String [] tahunAngkatan;
    private String status;
    private String nama;
    private String npm;
    private String prodi;
    private String message;
    private String mhswID;
    private String tahunMasuk;
    private String kelas;
    private String program;
    private ListView listView;
    private ImageButton btnAdd;
    private Button btnNotFound;
    /**
     * Prodi IDs aligned with the programStudi spinner positions; index 0 is null for "Lihat
     * Semua", while the spinner itself shows prodi names.
     */
    private String[] studiProgram;
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;
    private ArrayAdapter<String> dataAdapter,dataAdapter2;
    private Spinner programStudi, angkatan;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound, DeskripsiNotfound, tahun;
    private ModelBimbingan modelBimbingan;
    /**
     * Every row the adapter draws, including one title row before each group of students, so its
     * positions do not match idMahsiswa.
     */
    private ArrayList<ModelBimbingan> bimbinganList = new ArrayList<>();
    private AdapterBimbingan adapterBimbingan;
    private EditText editTextSearch;
    private boolean isSearchOpened = false;
    private List<String> categories = new ArrayList<>();
    private List<String> categories2 = new ArrayList<>();
    /**
     * Current filters sent by spinner reloads, refresh and search; null means no filter for that
     * field.
     */
    private String filterProdi, filterAngkatan;
    /**
     * Configured once in showOption; each tap on a student row calls show() on it.
     */
    private AlertDialog.Builder Build;
    /**
     * Index into idMahsiswa of the tapped student, read by the KHS and DKN options.
     */
    private int pos;
    /**
     * Row model of the tapped student, read by the KRS comment option for its name and study plan
     * ID.
     */
    private ModelBimbingan dipilih;
    /**
     * Counts spinner picks other than position 0; while it is still 0, selections of "Lihat Semua"
     * reload nothing, and once any other entry has been picked every selection reloads.
     */
    private int stat = 0;
    /**
     * Student IDs in the same order as the student rows in bimbinganList, leaving out title rows;
     * it is filled and cleared together with that list.
     */
    private ArrayList<String> idMahsiswa = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bimbingan);
        // Starts the spinner gate closed again each time the screen is created, so the spinners'
        // first position-0 selections do not repeat the load made below.
        stat = 0;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView)findViewById(R.id.listview);

        contentNotFound = (LinearLayout)findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView)findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView)findViewById(
                R.id.deskripsiNotFound);
        btnNotFound = (Button)findViewById(R.id.btnNotfound);
        // Source of dosenID for every request and of namaTahun for the header label.
        sharedPreferences = getSharedPreferences("Session",
                Context.MODE_PRIVATE);
        // One dialog shared by the three loaders; it is not cancelable, so the user waits until a
        // callback dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.
                header_bimbingan, null);
        View footer = inflater.inflate(R.layout.
                footer_default, null);

        // The header takes list position 0, so every adapter row is shifted by one and
        // getItemAtPosition returns null for the header itself.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        programStudi = (Spinner)header.findViewById(R.id.spinner_prodi);
        angkatan = (Spinner)header.findViewById(R.id.spinner_angkatan);
        tahun = (TextView)header.findViewById(R.id.tahun);
        // The empty string is the fallback when the preference is missing.
        tahun.setText(""+sharedPreferences.getString("namaTahun",
                ""));

        // Initial load: year list for all prodis, prodi list for this lecturer, then the
        // unfiltered student list.
        class refresh implements Runnable {
            @Override
            public void run() {
                if (checkConnection()) {
                    loadAngkatan(null);
                    loadProdi(sharedPreferences.getString("dosenID", ""));
                    loadJson(sharedPreferences.getString("dosenID",
                            ""), null, null, null);
                } else {
                    // Without an active network the message panel replaces the list and old rows
                    // are dropped.
                    notification("Maaf, Ada Kesalahan Pada Jaringan.",
                            "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        }
        // Called from onCreate on the main thread, so runOnUiThread runs the load right away.
        runOnUiThread(new refresh());

        // The builder has to exist before the first row tap, because the click listener calls
        // Build.show().
        showOption();

        listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list header, the footer and each group's title row carry no student
                dipilih = (ModelBimbingan) parent.getItemAtPosition(position);
                // Maps the tapped row to its student index by ID. Example: with groups of 2 and 3
                // students, the fourth student row gives index 3. A row whose ID is not in
                // idMahsiswa gives -1 and no dialog.
                pos = dipilih == null ? -1 : idMahsiswa.indexOf(dipilih.getMhswID());
                if (pos >= 0) Build.show();
            }
        });

        angkatan.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 yields null, so "Lihat Semua" sends no year filter.
                filterAngkatan = tahunAngkatan[position];
                if (position > 0) {
                    stat++;
                }
                // Reloads with both filters, keeping whatever prodi is currently selected; no
                // keyword is sent.
                if(stat > 0) {
                    loadJson(sharedPreferences.getString("dosenID", ""),
                            filterProdi, filterAngkatan, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the next load sends no year filter.
                filterAngkatan = null;
            }
        });

        programStudi.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same scheme as the year spinner: position 0 yields null and removes the prodi
                // filter.
                filterProdi = studiProgram[position];
                if (position > 0) {
                    stat++;
                }
                // Reloads with both filters, keeping the current year filter.
                if(stat > 0){
                    loadJson(sharedPreferences.getString("dosenID",""),
                            filterProdi, filterAngkatan, null);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the next load sends no prodi filter.
                filterProdi = null;
            }
        });
    }

    private void showOption() {
        Build = new AlertDialog.Builder(this);
        Build.setTitle("Pilih Operasi :");
        Build.setItems(new
                        CharSequence[]{"Lihat KHS", "Lihat DKN", "Komentar KRS"}, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int opt) {
                                // opt is the index in the item array above: 0 opens KHS, 1 DKN, 2
                                // KRS comments.
                                switch (opt) {
                                    case 0:
                                        Intent intent = new Intent(getApplicationContext(), ActivityKhs.class);
                                        // CLEAR_TOP brings back an existing KHS screen in the task
                                        // and removes the screens above it instead of stacking
                                        // another copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // pos is valid here because the dialog is only shown when
                                        // the lookup found the ID.
                                        intent.putExtra("mhswID", idMahsiswa.get(pos));
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(getApplicationContext(), ActivityDkn.class);
                                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent2.putExtra("mhswID", idMahsiswa.get(pos));
                                        startActivity(intent2);
                                        break;
                                    case 2:
                                        // the comment thread of the student's study plan, with the student
                                        Intent intent3 = new Intent(getApplicationContext(), ActivityChat.class);
                                        // The row's name is "npm\nname"; the line break becomes a
                                        // space, for example "1234\nAni" is sent as "1234 Ani".
                                        intent3.putExtra("namaDosen", dipilih.getNama().replace("\n", " "));
                                        intent3.putExtra("rencanastudi", dipilih.getRencanastudiID());
                                        // The "dosen" extra carries the student's ID taken from
                                        // the tapped row.
                                        intent3.putExtra("dosen", dipilih.getMhswID());
                                        startActivity(intent3);
                                        break;
                                }
                            }
                        });
        Build.create();
    }

    private void loadAngkatan(String prodiID) {
        // The dialog is dismissed here only when parsing fails; otherwise it stays up until
        // loadJson's callback dismisses it.
        pDialog.show();
        Ion.with(this)
                .load(Path.URL+"getDataAngkatan")
                .setTimeout(6000)
                .setBodyParameter("prodiID",prodiID)
                .asJsonObject().setCallback(new
                FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject
                            result) {
                        try {
                            // Cleared first so that repeated loads do not append duplicate
                            // entries.
                            categories.clear();
                            JsonArray posts = result.
                                    getAsJsonObject("responseData").
                                    getAsJsonArray("results");
                            // One extra slot keeps positions aligned with "Lihat Semua". Example:
                            // years 2019 and 2020 give tahunAngkatan [null, 2019, 2020] and labels
                            // [Lihat Semua, 2019, 2020].
                            tahunAngkatan = new String
                                    [posts.size()+1];
                            tahunAngkatan[0] =null;

                            categories.add("Lihat Semua");
                            for (int i = 0; i < posts.size(); i++) {
                                tahunAngkatan[i+1] = posts.
                                        get(i).getAsJsonObject().get
                                        ("tahunMasuk").getAsString();
                                String tahunMasuk = posts.get(i).
                                        getAsJsonObject().get
                                        ("tahunMasuk").getAsString();
                                categories.add(""+tahunMasuk);
                            }
                            dataAdapter = new ArrayAdapter<>
                                    (ActivityBimbingan.this,
                                            R.layout.spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.
                                    R.layout.simple_spinner_dropdown_item);
                            angkatan.setAdapter(dataAdapter);
                        } catch (Exception e1){
                            pDialog.dismiss();
                            Log.e("Exception Load Angkatan",
                                    "exception", e1);
                        }
                    }
                });
    }

    private void loadProdi(String dosenID) {
        // Shares pDialog with the other loaders and, like loadAngkatan, dismisses it only on
        // error.
        pDialog.show();
        Ion.with(this)
                .load(Path.URL+"getProdiBimbingan")
                .setTimeout(6000)
                .setBodyParameter("dosenID",dosenID)
                .asJsonObject().setCallback(new
                FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject
                            result) {
                        try {
                            // Cleared before refill so repeated loads do not duplicate names.
                            categories2.clear();
                            JsonArray posts = result.
                                    getAsJsonObject("responseData").
                                    getAsJsonArray("results");
                            // IDs go into studiProgram and names into categories2 at the same
                            // index. Example: prodi {id 5, nama TI} gives studiProgram[1] = "5"
                            // and label 1 = "TI".
                            studiProgram = new String
                                    [posts.size()+1];
                            studiProgram[0] = null;

                            categories2.add("Lihat Semua");
                            for (int i = 0; i < posts.size(); i++) {
                                studiProgram[i+1] = posts.get(i).
                                        getAsJsonObject().get
                                        ("id").getAsString();
                                String namaProdi = posts.get(i).
                                        getAsJsonObject().get
                                        ("nama").getAsString();
                                categories2.add(""+namaProdi);
                            }
                            dataAdapter2 = new ArrayAdapter<>
                                    (ActivityBimbingan.this,
                                            R.layout.spinner_item, categories2);
                            dataAdapter2.setDropDownViewResource(android.
                                    R.layout.simple_spinner_dropdown_item);
                            programStudi.setAdapter(dataAdapter2);
                        } catch (Exception e1){
                            pDialog.dismiss();
                            Log.e("Exception Load Prodi",
                                    "exception", e1);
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
        // Refresh keeps the spinner filters but drops any search keyword.
        if (id == R.id.refresh) {
            if (checkConnection()) {
                loadJson(sharedPreferences.getString("dosenID",""),
                        filterProdi, filterAngkatan, null);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.",
                        "Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();

            }

            return true;
        } else if (id == android.R.id.home){
            // The Up arrow returns to MainActivity; CLEAR_TOP removes this screen if MainActivity
            // is already below it in the task.
            Intent i2=new Intent(ActivityBimbingan.this,MainActivity.class);
            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i2);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setShowAsAction
                (MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction
                (MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);

        // Runs each time the menu is prepared, so the listener and editTextSearch are attached to
        // the current SearchView every time.
        SearchView search = (SearchView) menu.findItem
                (R.id.action_search).getActionView();
        search.setQueryHint("Search...");
        EditText editText = (EditText) search.findViewById
                (R.id.search_src_text);
        // Search runs only when the keyboard action or Enter fires, not on every keystroke.
        editText.setOnEditorActionListener(KeyUpSearch);
        editTextSearch = (EditText)search.findViewById
                (R.id.search_src_text);
        isSearchOpened = false;

        return super.onPrepareOptionsMenu(menu);
    }

    private void resetContent() {
        // Skips when already empty; otherwise both parallel lists are cleared together so row
        // order and ID order stay in step.
        if (!bimbinganList.isEmpty()){
            bimbinganList.clear();
            idMahsiswa.clear();
            adapterBimbingan.notifyDataSetChanged(); }
    }

    private void loadJson(String dosenID, String prodiID,
                          String filterTahun, String keyword) {
        try {
            // Old rows are cleared before the request so the response appends to empty lists.
            pDialog.show();
            resetContent();
            // Every parameter is sent on every call; null arguments mean no filter or keyword for
            // that field.
            Ion.with(this)
                    .load(Path.URL+"getListMahasiswaBimbingan")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("prodiID", prodiID)
                    .setBodyParameter("tahunMasuk", filterTahun)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject().setCallback(new
                        FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e,
                                    JsonObject result) {
                                try {
                                    // Undoes any earlier message panel before the new rows are
                                    // drawn.
                                    listView.setVisibility(View.VISIBLE);
                                    contentNotFound.setVisibility(View.GONE);
                                    // Expected shape: results[0] is an object with status and
                                    // message, and each later element is an array of student
                                    // objects forming one group.
                                    JsonArray posts = result.
                                            getAsJsonObject
                                                    ("responseData").
                                            getAsJsonArray("results");
                                    // first entry holds the status, the following ones the student lists
                                    for (int i = 0; i < posts.size(); i++) {
                                        if (i == 0) {
                                            status = posts.get(i).
                                                    getAsJsonObject().get
                                                    ("status").getAsString();
                                            message = posts.get(i).
                                                    getAsJsonObject().get
                                                    ("message").getAsString();
                                            // Status "0" shows the server message in the panel and
                                            // stops reading; the empty list is still attached and
                                            // the dialog dismissed below.
                                            if (status.equalsIgnoreCase("0")) {
                                                notification("Maaf, Data Tidak Ditemukan !.",
                                                        message);
                                                break;
                                            }
                                        } else {
                                            final JsonArray posts2 = posts.get(i).
                                                    getAsJsonArray();
                                            // Title row placed above each group; it has no student
                                            // ID, so a tap on it opens nothing.
                                            modelBimbingan = new ModelBimbingan();
                                            modelBimbingan.setNo("No");
                                            modelBimbingan.setNama("NPM / Nama");
                                            modelBimbingan.setProdi("Prodi");
                                            modelBimbingan.setKelas("Kelas");
                                            modelBimbingan.setTahunMasuk("Angkatan");
                                            bimbinganList.add(modelBimbingan);

                                            // Numbering restarts at 1 in each group. Example:
                                            // groups of 2 and 3 give rows title,1,2,title,1,2,3
                                            // and five entries in idMahsiswa.
                                            for (int j = 0; j < posts2.size(); j++) {
                                                modelBimbingan = new ModelBimbingan();
                                                mhswID = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("id").getAsString();
                                                npm = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("npm").getAsString();
                                                nama = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("nama").getAsString();
                                                prodi = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("namaProdi").getAsString();
                                                tahunMasuk = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("tahunMasuk").getAsString();
                                                kelas = posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("kelas").getAsString();

                                                modelBimbingan.setMhswID(mhswID);
                                                modelBimbingan.setNo(""+(j+1));
                                                modelBimbingan.setNpm(npm);
                                                // NPM and name shown on two lines in one cell; the
                                                // chat option joins them again with a space.
                                                modelBimbingan.
                                                        setNama(npm+"\n"+nama);
                                                modelBimbingan.setProdi(prodi);
                                                modelBimbingan.setTahunMasuk(tahunMasuk);
                                                modelBimbingan.setKelas(kelas);
                                                modelBimbingan.setRencanastudiID(posts2.get(j).
                                                        getAsJsonObject().get
                                                        ("rencanastudiID").getAsString());
                                                bimbinganList.add(modelBimbingan);

                                                // Appended in step with the student row above, which
                                                // keeps the tap lookup and idMahsiswa.get(pos)
                                                // consistent.
                                                idMahsiswa.add(""+mhswID);

                                            }
                                        }
                                    }
                                    // A new adapter is built on every load over the same list
                                    // object.
                                    adapterBimbingan = new
                                            AdapterBimbingan(ActivityBimbingan.this, bimbinganList);
                                    listView.setAdapter(adapterBimbingan);
                                    adapterBimbingan.notifyDataSetChanged();

                                    pDialog.dismiss();
                                } catch (Exception e2){
                                    pDialog.dismiss();
                                    notification("Maaf, Data Tidak Ditemukan.",
                                            "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                                    Log.e("Exception Mahasiswa",
                                            "Exception : ", e2);
                                }
                            }
                        });
        } catch (Exception e1){
            // Catches failures while building or sending the request, before any callback runs.
            pDialog.dismiss();
            notification("Maaf, Data Tidak Ditemukan.",
                    "Silahkan coba lagi dengan menekan tombol dibawah ini.");
            Log.e("Exception Mahasiswa","Exception : ", e1);
        }
    }

    private void notification(String judul, String desc) {
        // The panel takes the list's place until a later successful load reverses this.
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(desc);
        // Each call replaces the previous listener; retry reloads without filters or keyword, even
        // if spinners still show a selection.
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkConnection()) {
                    loadJson(sharedPreferences.getString("dosenID",""),
                            null, null, null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.",
                            "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent(); }
            }
        });
    }

    private boolean checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.
                        CONNECTIVITY_SERVICE);
        // Only checks that a default network exists; it does not check that the network reaches
        // the server.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    private EditText.OnEditorActionListener KeyUpSearch = new
            EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i,
                                              KeyEvent keyEvent) {
                    // Accepts the keyboard's search or done action, or a hardware Enter key-down;
                    // keyEvent can be null for keyboard actions.
                    if (i == EditorInfo.IME_ACTION_SEARCH ||
                            i == EditorInfo.IME_ACTION_DONE ||
                            keyEvent != null &&
                            keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        try {
                            // Shift+Enter falls through and returns false, leaving the event to
                            // the text field.
                            if(keyEvent == null || !keyEvent.isShiftPressed()) {
                                if (checkConnection()) {
                                    String search =
                                            editTextSearch.getText().toString();
                                    // Empty text sends a null keyword, so the search acts as a
                                    // plain reload with the current filters.
                                    if (!search.isEmpty()) {
                                        loadJson(sharedPreferences.getString("dosenID",""),
                                                filterProdi, filterAngkatan, search);
                                    } else {
                                        loadJson(sharedPreferences.getString("dosenID",""),
                                                filterProdi, filterAngkatan, null);
                                    }
                                } else {
                                    notification("Maaf, Ada Kesalahan Pada Jaringan.",
                                            "Silahkan Hidupkan Internet Terlebih Dahulu !");
                                    resetContent();
                                }
                                // Returning true consumes the action so the field does not handle
                                // Enter again.
                                return true; }
                        } catch (Exception e) {
                            // An exception is only printed, and false is returned below.
                            e.printStackTrace(); }
                    }
                    return false;
                }
            };

    public void notificationDialog(String message){
        final DialogInterface.OnClickListener kList = new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent
                                (ActivityBimbingan.this,
                                        MainActivity.class);
                        // which names the pressed button: neutral closes the dialog, negative
                        // returns to MainActivity with CLEAR_TOP.
                        switch (which){
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                intent.addFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                dialog.dismiss();
                                break;
                        }
                    }
                };

        AlertDialog.Builder builder = new AlertDialog.
                Builder(ActivityBimbingan.this);
        builder.setTitle("Pemberitahuan ! ");
        // Not cancelable, so the dialog closes only through its button.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message)
                .setNeutralButton("Tutup", kList)
                .show();
    }
}
