// Stand-in for Firebase's com.google.firebase.database.DatabaseReference: a path into the in-memory tree
// (see FirebaseDatabase). Writes apply at once; the returned Task is already complete.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** The priority is not kept: nothing here orders by it. */
    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value);
        database.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
