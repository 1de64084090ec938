// Stand-in for Realm's io.realm.RealmSchema: the classes a store's migrations have created, kept with the store.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** Null when no such class exists. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
