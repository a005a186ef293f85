/* Stand-in for Firebase's DatabaseError (see FirebaseDatabase): the stand-in never reports one. */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
