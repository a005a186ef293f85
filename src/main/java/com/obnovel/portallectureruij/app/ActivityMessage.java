/*
 * Shows a list of students for the lecturer and year stored in the "Session" preferences, fetched
 * with Ion from the getDaftarMahasiswa endpoint. init triggers the first load; the refresh item
 * and a submitted search reload it, the search passing the typed keyword. Every load goes through
 * loadJson, which empties the shared messageList, binds a fresh AdapterMessage to it and fills it
 * from the asynchronous JSON callback. Errors and empty results are reported through the
 * notification dialog. The home arrow and the back key both return to ActivityChatting with
 * FLAG_ACTIVITY_CLEAR_TOP.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterMessage;
import com.obnovel.portallectureruij.model.ModelMessage;

import java.util.ArrayList;

public class ActivityMessage extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;

    private AdapterMessage adapterMessage;
    /**
     * The one list every AdapterMessage created in loadJson is bound to; it is cleared and
     * refilled in place, so the list view changes only after notifyDataSetChanged.
     */
    private ArrayList<ModelMessage> messageList = new ArrayList<>();
    private EditText editTextSearch;
    private boolean isSearchOpened = false;
    private ListView listView;
    private Toolbar toolbar;
    /**
     * Only holds the row most recently built; each row gets a new instance before it is added, so
     * earlier rows are not overwritten.
     */
    private ModelMessage modelMessage;

    //OnCreate
    void init(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        // Supplies dosenID, idTahun and nip; a missing key yields an empty string, which is then
        // posted as is.
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(ActivityMessage.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        // init runs from onCreate on the UI thread, so runOnUiThread executes this at once, before
        // the toolbar is installed below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(checkConnection()){
                    loadJson(sharedPreferences.getString("dosenID",""), sharedPreferences.getString("idTahun" ,""),null);
                }else { notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !"); resetContent(); }
            }
        });
        setSupportActionBar(toolbar);
        // The home arrow shown here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message);
        init();
    }

    //Menu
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
            if(checkConnection()){
                loadJson(sharedPreferences.getString("dosenID",""), sharedPreferences.getString("idTahun",""),null);
            }else{
                notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
            }
            return true;
        }else if (id == android.R.id.home) {
            // CLEAR_TOP drops any activities above an existing ActivityChatting instance; finish
            // then removes this screen as well.
            Intent s = new Intent(ActivityMessage.this, ActivityChatting.class);
            s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(s); finish(); return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is prepared, so the editor listener and editTextSearch are
        // rebound to the current SearchView each time.
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(true);
        SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        EditText searchPlate = (EditText)searchView.findViewById(R.id.search_src_text);
        searchPlate.setOnEditorActionListener(KeyUpSearch);
        // KeyUpSearch reads this field, so it must be set before a search can be submitted.
        editTextSearch = (EditText)searchView.findViewById(R.id.search_src_text);
        isSearchOpened = false;
        return super.onPrepareOptionsMenu(menu);
    }

    //Reset Content
    private void resetContent(){
        // The list only gains rows after loadJson has created adapterMessage, so a non-empty list
        // guarantees the adapter exists; the check also keeps the first call from touching a null
        // adapter.
        if(!messageList.isEmpty()){
            messageList.clear(); adapterMessage.notifyDataSetChanged();
        }
    }

    //LoadJson
    private void loadJson( final String dosenID, final String tahunID, final String keyword){
        try{
            // Every later path (the end of the callback, its catch, and the outer catch) dismisses
            // this dialog.
            pDialog.show(); resetContent();
            adapterMessage = new AdapterMessage(ActivityMessage.this, messageList);
            listView.setAdapter(adapterMessage);
            // Posts dosenID, tahunID and keyword as form fields with a 6000 ms timeout and parses
            // the reply as a JSON object.
            Ion.with(ActivityMessage.this).load(Path.URL + "getDaftarMahasiswa").setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("keyword", keyword)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject netParams) {
                    try {
                        adapterMessage.notifyDataSetChanged();
                        // A null netParams, a missing key or an element of the wrong type throws
                        // here or below and falls to the catch, which shows the not-found dialog.
                        JsonObject json = netParams.getAsJsonObject("responseData");
                        JsonArray jsonArray = json.getAsJsonArray("results");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Element 0 carries status and message; e.g.
                            // [{status:"0",message:"m"}] shows "m" and stops. With any other
                            // status, each later element is an array of rows, so
                            // [{status:"1"},[r1,r2]] adds two rows.
                            if (i == 0) {
                                String edit = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                String mes = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                if (edit.equalsIgnoreCase("0")) {notification(mes); break; }
                            }else{
                                JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();
                                for(int b = 0; b< jsonArray1.size(); b++){
                                    modelMessage = new ModelMessage();
                                    String npm = jsonArray1.get(b).getAsJsonObject().get("npm").getAsString();
                                    String nama = jsonArray1.get(b).getAsJsonObject().get("nama").getAsString();
                                    String mhsID = jsonArray1.get(b).getAsJsonObject().get("mhswID").getAsString();
                                    // Every row gets the logged-in user's nip as nomorInduk;
                                    // mhswID is stored through setDosenID and npm through
                                    // setTujuan.
                                    modelMessage.setNamaUser("Orang Tua " + nama);
                                    modelMessage.setNomorInduk(sharedPreferences.getString("nip",""));
                                    modelMessage.setDosenID(mhsID);
                                    modelMessage.setTujuan(npm);
                                    messageList.add(modelMessage);
                                }
                            }
                        }
                        adapterMessage.notifyDataSetChanged(); pDialog.dismiss();
                    } catch (Exception e1) { pDialog.dismiss();
                        Log.e("Exception Load Jadwal", "Exception : ", e1);
                        notification("Maaf, Data Tidak Ditemukan.");
                    }
                }
            });

        }catch (Exception e1){ pDialog.dismiss();
            Log.e("Error Load Jadwal" ,"Exception", e1);
            notification("Maaf, Data Tidak Ditemukan.");
        }
    }

    //Notification
    private void notification(String error){
        DialogInterface.OnClickListener dialos = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only the neutral "Tutup" button is added below, and it just closes the dialog.
                switch (id) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMessage.this);
        builder.setTitle("Pemberitahuan ! ");
        // The dialog cannot be dismissed by back or an outside tap, only by its button.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(error).setNeutralButton("Tutup", dialos).show();
    }

    //Check Connection
    private boolean checkConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Counts as online whenever an active network record exists.
        return (activeNetwork != null);
    }

    //SearchView
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts the IME search or done action, or a hardware Enter key-down.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    // Soft keyboard actions deliver no key event
                    if (event == null || !event.isShiftPressed()) {
                        if(checkConnection()){
                            // Empty text reloads the full list with a null keyword, the same as
                            // refresh.
                            if(!editTextSearch.getText().toString().isEmpty()){
                                String keyword = editTextSearch.getText().toString();
                                loadJson(sharedPreferences.getString("dosenID",""), sharedPreferences.getString("idTahun",""),keyword);
                            }else{
                              loadJson(sharedPreferences.getString("dosenID",""), sharedPreferences.getString("idTahun",""),null);
                            }
                        }else { notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !"); resetContent(); }
                        // Returning true consumes the action, so the SearchView does not handle it
                        // again.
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
    public void onBackPressed() {
        // Mirrors the home arrow: back returns to ActivityChatting and finishes this screen.
        Intent i = new Intent(ActivityMessage.this, ActivityChatting.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
