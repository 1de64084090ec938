/*
 * Moves a Realm database's schema forward on upgrade. migrate reads the stored version and runs,
 * in order, each step whose threshold it is below. Stores older than 14 first get the AppSettings,
 * Children and Users classes. Any store older than 19 then gets the Children droppedInHomeZone
 * flag and the Users restrictedSystemLanguages list. That later step checks for each field before
 * adding it, so running it on a schema that already has them changes nothing.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Example: a store at version 10 runs this block and is counted as 11, then also runs the
        // next block since 11 is below 19; a store at 16 skips straight to the next block.
        if (oldVersion < 14) {
            createAppSettingsDatabaseObject(schema);
            createChildrenDatabaseObject(schema);
            createUsersObject(schema);
            oldVersion++;
        }
        if (oldVersion < 19) {
            migrateChildrenDroppedInHome(schema);
            migrateRestrictedSystemLanguages(schema);
        }

    }

    private void createAppSettingsDatabaseObject(RealmSchema schema) {
        // Realm's create fails if a class of this name already exists, so these three create calls
        // only work on a schema that lacks all three classes.
        RealmObjectSchema realmObjectSchema = schema.create("AppSettings");
        // deviceId is the primary key, so each AppSettings row must have a distinct deviceId.
        realmObjectSchema.addField("deviceId", String.class, FieldAttribute.PRIMARY_KEY);
        realmObjectSchema.addField("fcmToken", String.class);
        realmObjectSchema.addField("tempFcmToken", String.class);
        realmObjectSchema.addField("appLocale", String.class);
    }
    private void createChildrenDatabaseObject(RealmSchema schema) {
        RealmObjectSchema realmObjectSchema = schema.create("Children");
        // Boxed types such as Integer.class make nullable columns, while Boolean.TYPE further down
        // makes a required primitive column that defaults to false.
        realmObjectSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);
        realmObjectSchema.addField("generatedParentKey", String.class);
        realmObjectSchema.addField("userHashId", String.class);
        realmObjectSchema.addField("id1", Integer.class);
        realmObjectSchema.addField("id2", Integer.class);
        realmObjectSchema.addField("sessionId", Integer.class);
        realmObjectSchema.addField("profileImage", String.class);
        realmObjectSchema.addField("profileImageURL", String.class);
        realmObjectSchema.addField("fullNameEn", String.class);
        realmObjectSchema.addField("fullNameAr", String.class);
        realmObjectSchema.addField("fullNameFr", String.class);
        realmObjectSchema.addField("firstNameEn", String.class);
        realmObjectSchema.addField("firstNameAr", String.class);
        realmObjectSchema.addField("firstNameFr", String.class);
        realmObjectSchema.addField("middleNameEn", String.class);
        realmObjectSchema.addField("middleNameAr", String.class);
        realmObjectSchema.addField("middleNameFr", String.class);
        realmObjectSchema.addField("lastNameEn", String.class);
        realmObjectSchema.addField("lastNameAr", String.class);
        realmObjectSchema.addField("lastNameFr", String.class);
        realmObjectSchema.addField("classNameAr", String.class);
        realmObjectSchema.addField("classNameEn", String.class);
        realmObjectSchema.addField("classNameFr", String.class);
        realmObjectSchema.addField("sectionNameAr", String.class);
        realmObjectSchema.addField("sectionNameEn", String.class);
        realmObjectSchema.addField("sectionNameFr", String.class);
        realmObjectSchema.addField("color", String.class);
        realmObjectSchema.addField("status", String.class);
        realmObjectSchema.addField("message", String.class);
        realmObjectSchema.addField("fullname", String.class);
        realmObjectSchema.addField("absent", Boolean.TYPE);
        // Links each child to an object of the Id class, so the Id class must already be in the
        // schema when this runs.
        realmObjectSchema.addRealmObjectField("id", schema.get("Id"));
    }
    private void createUsersObject(RealmSchema schema) {
        RealmObjectSchema realmObjectSchema = schema.create("Users");
        // Users uses the same generatedUserKey primary key and the same id1, id2 and sessionId
        // fields as Children.
        realmObjectSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);
        realmObjectSchema.addField("id1", Integer.class);
        realmObjectSchema.addField("id2", Integer.class);
        realmObjectSchema.addField("sessionId", Integer.class);
        realmObjectSchema.addField("userNumber", String.class);
        realmObjectSchema.addField("authToken", String.class);
        realmObjectSchema.addField("userHashId", String.class);
        realmObjectSchema.addField("profileImageURL", String.class);
        realmObjectSchema.addField("fullNameEn", String.class);
        realmObjectSchema.addField("fullNameAr", String.class);
        realmObjectSchema.addField("fullNameFr", String.class);
        realmObjectSchema.addField("firstNameEn", String.class);
        realmObjectSchema.addField("firstNameAr", String.class);
        realmObjectSchema.addField("firstNameFr", String.class);
        realmObjectSchema.addField("middleNameEn", String.class);
        realmObjectSchema.addField("middleNameAr", String.class);
        realmObjectSchema.addField("middleNameFr", String.class);
        realmObjectSchema.addField("lastNameEn", String.class);
        realmObjectSchema.addField("lastNameAr", String.class);
        realmObjectSchema.addField("lastNameFr", String.class);
        realmObjectSchema.addField("sectionNameAr", String.class);
        realmObjectSchema.addField("sectionNameEn", String.class);
        realmObjectSchema.addField("sectionNameFr", String.class);
        realmObjectSchema.addField("isActive", Boolean.TYPE);
    }
    private void migrateChildrenDroppedInHome(RealmSchema schema) {
        RealmObjectSchema realmObjectSchema = schema.get("Children");
        // The null check skips stores without a Children class, and hasField keeps the step from
        // failing when the field is already there.
        if (realmObjectSchema != null && !realmObjectSchema.hasField("droppedInHomeZone")) {
            // Boolean.class makes the column nullable, so rows that exist before the migration
            // hold null rather than false.
            realmObjectSchema.addField("droppedInHomeZone", Boolean.class);
        }
    }
    private void migrateRestrictedSystemLanguages(RealmSchema schema) {
        RealmObjectSchema realmObjectSchema = schema.get("Users");
        if (realmObjectSchema != null && !realmObjectSchema.hasField("restrictedSystemLanguages")) {
            // Adds a list of plain strings; existing Users rows start with an empty list.
            realmObjectSchema.addRealmListField("restrictedSystemLanguages", String.class);
        }
    }
}
