// Stand-in for Firebase's com.google.firebase.database.DataSnapshot: one node of the in-memory tree (see
// FirebaseDatabase), handed out as Firebase does: Long, Double, String, Boolean, Map<String,Object>, List<Object>.
package com.google.firebase.database;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    public Object getValue() {
        return plain(node);
    }

    /**
     * Failures throw IllegalArgumentException here, where Firebase throws DatabaseException, and
     * only public fields are filled, while Firebase also uses setters.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(plain(node), type);
    }

    /**
     * Only the raw type is used, so elements of a List<Foo> or Map<String, Foo> stay plain maps,
     * unlike Firebase, which converts them to Foo.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        Type type = ((ParameterizedType) indicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (T) getValue((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** Maps whose keys are all indexes, filling at least half of 0..max, are read back as lists (as Firebase does). */
    private static Object plain(Object node) {
        if (!(node instanceof SortedMap)) return node;
        SortedMap<?, ?> map = (SortedMap<?, ?>) node;
        Integer last = FirebaseDatabase.index((String) map.lastKey());
        Integer first = FirebaseDatabase.index((String) map.firstKey());
        if (first != null && last != null && last < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                while (list.size() < FirebaseDatabase.index((String) e.getKey())) list.add(null);
                list.add(plain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }

    /** Values into the asked class; a map into an object by its public fields (under their @PropertyName). */
    private static Object convert(Object value, Class<?> type) {
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (value == null || boxed.isInstance(value)) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (boxed == Integer.class) return n.intValue();
            if (boxed == Long.class) return n.longValue();
            if (boxed == Double.class) return n.doubleValue();
            if (boxed == Float.class) return n.floatValue();
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Failed to convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                for (Field field : type.getFields()) {
                    PropertyName name = field.getAnnotation(PropertyName.class);
                    if ((name != null ? name.value() : field.getName()).equals(e.getKey()) && !Modifier.isStatic(field.getModifiers()) && e.getValue() != null) {
                        field.set(object, convert(e.getValue(), field.getType()));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " cannot be made from a snapshot: " + e);
        }
    }
}
