// Stand-in for the interface Realm's annotation processor generates for Parent: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.ChildrenInfo;

public interface com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ParentRealmProxyInterface {
    RealmList<ChildrenInfo> realmGet$childrenInfo();

    void realmSet$childrenInfo(RealmList<ChildrenInfo> value);

    String realmGet$jwt();

    void realmSet$jwt(String value);

    boolean realmGet$active();

    void realmSet$active(boolean value);

    String realmGet$language();

    void realmSet$language(String value);

    int realmGet$parentUniqueId();

    void realmSet$parentUniqueId(int value);
}
