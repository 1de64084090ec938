// Stand-in for Firebase's com.google.firebase.database.DatabaseError (see FirebaseDatabase); GeoFire makes one
// from an exception when a location node is malformed.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
