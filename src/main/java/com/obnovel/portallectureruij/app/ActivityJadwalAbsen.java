/*
 * Shows a lecturer's class schedule list, fetched from a server endpoint using the lecturer and
 * academic year saved in the "Session" preferences. Start-up, the refresh item, a search submit
 * and the retry button all call loadJadwal, which clears the shared jadwalList, posts dosenID,
 * tahunID and an optional keyword with Ion, and fills the list from the JSON reply before
 * notifying the adapter. The list and a not-found panel share the screen, and notification() swaps
 * to the panel with a message and points its button back at a fresh load. A progress dialog is
 * shown when a load starts and is dismissed when the reply is handled or fails. loadTahun fetches
 * year options into a spinner adapter and then loads the schedule for the first year.
 */
package com.obnovel.portallectureruij.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.obnovel.portallectureruij.adapter.AdapterJadwalAbsen;
import com.obnovel.portallectureruij.model.ModelJadwalAbsen;

import java.util.ArrayList;
import java.util.List;

public class ActivityJadwalAbsen extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private ModelJadwalAbsen modelJadwal;
    private ProgressDialog pDialog;
    private AdapterJadwalAbsen adapterJadwal;
    /**
     * Single backing list for the adapter; loadJadwal builds a new adapter over this same instance
     * each time, so clearing or adding here is what the screen shows after notifyDataSetChanged.
     */
    private ArrayList<ModelJadwalAbsen> jadwalList = new ArrayList<>();
    private ListView listView;
    private TextView DeskripsiNotfound, JudulNotfound;
    private Button btnNotFound;
    private LinearLayout contentNotFound;

    //Notification
    private NotificationManager manager;
    private PendingIntent pendingIntent;
    private final int FM_NOTIFICATION_ID = 0;

    /**
     * Year ID read from preferences in onCreate and sent with every schedule load started from
     * this screen.
     */
    private String tahunID;
    private String kodeMatkul, mataKuliah;
    private int stat = 0, kondisi = 0;
    private boolean isSearchOpened = false;
    private EditText editTextSearch;

    private Spinner spinnerTahun;
    /**
     * Year IDs filled by loadTahun, one per spinner label in categories at the same index; it is
     * sized one larger than the results, so the last slot stays null.
     */
    String[] tahunId;
    private ArrayAdapter<String> dataAdapter;
    private List<String> categories = new ArrayList<String>();

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);
        contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) findViewById(R.id.btnNotfound);
        pDialog = new ProgressDialog(ActivityJadwalAbsen.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);


        // An empty string is used when no year is saved, and it is posted as-is.
        tahunID = sharedPreferences.getString("idTahun", "");
        listView = (ListView) findViewById(R.id.listview);

        // onCreate already runs on the UI thread, so runOnUiThread executes this runnable at once,
        // before onCreate returns.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    // Page is always sent as "0" and the keyword as null here, so the first load
                    // is unfiltered.
                    loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    // The list is still empty at this point, so resetContent's isEmpty guard keeps
                    // it from touching the adapter, which has not been created yet.
                    resetContent();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                if (checkConnection()) {
                    loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
                return true;
            case android.R.id.home:
                // CLEAR_TOP makes an existing MainActivity in the task come to the front and
                // finishes the activities above it, instead of stacking a second copy.
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the menu is prepared, so the search listener and the editTextSearch reference
     * are set again on every pass.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView searchViewAction = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchViewAction.setQueryHint("Search...");
        // Reaches the inner text field of the appcompat SearchView by its library ID so Enter and
        // IME actions can be caught directly.
        EditText searchEditText = (EditText) searchViewAction.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        isSearchOpened = false;
        // This is the same view as searchEditText; KeyUpSearch reads the query from this field, so
        // it only works after the menu has been prepared.
        editTextSearch = (EditText) searchViewAction.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        return super.onPrepareOptionsMenu(menu);
    }

    //Action Key On Search
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Because && binds tighter than ||, this fires on the Search or Done IME action, or on
            // the down event of an Enter key; other keys fall through and return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // IME actions arrive without a key event
                    if (event == null || !event.isShiftPressed()) {
                        String keyword = editTextSearch.getText().toString();
                        if (checkConnection()) {
                            // An empty query sends keyword null, which gives the same unfiltered
                            // load as refresh.
                            if (!keyword.isEmpty()) {
                                loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, keyword);
                            } else {
                                loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        return true; // consume.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * Only touches the adapter when there is something to clear, so it works before the first
     * loadJadwal has created adapterJadwal.
     */
    private void resetContent() {
        if (!jadwalList.isEmpty()) {
            jadwalList.clear();
            adapterJadwal.notifyDataSetChanged();
        }
    }

    /**
     * Starts one asynchronous schedule request; the list is emptied before the request goes out,
     * so an earlier result never mixes with the new one. Example: a search for "basis" clears the
     * list, posts dosenID, tahunID and keyword "basis", and the reply alone refills it.
     */
    private void loadJadwal(final String dosenID, final String page, final String tahunID, final String keyword) {
        try {
            pDialog.show();
            resetContent();
            adapterJadwal = new AdapterJadwalAbsen(ActivityJadwalAbsen.this, jadwalList);
            listView.setAdapter(adapterJadwal);
            // Logs the posted IDs at error level under the tags idDosen and idTahun.
            Log.e("idDosen", dosenID);
            Log.e("idTahun", tahunID);
            // Posts form fields with a 6000 ms timeout; the keyword field is set even when it is
            // null.
            Ion.with(ActivityJadwalAbsen.this)
                    .load(Path.URL + "getDataJadwalDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // A successful reply first undoes any not-found panel left by an
                                // earlier failure.
                                listView.setVisibility(View.VISIBLE);
                                contentNotFound.setVisibility(View.GONE);

                                // Redraws the list, which resetContent has already emptied, so no
                                // old rows stay visible while the reply is parsed.
                                adapterJadwal.notifyDataSetChanged();
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray results = responseData.getAsJsonArray("results");

                                Log.e("RESULTS", "" + results);

                                // Element 0 of results is a status object with status and message
                                // fields; each later element is an array of schedule objects.
                                // Example: [{status:"1"}, [a, b], [c]] adds three rows, while
                                // [{status:"0", message:m}] shows m on the not-found panel and
                                // adds none.
                                for (int i = 0; i < results.size(); i++) {
                                    if (i == 0) {
                                        String status = results.get(i).getAsJsonObject().get("status").getAsString();
                                        String message = results.get(i).getAsJsonObject().get("message").getAsString();
                                        // Only the exact status "0", ignoring case, stops parsing;
                                        // any other value lets the following elements be read.
                                        if (status.equalsIgnoreCase("0")) {
                                            notification("Maaf, Data Tidak Ditemukan", message);
                                            break;
                                        }
                                    } else {
                                        JsonArray jadwalItem = results.get(i).getAsJsonArray();
                                        for (int j = 0; j < jadwalItem.size(); j++) {
                                            // A new model per row, so every list entry is a
                                            // separate object even though the modelJadwal field is
                                            // reused.
                                            modelJadwal = new ModelJadwalAbsen(16);
                                            String kodeMatakuliah = jadwalItem.get(j).getAsJsonObject().get("mkkode").getAsString();
                                            String namaMatakuliah = jadwalItem.get(j).getAsJsonObject().get("namaMatkul").getAsString();
                                            String namaDosen = jadwalItem.get(j).getAsJsonObject().get("dosen").getAsString();
                                            String Kelas = jadwalItem.get(j).getAsJsonObject().get("kelas").getAsString();
                                            String TahunID = jadwalItem.get(j).getAsJsonObject().get("tahunID").getAsString();
                                            String NIPlist = jadwalItem.get(j).getAsJsonObject().get("nidn").getAsString();
                                            String totalPeserta = jadwalItem.get(j).getAsJsonObject().get("totalPeserta").getAsString();
                                            String jadwalID = jadwalItem.get(j).getAsJsonObject().get("jadwalID").getAsString();
                                            String pengumuman = jadwalItem.get(j).getAsJsonObject().get("pengumuman").getAsString();
                                            String sks = jadwalItem.get(j).getAsJsonObject().get("sks").getAsString();
                                            // getAsInt throws on a value that is not a number,
                                            // which ends parsing in the catch; rows added before
                                            // that stay in jadwalList, but the panel hides the
                                            // list.
                                            int persentase = jadwalItem.get(j).getAsJsonObject().get("persentase").getAsInt();

                                            // Only code, course name and lecturer get "-" for an
                                            // empty string; the other fields are stored as
                                            // received.
                                            modelJadwal.setKode(kodeMatakuliah.isEmpty() ? "-" : kodeMatakuliah);
                                            modelJadwal.setMatkul(namaMatakuliah.isEmpty() ? "-" : namaMatakuliah);
                                            modelJadwal.setDosen(namaDosen.isEmpty() ? "-" : namaDosen);
                                            modelJadwal.setKelas(Kelas);
                                            modelJadwal.setTahunID(TahunID);
                                            modelJadwal.setJadwalID(jadwalID);
                                            modelJadwal.setTotalSKS(sks);
                                            // Username comes from the saved "nip" preference, not
                                            // from the reply.
                                            modelJadwal.setUsername(sharedPreferences.getString("nip", ""));
                                            modelJadwal.setNipDosen(NIPlist);
                                            modelJadwal.setPersentase(persentase);
                                            // Time and room go into slot 0 of the model; each
                                            // reply row carries one value of each.
                                            modelJadwal.setWaktu(0, jadwalItem.get(j).getAsJsonObject().get("waktu").getAsString());
                                            modelJadwal.setRuang(0, jadwalItem.get(j).getAsJsonObject().get("ruang").getAsString());
                                            jadwalList.add(modelJadwal);
                                        }
                                    }
                                }
                                kondisi = 1;

                                adapterJadwal.notifyDataSetChanged();
                                // Reached both after full parsing and after the status "0" break,
                                // so the progress dialog closes in both cases.
                                pDialog.dismiss();
                            } catch (Exception e2) {
                                // The dialog is dismissed before the panel is shown because
                                // notification() does not close it.
                                pDialog.dismiss();
                                Log.e("Exception Load Jadwal", "Exception : ", e2);
                                notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
                            }
                        }
                    });
        } catch (Exception e1) {
            // Catches failures while building or starting the request, not errors inside the
            // callback, which the inner catch handles.
            pDialog.dismiss();
            Log.e("Error Load Jadwal", "Exception", e1);
            notification("Maaf, Data Tidak Ditemukan.", "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        }
    }

    /*
    Function For Notification
    * */
    private void notification(String judul, String Desc) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(Desc);
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the retry calls notification() again, which only updates the
                // texts and listener, so repeated taps stay on the panel.
                if (checkConnection()) {
                    loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
            }
        });
    }

    /**
     * Shows a modal warning dialog whose message is the given text.
     */
    private void notificationDialog(String judul) {
        DialogInterface.OnClickListener dilogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // A positive press reruns the same unfiltered load used by refresh.
                        if (checkConnection()) {
                            loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunID, null);
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityJadwalAbsen.this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        // Only the neutral "Tutup" button is attached, so the dialog offers a single close action.
        builder.setMessage(judul)
                .setNeutralButton("Tutup", dilogClick)
                .show();
    }

    /**
     * Function For Check Connection
     */

    private boolean checkConnection() {
        // Reports only whether the system has an active network, not whether it is actually
        // connected or can reach the server.
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads year options, fills the spinner, then starts the schedule load for the first year. The
     * progress dialog stays up across both requests, because only loadJadwal's callback dismisses
     * it on success.
     */
    private void loadTahun(final String mhswID) {
        pDialog.show();

        Ion.with(ActivityJadwalAbsen.this)
                .load(Path.URL + "getTahunJadwal")
                .setTimeout(6000)
                .setBodyParameter("mhswID", mhswID)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e2, JsonObject result2) {
                        try {
                            // Clearing first keeps labels from an earlier call from piling up in
                            // the spinner.
                            categories.clear();

                            JsonObject responseData = result2.getAsJsonObject("responseData");
                            JsonArray results = responseData.getAsJsonArray("results");
                            tahunId = new String[results.size() + 1];
                            for (int i = 0; i < results.size(); i++) {

                                // tahunId[i] and categories index i describe the same year, so a
                                // spinner position maps to the ID at the same index.
                                tahunId[i] = results.get(i).getAsJsonObject().get("THNSEM").getAsString();
                                String namaThnsem = results.get(i).getAsJsonObject().get("namaTahun").getAsString();

                                categories.add("" + namaThnsem);
                            }

                            // Creating adapter for spinner
                            dataAdapter = new ArrayAdapter<String>(ActivityJadwalAbsen.this, R.layout.spinner_item, categories);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // attaching data adapter to spinner
                            spinnerTahun.setAdapter(dataAdapter);

                            // Uses the first year from the reply, not the tahunID field, so the
                            // loaded schedule follows the first spinner entry. With an empty reply
                            // tahunId[0] stays null.
                            loadJadwal(sharedPreferences.getString("dosenID", ""), String.valueOf(0), tahunId[0], null);
                        } catch (Exception e1) {
                            // On any failure, including a null reply, the dialog is closed and the
                            // failure is only logged; no panel is shown.
                            pDialog.dismiss();
                            Log.e("Exception Load Tahun", "exception", e1);
                        }
                    }
                });
    }
}
