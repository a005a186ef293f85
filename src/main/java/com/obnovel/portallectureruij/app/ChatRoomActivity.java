package com.obnovel.portallectureruij.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.ChatRoomAdapter;
import com.obnovel.portallectureruij.model.ModelChatRoom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One chat room: the messages under the "roomID" extra (the path from the root, e.g.
 * "private/<nip>_<npm>") in key order, the lecturer's own on the right, and a box that sends a new
 * message as one new child of the room. "kategori" is konsultasi, private or forum; the other party
 * is the "mhswID" extra, or for a forum the "mkkode" extra.
 */
public class ChatRoomActivity extends AppCompatActivity {

    private DatabaseReference root;
    private ListView listView;
    private EditText inputMsg;
    private ChatRoomAdapter adapter;
    private List<ModelChatRoom> chatList = new ArrayList<ModelChatRoom>();
    private SharedPreferences sharedPreferences;
    private String roomName, kategori, toID;

    private ChildEventListener roomListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            showMessage(dataSnapshot);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        roomName = getIntent().getStringExtra("roomName");
        kategori = getIntent().getStringExtra("kategori");
        toID = "forum".equalsIgnoreCase(kategori) ? getIntent().getStringExtra("mkkode") : getIntent().getStringExtra("mhswID");
        getSupportActionBar().setTitle(roomName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.list_view_messages);
        inputMsg = (EditText) findViewById(R.id.inputMsg);
        adapter = new ChatRoomAdapter(this, chatList);
        listView.setAdapter(adapter);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        root = FirebaseDatabase.getInstance().getReference().child(getIntent().getStringExtra("roomID"));
        root.addChildEventListener(roomListener);
    }

    /**
     * Writes the typed text as a new child of the room (push keys sort by time) with the seven
     * values the lists read by position; the field names are chosen so that key order gives:
     * date, sender id, text, tipe, recipient name, recipient id, sender name. Empty text is not sent.
     */
    private void sendMessage() {
        String text = inputMsg.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("fromID", sharedPreferences.getString("dosenID", ""));
        map.put("message", text);
        map.put("tipe", "1");
        map.put("toName", roomName);
        map.put("toUserID", toID);
        map.put("userName", sharedPreferences.getString("namaDosen", ""));
        root.push().setValue(map);
        inputMsg.setText("");
    }

    /** One message, read by position as the lists read it; tipe "2" is a file whose name is the text. */
    private void showMessage(DataSnapshot dataSnapshot) {
        try {
            Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();
            String date = (String) i.next().getValue();
            String fromID = (String) i.next().getValue();
            String message = (String) i.next().getValue();
            String tipe = (String) i.next().getValue();
            String toName = (String) i.next().getValue();
            String toUserID = (String) i.next().getValue();
            String user = (String) i.next().getValue();

            ModelChatRoom model = new ModelChatRoom(user, message, date, toName,
                    fromID.equalsIgnoreCase(sharedPreferences.getString("dosenID", "")));
            model.setJenis(kategori);
            model.setTipe(tipe);
            model.setTempChat(sharedPreferences.getString("tempChat", ""));
            model.setFromID(fromID);
            model.setToID(toUserID);
            chatList.add(model);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        } catch (Exception e) {
            Log.e("Exception Chat Room", "Exception : ", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        root.removeEventListener(roomListener);
        super.onDestroy();
    }
}
