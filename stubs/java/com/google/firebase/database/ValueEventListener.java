/* Stand-in for Firebase's ValueEventListener (see FirebaseDatabase). */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /** Never called by the stand-in: its data cannot be refused. */
    void onCancelled(DatabaseError error);
}
