// Stand-in for Realm's io.realm.internal.RealmObjectProxy: implemented by Realm's generated proxies; the in-memory store makes none.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
