/*
 * Shows one teaching session's material and assignment in two tabs, loaded from the server using
 * the jadwalID and idData extras of the launching intent. onCreate builds the tabs and calls
 * loadJson. The loadJson callback fills the text views, the status indicator and the video player,
 * and six parallel name/URL lists; it then renders file rows through appendFile and
 * appendFileTugas. A file row either opens its URL or, after confirmNotif, calls deleteDataFile,
 * which posts the deletion and calls loadJson again when the server reports status "1". Both
 * requests share one ProgressDialog, shown when a request starts and dismissed in its callback.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.YTParams;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Most fields are written by the loadJson callback and read later by click listeners, so a
 * listener always sees the values from the most recently parsed record, not the values at the time
 * it was attached.
 */
public class ActivityViewMateri extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    /**
     * This one non-cancelable dialog is shared by loadJson and deleteDataFile, so every success
     * and failure path in both must dismiss it.
     */
    private ProgressDialog pDialog;
    private ScrollView scrollView;
    private TabHost tabHost;
    /**
     * These are reassigned on every loop iteration of the append methods rather than kept between
     * calls.
     */
    private LayoutInflater layoutInflater,layoutInflaterTugas;
    private LinearLayout contentFile,contentFileTugas;
    private FancyButton btnUpdate,btnLihatMahasiswa;

    private TextView
            Status,
            LabelStatus,
            JudulMateri, DeksripsiMateri, LinkMateri,
            JudulTugas, DeksripsiTugas;

    /**
     * These are overwritten once per record in loadJson; when a response holds several records,
     * only the last one's values remain.
     */
    private String
            url, id, judul, deskripsi, linkMateri,status,
            judulTugas, deskripsiTugas, duedateTugas,
            sesi, pertemuan, linkVideo;

    /**
     * The lists work in pairs: listFileX.get(i) is the display name and urlFileX.get(i) is its
     * URL. Both lists of a pair are appended together in loadJson, so each index matches across
     * the pair.
     */
    private ArrayList<String>
            listFileMateri = new ArrayList<>(),
            listFileTugas = new ArrayList<>(),
            listFileJawabTugas = new ArrayList<>(),
            urlFileMateri = new ArrayList<>(),
            urlFileTugas = new ArrayList<>(),
            urlFileJawabTugas = new ArrayList<>();

    private YoutubePlayerView youtubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_materi);
        toolbar = findViewById(R.id.toolbar);
        tabHost = findViewById(R.id.tabHost);
        scrollView = findViewById(R.id.scrollContent);
        contentFile = findViewById(R.id.contentFile);
        contentFileTugas = findViewById(R.id.contentFileTugas);
        btnUpdate = findViewById(R.id.btnSubmit);
        btnLihatMahasiswa = findViewById(R.id.btnLihatMahasiswa);
        JudulMateri = findViewById(R.id.judulMateri);
        DeksripsiMateri = findViewById(R.id.deskripsiMateri);
        LinkMateri = findViewById(R.id.linkMateri);
        JudulTugas = findViewById(R.id.judulTugas);
        DeksripsiTugas = findViewById(R.id.deskripsiTugas);
        Status = findViewById(R.id.status);
        LabelStatus = findViewById(R.id.labelStatus);
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called just
        // before; the up arrow reports android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pDialog = new ProgressDialog(ActivityViewMateri.this);
        pDialog.setMessage("Loading Data...");
        // Non-cancelable, so the back key cannot close it; only the dismiss calls in the request
        // callbacks and catch blocks can.
        pDialog.setCancelable(false);
        pDialog.show();

        scrollView.scrollTo(0, 0);

        // A TabHost obtained through findViewById must have setup() called before any addTab, or
        // adding a tab throws.
        tabHost.setup();
        tabHost.getTabWidget().setStripEnabled(false);
        tabHost.getTabWidget().setDividerDrawable(null);

        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Lihat Materi");
        tabSpec1.setContent(R.id.tab1);
        tabSpec1.setIndicator("Lihat Materi");
        tabHost.addTab(tabSpec1);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Lihat Tugas");
        tabSpec2.setContent(R.id.tab2);
        tabSpec2.setIndicator("Lihat Tugas");
        tabHost.addTab(tabSpec2);
        // This must come after both addTab calls because it loops over the tab widget's existing
        // children; at this point the current tab is 0.
        setBackgrounTab();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                setBackgrounTab();
            }
        });
        // This is called after every view field has been assigned, because the asynchronous
        // callback writes into them.
        loadJson();

        btnLihatMahasiswa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityViewMateri.this, ActivityTugasMahasiswa.class);
                // The same value is forwarded under a different key: this screen reads it as
                // idData, and the next screen receives it as dataID.
                intent.putExtra("dataID", getIntent().getStringExtra("idData"));
                intent.putExtra("jadwalID", getIntent().getStringExtra("jadwalID"));
                // With CLEAR_TOP, if ActivityTugasMahasiswa is already in the task, the activities
                // above it are removed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the video when the screen leaves the foreground.
        youtubePlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player together with the activity.
        youtubePlayerView.destroy();
    }

    private void appendFile() {
        // Clearing first means a reload after a deletion replaces the rows instead of adding a
        // second set.
        contentFile.removeAllViews();
        for (int i = 0; i < listFileMateri.size(); i++) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.list_item_file, contentFile, false);
            TextView namaFile = addView.findViewById(R.id.nama);
            final ImageView btnDownloadFile = addView.findViewById(R.id.aksi);
            final ImageView btnDeleteFile = addView.findViewById(R.id.aksi2);
            // This final copy of the loop index lets each row's listeners refer to their own list
            // position.
            final int finalI = i;
            btnDownloadFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same index in the URL list as the name shown on this row, which
                    // relies on the pairing kept in loadJson.
                    Uri uri = Uri.parse(urlFileMateri.get(finalI));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            btnDeleteFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the file's display name and the type "Materi"; nothing is deleted
                    // until the positive button of the confirmation dialog is pressed.
                    confirmNotif("deleteFile","Apakah anda yakin akan menghapus file ini ?",listFileMateri.get(finalI),"Materi");
                }
            });

            namaFile.setText(""+ listFileMateri.get(i));
            // Inserting at position 0 reverses the order. For files [a, b, c] the rows show c, b,
            // a, yet tapping row a still uses finalI 0 and therefore urlFileMateri.get(0).
            contentFile.addView(addView, 0);
        }
    }

    /**
     * Same as appendFile but for the assignment files, with tipe "Soal" for deletion; the students
     * button is shown only when there are assignment files.
     */
    private void appendFileTugas() {
        // Clears the old rows so that repeated calls after a reload stay in step with
        // listFileTugas.
        contentFileTugas.removeAllViews();
        for (int i = 0; i < listFileTugas.size(); i++) {
            layoutInflaterTugas = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflaterTugas.inflate(R.layout.list_item_file, contentFileTugas, false);
            TextView namaFile = addView.findViewById(R.id.nama);
            final ImageView btnDownloadFile = addView.findViewById(R.id.aksi);
            final ImageView btnDeleteFile = addView.findViewById(R.id.aksi2);
            final int finalI = i;
            btnDownloadFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(urlFileTugas.get(finalI));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            btnDeleteFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's index selects the name from listFileTugas, the same list the row's
                    // label came from.
                    confirmNotif("deleteFile","Apakah anda yakin akan menghapus file ini ?",listFileTugas.get(finalI),"Soal");
                }
            });

            namaFile.setText(""+ listFileTugas.get(i));
            // Like the material rows, each row goes on top, so the displayed order is the reverse
            // of listFileTugas.
            contentFileTugas.addView(addView, 0);
        }

        // This runs after the loop, so the button's visibility tracks the list even when the list
        // is empty and no rows were added.
        if(listFileTugas.size()>0){
            btnLihatMahasiswa.setVisibility(View.VISIBLE);
        }else{
            btnLihatMahasiswa.setVisibility(View.GONE);

        }
    }

    private void setBackgrounTab() {
        // First resets every tab to the unselected look: the first tab gets the left-rounded shape
        // and all others the right-rounded one. The current tab is then overdrawn below.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            if (i == 0) {
                tabHost.getTabWidget().getChildAt(i).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_round_unselected_left));
            }else{
                tabHost.getTabWidget().getChildAt(i).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_round_unselected_right));
            }
            // Layout params take raw pixels, so 60 is pixels, not dp.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 60;
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            // Unselected titles use the primary color; the current tab's title is switched to
            // white afterwards.
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }

        // Picks the selected drawable by position. With two tabs, current tab 0 gets the left
        // shape and current tab 1 the right shape.
        if (tabHost.getCurrentTab() == 0) {
            tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_round_selected_left));
        }else{
            tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_round_selected_right));
        }
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
        tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            return true;
        }
        if (id == android.R.id.home) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadJson() {
        try {
            // Shown again here because deleteDataFile also calls this method, after its own dialog
            // may already have been dismissed.
            pDialog.show();
            // The request is asynchronous: this method returns at once, and all UI updates happen
            // in the callback.
            Ion.with(this)
                    .load(Path.URL + "getDataDetailMateri")
                    .setTimeout(6000)
                    .setBodyParameter("jadwalID", getIntent().getStringExtra("jadwalID"))
                    .setBodyParameter("idData", getIntent().getStringExtra("idData"))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // Expects an object of the shape {responseData: {results: [...]}};
                                // any other shape throws and lands in the catch.
                                JsonArray arr = result.getAsJsonObject("responseData").getAsJsonArray("results");
                                // All six lists are emptied before parsing, so each load replaces
                                // the previous data rather than adding to it.
                                listFileJawabTugas.clear();
                                listFileTugas.clear();
                                listFileMateri.clear();

                                urlFileTugas.clear();
                                urlFileJawabTugas.clear();
                                urlFileMateri.clear();

                                String namaFile = "";
                                String urlFile = "";
                                for (int i = 0; i < arr.size(); i++) {
                                    // The element at index 0 of results is skipped. Every later
                                    // element is read as an array of records, so [x, [recA, recB]]
                                    // processes recA and then recB.
                                    if(i!=0){
                                        JsonArray arrData = arr.get(i).getAsJsonArray();
                                        for(int j=0;j<arrData.size();j++){
                                            // Each get(...).getAsString() needs its key to be
                                            // present and non-null. One missing field throws,
                                            // aborts the whole load and leaves the file rows
                                            // unrendered, since the append calls come after the
                                            // loop.
                                            id = arrData.get(j).getAsJsonObject().get("id").getAsString();
                                            sesi = arrData.get(j).getAsJsonObject().get("sesi").getAsString();
                                            pertemuan = arrData.get(j).getAsJsonObject().get("pertemuan").getAsString();
                                            judul = arrData.get(j).getAsJsonObject().get("judulMateri").getAsString();
                                            deskripsi = arrData.get(j).getAsJsonObject().get("deskripsiMateri").getAsString();
                                            judulTugas = arrData.get(j).getAsJsonObject().get("judulTugas").getAsString();
                                            deskripsiTugas = arrData.get(j).getAsJsonObject().get("deskripsiTugas").getAsString();
                                            duedateTugas = arrData.get(j).getAsJsonObject().get("duedateTugas").getAsString();
                                            linkMateri = arrData.get(j).getAsJsonObject().get("linkMateri").getAsString();
                                            linkVideo = arrData.get(j).getAsJsonObject().get("linkVideo").getAsString();
                                            status = arrData.get(j).getAsJsonObject().get("status").getAsString();

                                            // These text views are set again for every record, so
                                            // with recA and recB the screen ends up showing recB.
                                            JudulMateri.setText(judul);
                                            DeksripsiMateri.setText(deskripsi);
                                            LinkMateri.setText(linkMateri);
                                            // The listener is replaced for each record. It reads
                                            // the linkMateri field when clicked, not the value at
                                            // the time it was attached.
                                            LinkMateri
                                                    .setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Only strings starting with "http" are opened in a
                                                            // viewer; anything else shows a toast and starts no
                                                            // activity.
                                                            if (linkMateri.startsWith("http") || linkMateri.startsWith("https")) {
                                                                Uri uri = Uri.parse(linkMateri);
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                startActivity(intent);
                                                            } else {
                                                                Toast.makeText(getApplicationContext(), "Maaf, Link Url Tidak Sesuai Format !.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                            JudulTugas.setText(judulTugas);
                                            DeksripsiTugas.setText(deskripsiTugas);

                                            // Maps the status codes to indicators: "3" is green,
                                            // "2" is yellow and "1" is red. Any other value leaves
                                            // the indicator and label as they were before.
                                            if(status.equals("3")){
                                                Status.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_circle_green));
                                                LabelStatus.setText("Semua File Jawaban Tugas Mahasiswa Sudah Dibaca.");
                                            }else if(status.equals("2")){
                                                Status.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_circle_yellow));
                                                LabelStatus.setText("Ada Beberapa File Jawaban Tugas Mahasiswa Yang Belum Dibaca.");
                                            }else if(status.equals("1")){
                                                Status.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_circle_red));
                                                LabelStatus.setText("Belum Ada File Jawaban Tugas Yang Dikumpulkan Oleh Mahasiswa.");
                                            }

                                            // The click reads pertemuan from the field, so the
                                            // update screen receives the value from the last
                                            // parsed record.
                                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(ActivityViewMateri.this, ActivityOlahMateri.class);
                                                    intent.putExtra("jadwalID", getIntent().getStringExtra("jadwalID"));
                                                    intent.putExtra("pertemuan", pertemuan);
                                                    intent.putExtra("idData", getIntent().getStringExtra("idData"));
                                                    intent.putExtra("tipe","2");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    // This screen closes after launching the editor, so
                                                    // returning requires opening it again, which
                                                    // triggers a fresh load.
                                                    finish();
                                                }
                                            });

                                            // The player is initialized once per record with that
                                            // record's linkVideo; when the player reports ready,
                                            // it switches to full-screen playback.
                                            youtubePlayerView.initialize(linkVideo, new YoutubePlayerView.YouTubeListener() {
                                                @Override
                                                public void onReady() {
                                                    youtubePlayerView.playFullscreen();
                                                }

                                                @Override
                                                public void onStateChange(YoutubePlayerView.STATE state) {

                                                }

                                                @Override
                                                public void onPlaybackQualityChange(String s) {

                                                }

                                                @Override
                                                public void onPlaybackRateChange(String s) {

                                                }

                                                @Override
                                                public void onApiChange(String s) {

                                                }

                                                @Override
                                                public void onCurrentSecond(double v) {

                                                }

                                                @Override
                                                public void onDuration(double v) {

                                                }

                                                @Override
                                                public void logs(String s) {

                                                }

                                                @Override
                                                public void onError(String s) {

                                                }
                                            });

                                            YTParams parms = new YTParams();
                                            youtubePlayerView.setAutoPlayerHeight(ActivityViewMateri.this);
                                            youtubePlayerView.pause();
                                            youtubePlayerView.play();

                                            // Material files come from the record's fileMateri
                                            // array. If that key is missing, getAsJsonArray
                                            // returns null and the size() call throws into the
                                            // catch.
                                            JsonArray arrFileMateri = arrData.get(j).getAsJsonObject().getAsJsonArray("fileMateri");
                                            for(int k=0;k<arrFileMateri.size();k++){
                                                namaFile = arrFileMateri.get(k).getAsJsonObject().get("file").getAsString();
                                                // Name and URL are added in the same iteration,
                                                // which keeps index i aligned across listFileMateri
                                                // and urlFileMateri.
                                                urlFile = arrFileMateri.get(k).getAsJsonObject().get("urlMateri").getAsString();

                                                listFileMateri.add(namaFile);
                                                urlFileMateri.add(urlFile);
                                            }

                                            // Assignment files read their URL from the urlTugas
                                            // key. Files from every record accumulate, because the
                                            // lists are cleared only once, before the outer loop.
                                            JsonArray arrFileTugas = arrData.get(j).getAsJsonObject().getAsJsonArray("fileTugas");
                                            for(int k=0;k<arrFileTugas.size();k++){
                                                namaFile = arrFileTugas.get(k).getAsJsonObject().get("file").getAsString();
                                                urlFile = arrFileTugas.get(k).getAsJsonObject().get("urlTugas").getAsString();

                                                listFileTugas.add(namaFile);
                                                urlFileTugas.add(urlFile);
                                            }

                                            // Answer files also take their URL from urlTugas, the
                                            // same key as the assignment files.
                                            JsonArray arrFileJawabTugas = arrData.get(j).getAsJsonObject().getAsJsonArray("fileJawabTugas");
                                            for(int k=0;k<arrFileJawabTugas.size();k++){
                                                namaFile = arrFileJawabTugas.get(k).getAsJsonObject().get("file").getAsString();
                                                urlFile = arrFileJawabTugas.get(k).getAsJsonObject().get("urlTugas").getAsString();

                                                listFileJawabTugas.add(namaFile);
                                                urlFileJawabTugas.add(urlFile);
                                            }
                                        }
                                    }
                                }

                                // Rows are built only after every record has parsed, so a partial
                                // response never produces half a list.
                                appendFile();
                                appendFileTugas();
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                // Any parse or null error is reported with one generic dialog
                                // after the progress dialog is closed.
                                pDialog.dismiss();
                                Log.e("Exception Load Sesi", "Exception : ", ex);
                                notification("Maaf, Data Tidak Ditemukan.");
                            }
                        }
                    });
        } catch (Exception e) {
            // This outer catch only covers exceptions thrown while the request is being built;
            // failures during or after the request arrive in the callback instead.
            pDialog.dismiss();
            Log.e("Exception Load Sesi", "Exception", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    private void deleteDataFile(final String namaFile,final String tipe) {
        try {
            // Shown before the request and dismissed in every path of the callback and the catch
            // blocks.
            pDialog.show();
            Ion.with(this)
                    .load(Path.URL + "hapusDataFileMateri")
                    .setTimeout(6000)
                    .setBodyParameter("tipe",tipe)
                    .setBodyParameter("dataID", getIntent().getStringExtra("idData"))
                    .setBodyParameter("namaFile", namaFile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonArray arr = result.getAsJsonObject("responseData").getAsJsonArray("results");
                                // Each entry of results is handled in turn. A status of "1" starts
                                // a reload, and the entry's message is shown whatever the status.
                                for (int i = 0; i < arr.size(); i++) {
                                    // This writes the shared status field that loadJson also uses,
                                    // and loadJson overwrites it again when the reload's response
                                    // is parsed.
                                    status = arr.get(i).getAsJsonObject().get("status").getAsString();
                                    if (status.equals("1")) {
                                        loadJson();
                                    }
                                    notification(arr.get(i).getAsJsonObject().get("message").getAsString());
                                }
                                // Runs right after loadJson has only started its request, so the
                                // dialog it showed is closed here before the reload's response
                                // arrives.
                                pDialog.dismiss();
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                Log.e("Exception Delete File", "Exception : ", ex);
                                notification("Maaf, file gagal dihapus.");
                            }
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Exception Load Billing", "Exception : ", e);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    private void notification(String isiPesan) {
        // Each button closes the dialog itself; no other action is taken.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityViewMateri.this);
        builder.setTitle("Pemberitahuan ! ");
        // Because the dialog is not cancelable, tapping outside it or pressing back does not close
        // it; only the Tutup button does.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(isiPesan)
                .setNeutralButton("Tutup", dialogClickListener).show();
    }

    /**
     * The method string selects the action run on confirmation, and namaFile and tipe are passed
     * on to that action unchanged.
     */
    private void confirmNotif(final String method,final String isiPesan, final String namaFile, final String tipe) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only "deleteFile" has an action; any other method string makes the
                        // positive button just close the dialog.
                        if (method.equals("deleteFile")) {
                            deleteDataFile(namaFile,tipe);
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // The negative button closes the dialog without calling the server.
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityViewMateri.this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        // Tidak is the negative button and Iya the positive one, and both buttons share one
        // listener that tells them apart by the which argument.
        builder.setMessage(isiPesan)
                .setNegativeButton("Tidak", dialogClickListener)
                .setPositiveButton("Iya", dialogClickListener).show();
    }
}
