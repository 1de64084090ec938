// Stand-in for Firebase's com.google.firebase.database.ValueEventListener (see FirebaseDatabase).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
