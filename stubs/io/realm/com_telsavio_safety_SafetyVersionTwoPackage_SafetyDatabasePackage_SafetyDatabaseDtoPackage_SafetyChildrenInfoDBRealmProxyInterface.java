// Stand-in for the interface Realm's annotation processor generates for SafetyChildrenInfoDB: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyCompositeIdDB;

public interface com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenInfoDBRealmProxyInterface {
    String realmGet$fullname();

    void realmSet$fullname(String value);

    boolean realmGet$abscent();

    void realmSet$abscent(boolean value);

    String realmGet$message();

    void realmSet$message(String value);

    String realmGet$status();

    void realmSet$status(String value);

    String realmGet$color();

    void realmSet$color(String value);

    SafetyCompositeIdDB realmGet$id();

    void realmSet$id(SafetyCompositeIdDB value);
}
