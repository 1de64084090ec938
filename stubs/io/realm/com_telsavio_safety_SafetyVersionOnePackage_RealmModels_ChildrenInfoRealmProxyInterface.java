// Stand-in for the interface Realm's annotation processor generates for ChildrenInfo: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Id;

public interface com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ChildrenInfoRealmProxyInterface {
    int realmGet$uniqueId();

    void realmSet$uniqueId(int value);

    String realmGet$fullname();

    void realmSet$fullname(String value);

    Id realmGet$id();

    void realmSet$id(Id value);

    String realmGet$color();

    void realmSet$color(String value);

    String realmGet$message();

    void realmSet$message(String value);

    boolean realmGet$abscent();

    void realmSet$abscent(boolean value);

    String realmGet$status();

    void realmSet$status(String value);
}
