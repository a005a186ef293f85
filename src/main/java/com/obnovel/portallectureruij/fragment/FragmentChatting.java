/*
 * Shows the logged-in user's private chat rooms as a list, one row per latest message, read from
 * the Firebase Realtime Database node "private". onCreateView builds the views and, when a network
 * is present, attaches reloadMessage to that node. Each pass of reloadMessage detaches the
 * previous per-room listeners and attaches one new listener per room, on that room's last child.
 * Those room listeners feed showMessage, which turns a message snapshot into a ModelChatting row
 * in messageList, the list the adapter shows. Room keys, the session preferences "nip" and
 * "dosenID", and the cekData check decide which rooms and messages become rows, and onDestroyView
 * detaches every listener.
 */
package com.obnovel.portallectureruij.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterChattingPrivate;
import com.obnovel.portallectureruij.app.ActivityChattingSplit;
import com.obnovel.portallectureruij.app.ActivityMessagePrivate;
import com.obnovel.portallectureruij.model.ModelChatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentChatting extends Fragment {
    /**
     * cekData holds the sender_recipient pair of the last row added, which showMessage uses to
     * skip a repeat; the other message fields are scratch values overwritten for each message
     * read.
     */
    private String userID, message, date, roomID, cekData, toName, toID, tipe, user, key;
    private ListView listView;
    private ModelChatting modelMessage;
    /**
     * Room keys of the current pass, in snapshot order; each room listener reads its own key back
     * by the index it captured, so the list must be refilled in the order the listeners are
     * created.
     */
    private List<String> key2 = new ArrayList<>();
    // The latest-message listener of each room in the current pass, with its location.
    private Map<ChildEventListener, DatabaseReference> roomListeners = new HashMap<>();
    private ArrayList<ModelChatting> messageList = new ArrayList<>();
    private AdapterChattingPrivate adapterMessage;
    private DatabaseReference root, root2;
    private ImageButton btnAdd;
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    private LinearLayout contentNotFound;
    private TextView JudulNotfound, DeskripsiNotfound;
    private Button btnNotFound;
    private boolean isSearchOpened = false;
    private EditText editTextSearch;



    /**
     * Fires once on attach and again on every change anywhere under "private". Each pass attaches
     * a fresh child listener per room, in place of the previous pass's.
     */
    private ValueEventListener reloadMessage = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // cek is the position of the room being processed; own counts the rooms whose key
            // begins with the user's nip.
            int cek = 0, own = 0;
            // Last pass's room listeners are detached before key2 is cleared, so no old listener
            // can fire later with a stale index into the rebuilt list.
            removeRoomListeners();
            key2.clear();
            for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                final int index = cek;
                // The list is emptied for each room, and rows come back only through the room
                // listeners' callbacks; with no rooms the loop never runs, own stays 0 and the
                // placeholder is shown.
                messageList.clear();
                cekData = "";
                key = ds.getKey();
                root2 = FirebaseDatabase.getInstance().getReference()
                        .child("private/" + key);
                key2.add(key);
                // Room keys have the form owner_other: with nip "a", key "A_B" counts (case is
                // ignored), and its listener later passes "B" to showMessage as the recipient ID.
                own += key.split("_")[0].equalsIgnoreCase(sharedPreferences.getString("nip", "")) ? 1 : 0;
                // limitToLast(1) makes the listener see only the room's newest message:
                // onChildAdded fires for it now and again for each later message.
                roomListeners.put(root2.limitToLast(1).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {



                        // Rooms of other users are listened to but produce no rows.
                        if (key2.get(index).split("_")[0].equalsIgnoreCase(sharedPreferences.getString("nip", ""))) {
                            showMessage(dataSnapshot, key2.get(index).split("_")[1]);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        // A change to the latest message appends a fresh row rather than replacing
                        // one; only the cekData check in showMessage can skip it.
                        if (key2.get(index).split("_")[0].equalsIgnoreCase(sharedPreferences.getString("nip", ""))) {
                            showMessage(dataSnapshot, key2.get(index).split("_")[1]);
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
                cek++;

            }
            adapterMessage.notifyDataSetChanged();
            // The list-or-placeholder choice counts only the rooms of the logged-in user.
            if (own > 0) {
                listView.setVisibility(View.VISIBLE);
                contentNotFound.setVisibility(View.GONE);

            } else {
                listView.setVisibility(View.GONE);
                contentNotFound.setVisibility(View.VISIBLE);
            }

            pDialog.dismiss();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A read the database refuses, for example under its security rules, ends here and
            // shows the placeholder.
            listView.setVisibility(View.GONE);
            contentNotFound.setVisibility(View.VISIBLE);
            pDialog.dismiss();

        }


    };
    private Toolbar toolbar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_chatting, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        sharedPreferences = getActivity().
                getSharedPreferences("Session", Context.MODE_PRIVATE);
        btnAdd = (ImageButton) rootView.findViewById(R.id.add);
        contentNotFound = (LinearLayout) rootView.findViewById(R.id.contentNotFound);
        JudulNotfound = (TextView) rootView.findViewById(R.id.judulNotFound);
        DeskripsiNotfound = (TextView) rootView.findViewById(R.id.deskripsiNotFound);
        btnNotFound = (Button) rootView.findViewById(R.id.btnNotfound);
        root = FirebaseDatabase.getInstance().getReference().child("private");
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(false);
        pDialog.show();


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityMessagePrivate.class);
                // CLEAR_TOP clears activities above ActivityMessagePrivate if it is already in the
                // task, and finishing the host removes this screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });

        adapterMessage = new AdapterChattingPrivate(getActivity(), messageList);
        listView.setAdapter(adapterMessage);

        // Any exception from the connectivity check or from attaching the listener falls back to
        // the placeholder and closes the dialog.
        try {
            if (checkConnection()) { //cek koneksi
                pDialog.show();
                // The listener stays attached until onDestroyView, so later changes under
                // "private" rebuild the list with no further calls.
                root.addValueEventListener(reloadMessage);
            } else {
                notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                resetContent();
                pDialog.dismiss();
            }

        } catch (Exception e) {
            listView.setVisibility(View.GONE);
            contentNotFound.setVisibility(View.VISIBLE);
            pDialog.dismiss();
        }
        return rootView;
    }


    private void showMessage(DataSnapshot dataSnapshot, String messageToID) {
        // The message's children are read purely by position, seven per message, as date, sender
        // ID, text, type, recipient name, recipient ID and sender name; the order the database
        // returns them in must match this.
        Iterator j = dataSnapshot.getChildren().iterator();
        try {

            while (j.hasNext()) {
                date = (String) ((DataSnapshot) j.next()).getValue();
                userID = (String) ((DataSnapshot) j.next()).getValue();
                message = (String) ((DataSnapshot) j.next()).getValue();
                tipe = (String) ((DataSnapshot) j.next()).getValue();
                toName = (String) ((DataSnapshot) j.next()).getValue();
                toID = (String) ((DataSnapshot) j.next()).getValue();
                user = (String) ((DataSnapshot) j.next()).getValue();

                // A message whose sender_recipient pair equals the last row added is skipped;
                // cekData is reset to empty at each pass of reloadMessage.
                if (!cekData.equalsIgnoreCase(userID + "_" + toID)) {
                    modelMessage = new ModelChatting();
                    modelMessage.setFromMessageID(sharedPreferences.getString("nip", ""));

                    // The row names the other party: if the user sent the message (the sender
                    // equals the session dosenID), the recipient's ID and name are shown,
                    // otherwise the sender's.
                    if (userID.equalsIgnoreCase(sharedPreferences.getString("dosenID", ""))) {
                        modelMessage.setDosenID(toID);
                        modelMessage.setToMessage(toName);
                    } else {
                        modelMessage.setDosenID(userID);
                        modelMessage.setToMessage(user);
                    }
                    modelMessage.setToMessageID(messageToID);
                    modelMessage.setMessage(message);
                    // Only the first ten characters of the date are kept; a shorter string throws
                    // StringIndexOutOfBoundsException, caught below.
                    modelMessage.setDateMessage(date.substring(0, 10));
                    messageList.add(modelMessage);
                    cekData = userID + "_" + toID;
                }
            }
            adapterMessage.notifyDataSetChanged();
            // Scrolls to the newest row, at the end of the list.
            listView.smoothScrollToPosition(adapterMessage.getCount() - 1);
        } catch (Exception e) {

            // Fewer than seven children or a non-string value throws here: rows added before it
            // stay in the list, but notify and scroll are skipped; the dialog is still closed
            // below.
            e.printStackTrace();
        }
        pDialog.dismiss();
    }

    private void showNewMessage(DataSnapshot dataSnapshot) {
    }

    /**
     * Detaches every stored room listener from its reference and empties the map; called at the
     * start of each pass and when the view is destroyed.
     */
    private void removeRoomListeners() {
        for (Map.Entry<ChildEventListener, DatabaseReference> room : roomListeners.entrySet()) {
            room.getValue().removeEventListener(room.getKey());
        }
        roomListeners.clear();
    }

    @Override
    public void onDestroyView() {
        // The root listener is detached first, so no further pass can attach new room listeners
        // after they are removed.
        root.removeEventListener(reloadMessage);
        removeRoomListeners();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.refresh).setVisible(true);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                // Refresh acts only offline, where it shows the network notice and clears the
                // rows; online it only returns true, since reloadMessage already keeps the list
                // current.
                if (!checkConnection()) { //cek koneksi
                    notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                    resetContent();
                }
                return true;
            case android.R.id.home:
                Intent i = new Intent(getActivity(), ActivityChattingSplit.class);
                // Returns to ActivityChattingSplit, clearing activities above it if it is already
                // in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }



    private void resetContent() {
        // The adapter is notified only when rows were actually removed.
        if (!messageList.isEmpty()) {
            messageList.clear();
            adapterMessage.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the list for the placeholder panel and fills in its title and description.
     */
    private void notification(String judul, String deskripsi) {
        contentNotFound.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        JudulNotfound.setText(judul);
        DeskripsiNotfound.setText(deskripsi);
    }

    private void notificationDialog(String message) {
        DialogInterface.OnClickListener dialogClickListener;
        dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Only the neutral button is set below; either case just closes the dialog.
                switch (which) {

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        }
        ;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Pemberitahuan ! ");
        // Not cancelable, so the dialog closes only through its Tutup button.
        dialog.setCancelable(false);
        dialog.setIcon(R.drawable.ic_warning_black_24dp);
        dialog.setMessage(message).setNeutralButton("Tutup", dialogClickListener)
                .show();
    }

    private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // && binds tighter than ||, so the branch runs for the Search or Done IME action, or
            // for an Enter key-down event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                try {
                    if (!event.isShiftPressed()) {
                        if (checkConnection()) {
                            if (!editTextSearch.getText().toString().isEmpty()) {
                                String editTextsearch = editTextSearch.getText().toString();

                            }
                        } else {
                            notification("Maaf, Ada Kesalahan Pada Jaringan.", "Silahkan Hidupkan Internet Terlebih Dahulu !");
                            resetContent();
                        }


                        // The action is consumed whenever Shift is not held; otherwise, or after
                        // any caught exception, the method falls through to false and default
                        // handling runs.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private boolean checkConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, whatever its connection state; null means the system reports
        // none.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
