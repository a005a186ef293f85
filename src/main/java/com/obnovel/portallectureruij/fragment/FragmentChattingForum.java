/*
 * Shows a forum inbox with one row for each forum thread whose key belongs to a course the
 * lecturer teaches, filled from that thread's newest message. When the view is created it checks
 * for a network. It then has loadJadwal post the lecturer and year IDs from the "Session"
 * preferences to the schedule endpoint and collect the course codes into listMKKode. Only after
 * that does it attach forumListener to the "forum" node. Each change there re-registers one
 * newest-message listener per thread, and those listeners feed showMessage, which appends rows to
 * messageList behind adapterMessage. onDestroyView detaches every listener, and the offline paths
 * empty the list through resetContent.
 */
package com.obnovel.portallectureruij.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterChattingForum;
import com.obnovel.portallectureruij.app.ActivityChattingSplit;
import com.obnovel.portallectureruij.app.ActivityMessageForum;
import com.obnovel.portallectureruij.model.ModelChatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentChattingForum extends Fragment {

    private AdapterChattingForum adapterMessage;
    private ModelChatting modelMessage;
    private ImageButton btnAdd;
    /**
     * root is the "forum" node; root2 is the thread reference most recently built in onDataChange.
     */
    private DatabaseReference root, root2;
    private ListView listView;
    private ArrayList<ModelChatting> messageList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    private Toolbar toolbar;
    private boolean isSearchOpened = false;
    private EditText editTextSearch;
    /**
     * Parts of the message being parsed; showMessage overwrites them for every group of seven
     * children, so they only hold the last group read.
     */
    private String toName, toID, tipe;
    private String user, userID, message;
    private String date;
    private String key;
    /**
     * userID_toID of the last row added for the current thread; onDataChange resets it to empty
     * for each thread key, and showMessage compares against it to skip a repeated group.
     */
    private String cekData;
    /**
     * Thread keys from the current forum pass, in the order received; each thread listener reads
     * its own key back by index.
     */
    private List<String> key2 = new ArrayList<>();
    // The listener on "forum", and the newest-message listener of each thread in the current
    // pass with its location.
    private ValueEventListener forumListener;
    private Map<ChildEventListener, DatabaseReference> threadListeners = new HashMap<>();
    /**
     * Course codes from the schedule response; a thread is shown only if the part of its key
     * before the first underscore is in this list.
     */
    private ArrayList<String> listMKKode = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chatting,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.listview);
        // Session
        sharedPreferences = getActivity().getSharedPreferences(
                "Session", Context.MODE_PRIVATE);

        btnAdd = (ImageButton) rootView.findViewById(R.id.add);

        root = FirebaseDatabase.getInstance().getReference().child("forum");

        // Not cancelable; shown for the duration of loadJadwal and dismissed in its callback or on
        // an error.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);

        //Load Mata Kuliah  dari Dosen
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    // Missing session values are sent as empty strings.
                    loadJadwal(sharedPreferences.getString("dosenID", ""), sharedPreferences.getString("idTahun", ""));
                } else {
                    String pesan = "Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !";
                    notification(pesan);
                    resetContent();
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-message screen and finishes the host activity, which takes this
                // fragment's view down with it.
                Intent i = new Intent(getActivity(), ActivityMessageForum.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        });


        // The adapter is built on messageList itself, so every change to that list needs
        // notifyDataSetChanged to appear.
        adapterMessage = new AdapterChattingForum(getActivity(), messageList);
        listView.setAdapter(adapterMessage);
        return rootView;
    }


    private void showNewMessage(final DataSnapshot dataSnapshot) {
    }

    /**
     * Detaches each listener recorded in threadListeners through its stored reference and empties
     * the map, so the next pass in onDataChange starts with none.
     */
    private void removeThreadListeners() {
        for (Map.Entry<ChildEventListener, DatabaseReference> thread : threadListeners.entrySet()) {
            thread.getValue().removeEventListener(thread.getKey());
        }
        threadListeners.clear();
    }

    @Override
    public void onDestroyView() {
        // forumListener is set only once the schedule response has been parsed, so it is still
        // null if the view goes away first or parsing threw.
        if (forumListener != null) {
            root.removeEventListener(forumListener);
        }
        removeThreadListeners();
        super.onDestroyView();
    }

    /**
     * Turns one thread's newest message into a list row. The message's children are read seven at
     * a time, in the order the snapshot yields them, and assigned by position (date, userID,
     * message, tipe, toName, toID, user), so the stored message must have exactly those fields in
     * that order. mKey, the full thread key, becomes the row's toMessageID.
     */
    private void showMessage(final DataSnapshot dataSnapshot, String mkKode, final String mKey) {
        Iterator i = dataSnapshot.getChildren().iterator();

        try {
            while (i.hasNext()) {
                // A child that is not a string, or a group shorter than seven, throws and lands in
                // the catch below, which also skips the adapter refresh.
                date = (String) ((DataSnapshot) i.next()).getValue();
                userID = (String) ((DataSnapshot) i.next()).getValue();
                message = (String) ((DataSnapshot) i.next()).getValue();
                tipe = (String) ((DataSnapshot) i.next()).getValue();
                toName = (String) ((DataSnapshot) i.next()).getValue();
                toID = (String) ((DataSnapshot) i.next()).getValue();
                user = (String) ((DataSnapshot) i.next()).getValue();

                // Adds a row only when userID_toID differs from the last row added for this
                // thread; for example u1_d2 twice in a row gives one row, while u1_d2, u3_d2,
                // u1_d2 gives three.
                if (!cekData.equalsIgnoreCase(userID + "_" + toID)) {
                    modelMessage = new ModelChatting();
                    // The sender ID on the row is the session's "nip" value, not userID read from
                    // the message.
                    modelMessage.setFromMessageID(sharedPreferences.getString("nip", ""));
                    modelMessage.setDosenID(toID);
                    modelMessage.setToMessage(toName);
                    modelMessage.setToMessageID(mKey);
                    modelMessage.setMessage(message);
                    // Keeps the first ten characters of the stored date; a shorter string throws
                    // StringIndexOutOfBoundsException into the catch.
                    modelMessage.setDateMessage(date.substring(0, 10));
                    messageList.add(modelMessage);
                    cekData = userID + "_" + toID;
                }
            }
            adapterMessage.notifyDataSetChanged();
            // Scrolls to the last row; with an empty adapter the position passed is -1.
            listView.smoothScrollToPosition(adapterMessage.getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);

        MenuItem itemCart = menu.findItem(R.id.refresh);
        itemCart.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        itemCart.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh only acts when offline, showing the warning and emptying the list; with a
        // network it consumes the click without reloading.
        if (id == R.id.refresh) {
            if (!checkConnection()) {
                String pesan = "Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !";
                notification(pesan);
                resetContent();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Up opens ActivityChattingSplit, clearing activities above it if it is already in the
            // task.
            Intent i = new Intent(getActivity(), ActivityChattingSplit.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void resetContent() {
        // Skips the adapter refresh when there is nothing to remove.
        if(!messageList.isEmpty()){
            messageList.clear();
            adapterMessage.notifyDataSetChanged();
        }
    }

    private void notification(String pesan) {
        // Both handled cases only dismiss; the dialog sets just the neutral "Tutup" button and is
        // not cancelable, so that button is the way to close it.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builderPesan = new AlertDialog.Builder(getActivity());
        builderPesan.setTitle("Pemberitahuan ! ");
        builderPesan.setCancelable(false);
        builderPesan.setIcon(R.drawable.ic_warning_black_24dp);
        builderPesan.setMessage(pesan)
                .setNeutralButton("Tutup", dialogClickListener)
                .show();
    }

    private boolean checkConnection(){
        ConnectivityManager connectionchecker = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectionchecker.getActiveNetworkInfo();
        // Any non-null active network counts as connected; null means there is no default network.
        return  netInfo != null;
    }
    /**
     * Editor listener for the search field: on a search or done action, or an enter key-down, it
     * consumes the event unless shift is held, showing the offline warning and emptying the list
     * when there is no network; an exception is printed and the event passed on.
     */
    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Search or done action, or a key-down event on the "enter" button
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    if (!event.isShiftPressed()) {
                        if (checkConnection()) {
                            if (!editTextSearch.getText().toString().isEmpty()) {

                                String keywordSearch = editTextSearch.getText().toString();
                            }
                        } else {
                            String pesan = "Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !";
                            notification(pesan);
                            resetContent();
                        }
                        return true; // consume.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false; // pass on to other listeners.
        }
    };

    /**
     * Fetches the lecturer's schedule for one year, then starts the forum listener. The request
     * posts dosenID, tahunID and a null keyword with a 6000 ms timeout. In the response,
     * responseData.results holds a status object at index 0, and from index 1 on, arrays of course
     * objects whose mkkode values are appended to listMKKode. A status of "0" stops the loop, but
     * the forum listener is still attached with whatever codes were gathered.
     */
    private void loadJadwal(String dosenID, String tahunID) {
        pDialog.show();
        try {
            Ion.with(this)
                    .load(Path.URL + "getDataJadwalDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID", dosenID)
                    .setBodyParameter("tahunID", tahunID)
                    .setBodyParameter("keyword", null)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Dismissed before parsing, so the dialog closes even when a failed
                            // request leaves result null and the parsing below throws.
                            pDialog.dismiss();
                            try {
                                pDialog.dismiss();

                                JsonObject jsonObject = result.getAsJsonObject("responseData");

                                JsonArray jsonArray1 = jsonObject.getAsJsonArray("results");

                                for (int x = 0; x < jsonArray1.size(); x++) {
                                    //Cek Data Jika Error
                                    if (x == 0) {
                                        String status = jsonArray1.get(x).getAsJsonObject().get("status").getAsString();
                                        String msg = jsonArray1.get(x).getAsJsonObject().get("message").getAsString();

                                        if (status.equalsIgnoreCase("0")) {
                                            break;
                                        }
                                    } else {
                                        // Each element after the first is itself an array; for
                                        // results [{status:"1",message:".."},
                                        // [{mkkode:"A"},{mkkode:"B"}]] the codes A and B are
                                        // appended.
                                        JsonArray jsonArray2 = jsonArray1.get(x).getAsJsonArray();
                                        for (int y = 0; y < jsonArray2.size(); y++) {
                                            String mkKode = jsonArray2.get(y).getAsJsonObject().get("mkkode").getAsString();

                                            listMKKode.add(mkKode);
                                        }
                                    }
                                }

                                // This listener stays attached until the view is destroyed, so every
                                // change under "forum" reruns the loop below.
                                root.addValueEventListener(forumListener = new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Runs for every change under "forum". It drops the
                                        // previous pass's thread listeners and keys, then
                                        // registers a fresh newest-message listener for each
                                        // thread key. messageList is cleared and cekData reset at
                                        // each key before that key's listener is added; rows come
                                        // back through the listeners' callbacks.
                                        Iterator i = dataSnapshot.getChildren().iterator();
                                        int z = 0;
                                        removeThreadListeners();
                                        key2.clear();
                                        while (i.hasNext()) {
                                            messageList.clear();
                                            cekData = "";
                                            key = ((DataSnapshot) i.next()).getKey();

                                            // Points at forum/<key>, the thread whose newest
                                            // message is watched.
                                            root2 = FirebaseDatabase.getInstance().getReference()
                                                    .child("forum/" + key);

                                            // Appended at index z, so key2.get(finalZ) below
                                            // returns this same key.
                                            key2.add(key);
                                            // This thread key's index within this pass, copied
                                            // into a final local for the inner listener. z
                                            // restarts at 0 on each call, as key2 does.
                                            final int finalZ = z;
                                            // limitToLast(1) delivers only the thread's newest
                                            // child, and a newer message arrives through
                                            // onChildAdded; the listener and its reference are
                                            // stored for removal on the next pass or in
                                            // onDestroyView.
                                            threadListeners.put(root2.limitToLast(1).addChildEventListener(new ChildEventListener() {
                                                @Override
                                                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                                    // The course code is the key's text before the first
                                                    // underscore; for key "AB1_7" the code "AB1" must be
                                                    // in listMKKode for the message to be shown.
                                                    if (listMKKode.contains(key2.get(finalZ).split("_")[0])) {
                                                        showMessage(dataSnapshot, key2.get(finalZ).split("_")[0], key2.get(finalZ));
                                                    }
                                                }

                                                @Override
                                                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                                    // A change to the newest message goes through
                                                    // showMessage again, which can add another row
                                                    // rather than update the existing one.
                                                    if (listMKKode.contains(key2.get(finalZ).split("_")[0])) {
                                                        showMessage(dataSnapshot, key2.get(finalZ).split("_")[0], key2.get(finalZ));
                                                    }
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
                                            }), root2);
                                            z++;
                                        }
                                        // Refreshes the list after the clears above, even before
                                        // any thread callback has added rows.
                                        adapterMessage.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            } catch (Exception es) {
                                // Any parsing failure, including a null result, leaves
                                // forumListener unattached and the list empty.
                                pDialog.dismiss();
                                Log.e("Exception Load Jadwal", "Exception : ", es);
                            }
                        }
                    });
        } catch (Exception es) {
            // Catches failures while building or starting the request itself.
            pDialog.dismiss();
            Log.e("Error Load Jadwal", "Exception", es);
        }
    }
}
