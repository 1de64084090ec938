// Stand-in for Firebase's com.google.firebase.database.GenericTypeIndicator: subclassed to name the generic type
// that DataSnapshot.getValue(GenericTypeIndicator) reads (see FirebaseDatabase).
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
