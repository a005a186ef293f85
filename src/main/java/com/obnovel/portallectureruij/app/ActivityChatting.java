/*
 * Lists the session user's conversations stored under the Firebase "konsultasi" node, with the
 * latest message of each. A value listener on the node (reloadMessage) runs on every change: it
 * detaches the previous pass's listeners, records each child key in key2, and adds a
 * limitToLast(1) child listener per key. Those listeners pass matching snapshots to showMessage,
 * which fills messageList, the list shown by AdapterChatting. A network check gates the first
 * attach, and every listener is detached in onDestroy.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterChatting;
import com.obnovel.portallectureruij.model.ModelChatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityChatting extends AppCompatActivity { 
	
	/**
	 * Points at "konsultasi" for the whole life of the screen; root2 is reassigned for each key in
	 * a pass and keeps only the last one.
	 */
	private DatabaseReference root 		= null;
	private DatabaseReference root2 	= null;
	
	private SharedPreferences sharedPreferences;
	private ProgressDialog pDialog;
	
	private ListView listView;
	
	/**
	 * Scratch fields that showMessage overwrites for each record; cekData holds "userID_toID" of
	 * the last row added, so a repeat of the same pair right after it is skipped.
	 */
	private String roomID, 
				  toName,
				  user, 
				  toID, 
				  userID, 
				  tipe, 
				  message, 
				  cekData,
				  key,
				  date;
	
	/**
	 * Conversation keys of the current pass in iteration order; each child listener reads its own
	 * key back through the index it captured.
	 */
	private List <String> key2 = new ArrayList<>();
	// The last-message listener of each conversation in the current pass, with its location.
	private Map<ChildEventListener, DatabaseReference> roomListeners = new HashMap<>();

	private ArrayList<ModelChatting> messageList = new ArrayList<ModelChatting>();
	
	private ModelChatting modelMessage	= null;
	private AdapterChatting adapterMessage	= null;
	
	private LinearLayout contentNotFound;
	private TextView DeskripsiNotfound,JudulNotfound;
	private Button btnNotFound;
	private ImageButton btnAdd;
	private Toolbar toolbar;
	private EditText editTextSearch;
	private boolean isSearchOpened = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_chatting);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		listView = (ListView) findViewById(R.id.listview);
		sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
		
		btnAdd = (ImageButton) findViewById(R.id.add); 
		contentNotFound = (LinearLayout) findViewById(R.id.contentNotFound);
		JudulNotfound = (TextView) findViewById(R.id.judulNotFound);
		DeskripsiNotfound = (TextView) findViewById(R.id.deskripsiNotFound);
		btnNotFound = (Button) findViewById(R.id.btnNotfound);
		
		// get reference to 'konsultasi' node in the database
		root = FirebaseDatabase.getInstance().getReference().child("konsultasi");

		// Shown before anything loads and dismissed by onDataChange, onCancelled or showMessage.
		pDialog = new ProgressDialog(ActivityChatting.this);
		pDialog.setMessage("Loading Data..."); 
		pDialog.setCancelable(true); 
		pDialog.show();
		
		btnAdd.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) { 
				// Opens the message screen with CLEAR_TOP and closes this one.
				Intent intent   = new Intent(getApplicationContext(), ActivityMessage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				finish();
			}
		});
		
		setSupportActionBar(toolbar); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		adapterMessage = new AdapterChatting(ActivityChatting.this, messageList);
		listView.setAdapter(adapterMessage);
		  
		// The value listener is added only when a network is reported; otherwise the not-found
		// panel shows the network notice and the list is emptied.
		try {
			if (checkConnection()) {
				pDialog.show();
				root.addValueEventListener(reloadMessage);
			}
			else {	
				notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
				resetContent();
			}
		} catch (Exception e) { 
			listView.setVisibility(View.GONE);
			contentNotFound.setVisibility(View.VISIBLE);
			pDialog.dismiss();
		}
			
			
	}
	
	/**
	 * Rebuilds the conversation list from the 'konsultasi' node whenever any part of it changes.
	 * It attaches one last-message listener per conversation key, in place of the previous pass's.
	 */
	private ValueEventListener reloadMessage = new ValueEventListener() { 
		@Override
		public void onDataChange(DataSnapshot postSnapshot) { 

			// i is the position of the key in key2 and is handed to the listener as index; own
			// counts keys whose first "_" part is the session nip.
			int i = 0, own = 0;
			// Old listeners are detached before key2 is cleared, so none of them reads an index in
			// the new list.
			removeRoomListeners();
			key2.clear();
			Iterator children = postSnapshot.getChildren().iterator();
			while (children.hasNext()) { 
				// Reset for every key; the rows come back afterwards through the child listeners
				// calling showMessage.
				messageList.clear();
				cekData = "";

				key = ((DataSnapshot) children.next()).getKey();
				// get reference to 'konsultasi/<key>' node in the database
				root2 = FirebaseDatabase.getInstance().getReference().child("konsultasi/"+key);
				key2.add(key);
				// Example: key "123_456" with stored nip "123" adds 1 to own and later hands "456"
				// to showMessage as toMessageID; key "789_456" adds 0.
				own += key.split("_")[0].equalsIgnoreCase(sharedPreferences.getString("nip", "")) ? 1 : 0;
				final int index = i;

				// limitToLast(1) makes the listener deliver only the newest child of the
				// conversation; the map keeps the listener with the reference it was added under
				// so removeRoomListeners can detach it.
				roomListeners.put(root2.limitToLast(1).addChildEventListener(new ChildEventListener() {
					@Override
					public void onChildAdded(DataSnapshot dataSnapshot, String s) {
						// Only conversations whose key starts with the session nip are shown, and
						// the part after "_" becomes the row's toMessageID.
						if (key2.get(index).split("_")[0].equalsIgnoreCase(sharedPreferences.getString("nip", ""))) {
							showMessage(dataSnapshot, key2.get(index).split("_")[1]);
						}
					}

					@Override
					public void onChildChanged(DataSnapshot dataSnapshot, String s) {
						// A changed last child goes through the same filter and is added as a row
						// again.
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
				i++;
			}
			adapterMessage.notifyDataSetChanged();

			// own counts the conversations of the session nip only: with none, the not-found
			// panel is shown.
			if (own > 0) {
				listView.setVisibility(View.VISIBLE);
				contentNotFound.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				contentNotFound.setVisibility(View.VISIBLE);
			}

			pDialog.dismiss(); 
		}
		
    	// The read failed or was refused, so the list is hidden and the not-found panel shown.
    	@Override
    	public void onCancelled(DatabaseError firebaseError) {
    		listView.setVisibility(View.GONE);
			contentNotFound.setVisibility(View.VISIBLE);
    		pDialog.dismiss();
    	}
    	
    };

	private void showNewMessage(DataSnapshot postSnapshot) {

	}

	/**
	 * Detaches every stored listener and empties the map; runs at the start of each pass and in
	 * onDestroy.
	 */
	private void removeRoomListeners() {
		for (Map.Entry<ChildEventListener, DatabaseReference> room : roomListeners.entrySet()) {
			room.getValue().removeEventListener(room.getKey());
		}
		roomListeners.clear();
	}

	@Override
	protected void onDestroy() {
		// The value listener is removed first, so no new pass can attach room listeners after they
		// are cleared.
		root.removeEventListener(reloadMessage);
		removeRoomListeners();
		super.onDestroy();
	}

	/**
	 * Reads a record's children seven at a time in fixed order: date, userID, message, tipe,
	 * toName, toID, user. If fewer than seven remain, next() throws, the exception is printed, and
	 * the adapter is not refreshed.
	 */
	private void showMessage(DataSnapshot postSnapshot, String toMessageID) {
		Iterator i = postSnapshot.getChildren().iterator(); 

		try {
			while (i.hasNext()) {
				date 			= (String)((DataSnapshot)i.next()).getValue();
				userID 		= (String)((DataSnapshot)i.next()).getValue();
				message 	= (String)((DataSnapshot)i.next()).getValue();
				tipe 		= (String)((DataSnapshot)i.next()).getValue();
				toName 		= (String)((DataSnapshot)i.next()).getValue();
				toID 		= (String)((DataSnapshot)i.next()).getValue();
				user 		= (String)((DataSnapshot)i.next()).getValue();


				// Adds a row only when the userID_toID pair differs from the previous row's.
				if (!cekData.equalsIgnoreCase(userID+"_"+toID)) {
					modelMessage = new ModelChatting();
					modelMessage.setFromMessageID(sharedPreferences.getString("nip",""));
					// When the sender is the session dosenID, the other party is the recipient
					// (toID, toName); otherwise it is the sender (userID, user).
					if (userID.equalsIgnoreCase(sharedPreferences.getString("dosenID", ""))) {
						modelMessage.setDosenID(toID);
						modelMessage.setToMessage(toName);
					} else {
						modelMessage.setDosenID(userID);
						modelMessage.setToMessage(user);
					}
					modelMessage.setToMessageID(toMessageID);
					modelMessage.setMessage(message);
					// Only the first ten characters of the date are kept; a shorter date throws
					// and ends the call in the catch.
					modelMessage.setDateMessage(date.substring(0,10));
					messageList.add(modelMessage);
					cekData = userID+"_"+toID;
				}
			}
			adapterMessage.notifyDataSetChanged();
			// Scrolls to the last row, the one added most recently.
			listView.smoothScrollToPosition(adapterMessage.getCount()-1);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		pDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present. 
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId(); 
		// Refresh only checks the network; when none is found it shows the notice and empties the
		// list.
		if (id == R.id.refresh){ 

	    	if (!checkConnection()) {
	    		notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
	    		resetContent();
	    	}
			return true;
		} 
		
		if (id == android.R.id.home) {
        	Intent intent = new Intent(ActivityChatting.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
           
            return true;
        }

		return super.onOptionsItemSelected(item); 
	} 
	
	// Do something When Prepare Options Menu 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Search and refresh are hidden on this screen, though their action view is still wired up
		// below.
		menu.findItem(R.id.action_search).setVisible(false); 
		menu.findItem(R.id.refresh).setVisible(false); 

		// get the action view 
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// Change the Hint 
		searchView.setQueryHint("Search...");
		
		EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text); 
        
        searchEditText.setOnEditorActionListener(KeyUpSearch);
        
		editTextSearch = ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text));
         
		isSearchOpened = false;

		return super.onPrepareOptionsMenu(menu); 
	}
	
	private TextView.OnEditorActionListener KeyUpSearch = new TextView.OnEditorActionListener() { 
		@Override 
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
			// On a search, done or Enter action without Shift, it returns true; with no network it
			// shows the notice and empties the list.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE 
				|| event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
				try {
					if (!event.isShiftPressed()) {
						
						if (checkConnection()) {
							if (!editTextSearch.getText().toString().isEmpty()) {
								
								final String keysearch = editTextSearch.getText().toString();
								
							}
						}
						else {	
							notification("Maaf, Ada Kesalahan Pada Jaringan.","Silahkan Hidupkan Internet Terlebih Dahulu !");
							resetContent();
						}
						 
				    	return true;
				    }
				} catch (Exception e) { 
					e.printStackTrace();
				}
			} 
			return false; 
		}
	};

	/**
	 * Notifies the adapter only when there was something to clear.
	 */
	private void resetContent() {
		
		if (!messageList.isEmpty()) {
			messageList.clear();
			adapterMessage.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the not-found panel in place of the list, with the given title and description.
	 */
	private void notification(String Judul,String Deskripsi) {
		
		contentNotFound.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		JudulNotfound.setText(Judul);
		DeskripsiNotfound.setText(Deskripsi);
	}
	
	/**
	 * Non-cancelable warning dialog whose "Tutup" button only dismisses it.
	 */
	private void notificationDialog(String Pesan) {
		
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

		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityChatting.this);
		builder.setTitle("Pemberitahuan ! ");
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_warning_black_24dp);
		builder.setMessage(Pesan).setNeutralButton("Tutup", dialogClickListener).show(); 
	}
	
    /**
     * True whenever the system reports an active network, without checking that it is connected.
     */
    private boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null;
		return isConnected;
	}
}
