// Stand-in for Realm's io.realm.Realm: an in-memory store per application (Realm's native core does not load on the JVM).
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps the stored objects themselves: what a query returns is the stored object, so writes to it
 * inside a transaction persist. insertOrUpdate copies an object in (linked objects and lists too),
 * updating in place the stored object with the same @PrimaryKey value.
 */
public class Realm {

    static final class Store {
        final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
        final RealmSchema schema = new RealmSchema();
        long schemaVersion;
        boolean inTransaction;
    }

    private static Object application;
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** A new application starts with empty stores. */
    public static synchronized void init(Context context) {
        // A different application context empties every store, so stored objects never outlive it,
        // unlike Realm, which keeps its data in files that later runs reopen.
        Object app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != application) {
            application = app;
            stores.clear();
        }
    }

    /**
     * The instance is not tied to the calling thread, unlike Realm, which throws
     * IllegalStateException when an instance is used from another thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        // A configuration with a lower schema version than the store's opens it unchanged, unlike
        // Realm, which throws IllegalArgumentException.
        Store store = stores.get(configuration.name);
        if (store == null) {
            store = new Store();
            store.schemaVersion = configuration.schemaVersion;
            stores.put(configuration.name, store);
        } else if (store.schemaVersion < configuration.schemaVersion) {
            configuration.migration.migrate(new DynamicRealm(store.schema), store.schemaVersion, configuration.schemaVersion);
            store.schemaVersion = configuration.schemaVersion;
        }
        return new Realm(store);
    }

    /**
     * Fields of a stored object can be set outside a transaction, as nothing here checks them,
     * unlike Realm, which throws IllegalStateException for such a write.
     */
    public void beginTransaction() {
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.inTransaction = true;
    }

    /** As in Realm, a stored object's primary key cannot change: such a commit throws and the transaction stays open. */
    public void commitTransaction() {
        checkInTransaction();
        for (List<RealmModel> rows : store.tables.values()) {
            for (RealmModel row : rows) {
                RealmObject object = (RealmObject) row;
                for (Field field : fields(row.getClass())) {
                    if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                        Object key = read(field, row);
                        if (object.keyed && !Objects.equals(object.primaryKey, key)) {
                            throw new IllegalArgumentException("Primary key field '" + field.getName() + "' cannot be changed after object was created.");
                        }
                        object.primaryKey = key;
                        object.keyed = true;
                    }
                }
            }
        }
        store.inTransaction = false;
    }

    void checkInTransaction() {
        if (!store.inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        copyToStore(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        for (RealmModel object : objects) {
            copyToStore(object);
        }
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        // A class with a @PrimaryKey field is created with that field's default value, unlike
        // Realm, which throws RealmException for such a class.
        return newObject(clazz);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> table(Class<E> clazz) {
        return (List<E>) store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private <E> E newObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            ((RealmObject) object).store = store;
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
    }

    private RealmModel copyToStore(RealmModel object) {
        if (((RealmObject) object).store == store) {
            return object;
        }
        Class<? extends RealmModel> clazz = object.getClass();
        RealmModel target = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                Object key = read(field, object);
                for (RealmModel row : table(clazz)) {
                    if (Objects.equals(read(field, row), key)) {
                        target = row;
                        break;
                    }
                }
            }
        }
        if (target == null) {
            target = newObject(clazz);
        }
        for (Field field : fields(clazz)) {
            Object value = read(field, object);
            if (value instanceof RealmModel) {
                value = copyToStore((RealmModel) value);
            } else if (field.getType() == RealmList.class) {
                // a stored object's list is never null: a null one is stored empty, as Realm does
                RealmList<Object> copy = new RealmList<>();
                for (Object element : value == null ? copy : (RealmList<?>) value) {
                    copy.add(element instanceof RealmModel ? copyToStore((RealmModel) element) : element);
                }
                value = copy;
            }
            write(field, target, value);
        }
        return target;
    }

    /** Removes the object; links to it become null and it leaves the lists that held it. */
    void delete(RealmModel object) {
        table(object.getClass()).removeIf(row -> row == object);
        ((RealmObject) object).deleted = true;
        ((RealmObject) object).store = null;
        for (List<RealmModel> rows : store.tables.values()) {
            for (RealmModel row : rows) {
                for (Field field : fields(row.getClass())) {
                    Object value = read(field, row);
                    if (value == object) {
                        write(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(element -> element == object);
                    }
                }
            }
        }
    }

    /** The persisted fields: the model's own, up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
