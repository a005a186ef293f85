/*
 * Shows a form where the signed-in user types a complaint, then sends it to the server's
 * "addKeluhan" endpoint through Ion together with the "dosenID" stored in the "Session"
 * preferences. The button handler sends only non-empty text. The asynchronous callback reads the
 * reply and shows each returned message in a modal alert through notification(). A parse failure
 * shows a generic failure alert instead. Both the Up button and Back lead to ActivityComplaint, so
 * the form does not stay behind it in the back stack.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class ActivityFormComplaint extends AppCompatActivity{

    private EditText Komentar;
    private FancyButton Simpan;
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;


    /**
     * Builds the toolbar with Up navigation, opens the private "Session" preferences the click
     * handler reads, and wires the send button; nothing is sent until the button is tapped.
     */
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_complaint2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        Komentar = (EditText)findViewById(R.id.komentar);
        Simpan = (FancyButton)findViewById(R.id.simpan);


        Simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored id is read at click time rather than cached here, so the request uses
                // whatever "dosenID" holds when the user taps.
                String keluhan = Komentar.getText().toString();
                // Only a zero-length text is rejected; text made only of spaces passes the check
                // and is sent as is.
                if (!keluhan.isEmpty()){
                    // With no stored "dosenID", an empty string is sent as the id.
                    addJson(sharedPreferences.getString("dosenID",""),keluhan);
                }else{
                    // The error is shown on the field itself, and no request is made.
                    Komentar.setError("Maaf Isi Keluhan Terlebih Dahulu !");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                // CLEAR_TOP makes Android finish the activities above an ActivityComplaint already
                // in the task and bring it forward, instead of stacking a second copy on top of
                // this form.
                Intent intent = new Intent(this, ActivityComplaint.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this form first, and the intent then returns to
        // ActivityComplaint with the same CLEAR_TOP behaviour as the Up button.
        super.onBackPressed();
        Intent intent = new Intent(this, ActivityComplaint.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Posts the id as "mhswID" and the complaint as "text"; the reply is handled later on the
     * callback, so this method returns before the server answers.
     */
    private void addJson(String Mhsw, String keterangan){
        try{
            Ion.with(this)
                    .load(Path.URL+"addKeluhan")
                    .setBodyParameter("mhswID", Mhsw)
                    .setBodyParameter("text",keterangan)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try{
                                // Expects a reply shaped like
                                // {"responseData":{"results":[{"message":...}, ...]}}; a missing
                                // object, array or "message" field throws and lands in the catch
                                // below.
                                JsonObject json = result.getAsJsonObject("responseData");
                                JsonArray jsonArray = json.getAsJsonArray("results");
                                for (int i = 0; i < jsonArray.size(); i++){
                                    String message = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                    // Each result entry opens its own dialog, so a reply with two
                                    // entries stacks two alerts, and the field is cleared once per
                                    // entry.
                                    notification(message);
                                    Komentar.setText(null);
                                }
                            }catch(Exception ex){
                                // Reached for any problem while reading the reply, including a
                                // request that failed and left no result object to read.
                                notification("Maaf Data Gagal Dikirim !.");
                                Log.e("Exception Add Keluhan ", "Exception : ", ex);
                            }
                        }
                    });
        }catch(Exception e){
            // This catch covers only building and starting the request; errors inside the callback
            // are handled by its own catch.
            Log.e("Exception Add Keluhan","Exception : ",e);
        }
    }

    /**
     * Shows a modal alert that cannot be dismissed by tapping outside or pressing Back; the single
     * "Tutup" button is the way to close it.
     */
    public void notification(String message){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the neutral button is wired, because that is the only button this dialog
                // adds.
                switch (which){
                    case DialogInterface.BUTTON_NEUTRAL://Tutup Dialog...
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder loading = new AlertDialog.Builder(this);
        loading.setTitle("Pemberitahuan ! ");
        loading.setCancelable(false);
        loading.setIcon(R.drawable.ic_warning_black_24dp);
        loading.setMessage(message);
        loading.setNeutralButton("Tutup",dialogClickListener).show();
    }

}
