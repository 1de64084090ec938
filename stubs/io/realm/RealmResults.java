// Stand-in for Realm's io.realm.RealmResults: the stored objects a query found, as a List.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final transient Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Deletes every object in the results from the store; the results are then empty. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = !isEmpty();
        for (E object : this) {
            realm.delete(object);
        }
        clear();
        return deleted;
    }
}
