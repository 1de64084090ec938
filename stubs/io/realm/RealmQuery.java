// Stand-in for Realm's io.realm.RealmQuery: filters the in-memory store's objects of one class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(Realm.field(clazz, fieldName), value);
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The results are a snapshot of the store at this call, unlike Realm's live RealmResults,
     * which follow later changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        rows:
        for (E row : realm.table(clazz)) {
            for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
                if (!Objects.equals(Realm.read(condition.getKey(), row), condition.getValue())) {
                    continue rows;
                }
            }
            results.add(row);
        }
        return results;
    }
}
