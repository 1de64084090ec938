// Stand-in for the interface Realm's annotation processor generates for Id: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

public interface com_telsavio_safety_SafetyVersionOnePackage_RealmModels_IdRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    int realmGet$sessionId();

    void realmSet$sessionId(int value);
}
