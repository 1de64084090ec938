/*
 * Realm migration that reads the schema and changes nothing, for any old or new version.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class RealmMigrationClass implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema();
    }
}
