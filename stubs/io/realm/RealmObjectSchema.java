// Stand-in for Realm's io.realm.RealmObjectSchema: one class of a store's schema, with its fields and primary key.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    /** Field name to its type: a Class, the linked RealmObjectSchema, or a RealmList's element class. */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        put(fieldName, fieldType);
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            primaryKey = fieldName;
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        put(fieldName, objectSchema);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        put(fieldName, primitiveType);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    private void put(String fieldName, Object type) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, type);
    }
}
