// Stand-in for Firebase's com.google.firebase.database.PropertyName: the name a field is read under
// from a snapshot (the realtime database is a server; see DataSnapshot).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
