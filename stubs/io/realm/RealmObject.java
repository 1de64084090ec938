// Stand-in for Realm's io.realm.RealmObject: base class of the models; knows whether it was deleted from the store.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store store;
    transient boolean deleted;
    /** The primary key the object was stored with, kept at the first commit that sees it. */
    transient Object primaryKey;
    transient boolean keyed;

    /** True for an unmanaged object or a stored one; false once it has been deleted. */
    public final boolean isValid() {
        return !deleted;
    }
}
