/*
 * Shows the comment thread about one study plan (the "rencanastudi" intent extra) and lets the
 * user post new comments to it. onCreate starts loadJson on a background thread. loadJson attaches
 * AdapterChat on the UI thread, then asks the server for the history and appends every returned
 * row to chatList. Kirim reads the input and calls addKomentar, which clears the field, posts the
 * comment, and on success adds it locally as the user's own message. chatList and adapter are
 * shared by both paths; each change to the list is followed by notifyDataSetChanged so the
 * ListView reflects it.
 */
package com.obnovel.portallectureruij.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterChat;
import com.obnovel.portallectureruij.model.ModelChatRoom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityChat extends AppCompatActivity {
    /**
     * Filled in place by both loadJson and addKomentar and handed to AdapterChat once, so every
     * change must be followed by adapter.notifyDataSetChanged().
     */
    private List<ModelChatRoom> chatList = new ArrayList<ModelChatRoom>();
    private ListView listView;
    private AdapterChat adapter;
    private EditText message;
    /**
     * Scratch fields that loadJson overwrites for each result row before copying the values into a
     * new ModelChatRoom.
     */
    private String pengirim, penerima, tanggal, komentar, penerimaID;
    private boolean tipe;
    private ModelChatRoom modelChat;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat convert = new SimpleDateFormat("yyyy-mm-dd hh:mm");
    /**
     * Formats the device's current time for comments added locally: 12-hour clock hour and
     * minutes, day, full month name and year.
     */
    private SimpleDateFormat format = new SimpleDateFormat("hh : mm, dd MMMM yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar title comes from the "namaDosen" intent extra.
        getSupportActionBar().setTitle(getIntent().getStringExtra("namaDosen"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.list_view_messages);
        message = (EditText) findViewById(R.id.inputMsg);

        // loadJson runs off the main thread and sends its view work to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The history is requested for the logged-in user's "dosenID" from the "Session"
                // preferences and the plan ID from the intent.
                loadJson(sharedPreferences.getString("dosenID", ""), getIntent().getStringExtra("rencanastudi"));
            }
        }).start();
    }

    /**
     * The sender comes from the "Session" preferences and the receiver from the "dosen" intent
     * extra. An empty comment sends nothing.
     */
    public void Kirim(View v) {
        try {
            String rencanastudi = getIntent().getStringExtra("rencanastudi");
            String pengirim = sharedPreferences.getString("dosenID", "");
            String penerima = getIntent().getStringExtra("dosen");
            String komentar = message.getText().toString();

            if (!komentar.isEmpty()) {
                addKomentar(rencanastudi, pengirim, penerima, komentar);
            }
        } catch (Exception e) {
            Log.e("Event Add Comment", "Exception", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadJson(String pengirim, String rencanaId) {
        try {
            // The adapter is attached before the request so it exists when the callback calls
            // notifyDataSetChanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    message.setText("");
                    adapter = new AdapterChat(ActivityChat.this, chatList);
                    listView.setAdapter(adapter);
                }
            });
            String url = Path.URL + "getDataKomentarKRS";
            Ion.with(this)
                    .load(url)
                    .setBodyParameter("userID", pengirim)
                    .setBodyParameter("rencanastudiID", rencanaId)
                    .setBodyParameter("tipe", "1")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray jsonResults = responseData.getAsJsonArray("results");

                                // Each result row becomes one message. The row's "Type" flag is
                                // passed to setSelf, and PenerimaID is read but not stored in the
                                // model.
                                for (int i = 0; i < jsonResults.size(); i++) {
                                    modelChat = new ModelChatRoom();

                                    tanggal = jsonResults.get(i).getAsJsonObject().get("Tanggal").getAsString();
                                    tipe = jsonResults.get(i).getAsJsonObject().get("Type").getAsBoolean();
                                    komentar = jsonResults.get(i).getAsJsonObject().get("Komentar").getAsString();
                                    penerimaID = jsonResults.get(i).getAsJsonObject().get("PenerimaID").getAsString();

                                    modelChat.setDate(tanggal);
                                    modelChat.setMessage(komentar);
                                    modelChat.setSelf(tipe);

                                    chatList.add(modelChat);
                                }
                                // Called once after the loop, so the list refreshes once per load.
                                // A failed request or missing key lands in the catch and shows a
                                // toast.
                                adapter.notifyDataSetChanged();
                            } catch (Exception err) {
                                Toast.makeText(ActivityChat.this, "Maaf, Data Tidak Ditemukan.", Toast.LENGTH_SHORT).show();
                                Log.e("Exception Load Comment ", "Exception : ", err);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception Load Comment", "Exception : ", e);
        }
    }

    /**
     * Clears the input before the request is sent. It walks the results array: a status "0" puts
     * the text back, shows the server's message and stops the loop, while any other status appends
     * a self message with the device time. For example, a single entry with status "1" adds
     * exactly one entry to the list.
     */
    public void addKomentar(final String rencanaStudi, final String pengirim, final String penerima, final String komentar) {
        String url = Path.URL + "addKomentar";

        try {
            message.setText("");
            Ion.with(this)
                    .load(url)
                    .setBodyParameter("rencanastudiID", rencanaStudi)
                    .setBodyParameter("pengirimID", pengirim)
                    .setBodyParameter("penerimaID", penerima)
                    .setBodyParameter("komentar", komentar)
                    .setBodyParameter("tipe", "1")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            try {
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray jsonResults = responseData.getAsJsonArray("results");
                                for (int i = 0; i < jsonResults.size(); i++) {
                                    String status = jsonResults.get(i).getAsJsonObject().get("status").getAsString();
                                    if (status.equalsIgnoreCase("0")) {
                                        message.setText(komentar);
                                        Toast.makeText(ActivityChat.this, jsonResults.get(i).getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    modelChat = new ModelChatRoom();
                                    // The time stamp comes from the device clock at the moment of
                                    // the reply, not from the server.
                                    modelChat.setDate(format.format(new Date()));
                                    modelChat.setMessage(komentar);
                                    modelChat.setSelf(true);
                                    chatList.add(modelChat);

                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception err) {
                                // Restores the text so the user can resend it without retyping.
                                message.setText(komentar);
                                Toast.makeText(ActivityChat.this, "Maaf, Komentar Gagal Dikirim !", Toast.LENGTH_SHORT).show();
                                Log.e("Exception Add Comment", "Exception : ", err);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception Add Comment", "Exception : ", e);
        }
    }

    /**
     * Posts a message for the given user and type, and only writes each result's message to the
     * debug log; no view is touched.
     */
    private void sendMessage(String user, String tipe, String pesan) {
        try {
            String url = Path.URL + "sendMessage";

            Ion.with(this)
                    .load(url)
                    .setBodyParameter("userID", user)
                    .setBodyParameter("tipe", tipe)
                    .setBodyParameter("pesan", pesan)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray jsonResults = responseData.getAsJsonArray("results");

                                for (int i = 0; i < jsonResults.size(); i++) {
                                    String status = jsonResults.get(i).getAsJsonObject().get("status").getAsString();
                                    String notification = jsonResults.get(i).getAsJsonObject().get("message").getAsString();
                                    Log.d("Mengirim Pesan", notification);
                                }
                            } catch (Exception err) {
                                Log.e("Exception Send Message", "exception", err);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception Send Message", "Exception", e);
        }
    }
}
