/* Stand-in for Firebase's ChildEventListener (see FirebaseDatabase). */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called: the stand-in has no custom ordering, so children do not move. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    /** Never called by the stand-in: its data cannot be refused. */
    void onCancelled(DatabaseError error);
}
