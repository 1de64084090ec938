// Stand-in for Firebase's com.google.firebase.database.Query: value listeners on a node of the in-memory tree
// (see FirebaseDatabase); they are called on the main looper.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Called once with the current value, then on every change at or below this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }
}
