// Stand-in for the interface Realm's annotation processor generates for SafetyCompositeIdDB: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

public interface com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyCompositeIdDBRealmProxyInterface {
    Integer realmGet$id();

    void realmSet$id(Integer value);

    Integer realmGet$sessionId();

    void realmSet$sessionId(Integer value);
}
