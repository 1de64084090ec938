/*
 * Upgrades the on-device Realm schema step by step when the stored schema version is older than
 * the one the app expects. migrate reads the schema once and passes it to each helper. Each helper
 * either creates a class with its fields or adds a missing field to an existing class. The three
 * version checks run one after another, so an old file passes through every later block too. No
 * block removes or converts stored data, and within a block any class that another class links to
 * is created first, because the link is built from schema.get of the target.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabaseMigrationPackage;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realm calls migrate when it opens a file whose stored schema version is lower than the
 * configured one, and passes both versions.
 */
public class SafetyDatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // All helpers share this one schema object, so a class created by an earlier helper is
        // visible to later ones; the link fields in the third block rely on this.
        RealmSchema schema = realm.getSchema();

        // oldVersion goes up by one per block instead of jumping to the block's bound, so the
        // later checks still pass for older files. A file at 10 runs block one and becomes 11,
        // then 11 < 19 runs block two and becomes 12, then 12 < 22 runs block three. A file at 15
        // skips only block one, and a file at 20 runs only block three.
        if(oldVersion < 14)
        {
            createAppSettingsDatabaseObject(schema);
            createChildrenDatabaseObject(schema);
            createUsersObject(schema);
            oldVersion++;
        }

        // These helpers look the class up and check for the field first, so they do nothing when
        // the class is absent or the field already exists.
        if(oldVersion < 19)
        {
            migrateChildrenDroppedInHome(schema);
            migrateRestrictedSystemLanguages(schema);
            oldVersion++;
        }

        // SafetyCompositeIdDB comes before SafetyChildrenDB and SafetyChildrenInfoDB, and
        // SafetyParentLocationInfoDB comes before SafetyUsersDB, because those classes link to
        // them. Unlike block two, these create calls have no existence check. oldVersion is not
        // raised here since nothing after this block reads it.
        if(oldVersion < 22)
        {
            createSafetyCompositeIdDB(schema);
            createSafetyAppSettings(schema);
            createSafetyParentLocationInfoDB(schema);
            createSafetyChildrenDB(schema);
            createSafetyChildrenInfoDB(schema);
            createSafetyUsersDB(schema);
        }
    }

    /**
     * Defines AppSettings keyed by deviceId, with three more string fields for tokens and locale.
     */
    private void createAppSettingsDatabaseObject(RealmSchema schema)
    {
        RealmObjectSchema appSettingsSchema = schema.create("AppSettings");
        appSettingsSchema.addField("deviceId", String.class, FieldAttribute.PRIMARY_KEY);
        appSettingsSchema.addField("fcmToken", String.class);
        appSettingsSchema.addField("tempFcmToken", String.class);
        appSettingsSchema.addField("appLocale", String.class);
    }

    /**
     * Defines Children keyed by generatedUserKey. The boxed Integer fields are nullable in Realm,
     * while the primitive boolean absent is stored as a required field.
     */
    private void createChildrenDatabaseObject(RealmSchema schema)
    {
        RealmObjectSchema childrenSchema = schema.create("Children");
        childrenSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);
        childrenSchema.addField("generatedParentKey", String.class);
        childrenSchema.addField("userHashId", String.class);

        childrenSchema.addField("id1", Integer.class);
        childrenSchema.addField("id2", Integer.class);
        childrenSchema.addField("sessionId", Integer.class);

        childrenSchema.addField("profileImage", String.class);
        childrenSchema.addField("profileImageURL", String.class);

        childrenSchema.addField("fullNameEn", String.class);
        childrenSchema.addField("fullNameAr", String.class);
        childrenSchema.addField("fullNameFr", String.class);

        childrenSchema.addField("firstNameEn", String.class);
        childrenSchema.addField("firstNameAr", String.class);
        childrenSchema.addField("firstNameFr", String.class);

        childrenSchema.addField("middleNameEn", String.class);
        childrenSchema.addField("middleNameAr", String.class);
        childrenSchema.addField("middleNameFr", String.class);

        childrenSchema.addField("lastNameEn", String.class);
        childrenSchema.addField("lastNameAr", String.class);
        childrenSchema.addField("lastNameFr", String.class);

        childrenSchema.addField("classNameAr", String.class);
        childrenSchema.addField("classNameEn", String.class);
        childrenSchema.addField("classNameFr", String.class);

        childrenSchema.addField("sectionNameAr", String.class);
        childrenSchema.addField("sectionNameEn", String.class);
        childrenSchema.addField("sectionNameFr", String.class);

        childrenSchema.addField("color", String.class);
        childrenSchema.addField("status", String.class);
        childrenSchema.addField("message", String.class);
        childrenSchema.addField("fullname", String.class);
        childrenSchema.addField("absent", boolean.class);

        // Adds a single-object link named id to whatever class schema.get returns for Id. That
        // class is not created in this method, so it must already be in the schema before this
        // block runs.
        childrenSchema.addRealmObjectField("id", schema.get("Id"));
    }

    /**
     * Defines Users with the same key, identity and name fields as Children, plus userNumber and
     * authToken. isActive is primitive, so it is required rather than nullable.
     */
    private void createUsersObject(RealmSchema schema)
    {
        RealmObjectSchema userSchema = schema.create("Users");
        userSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);

        userSchema.addField("id1", Integer.class);
        userSchema.addField("id2", Integer.class);
        userSchema.addField("sessionId", Integer.class);

        userSchema.addField("userNumber", String.class);
        userSchema.addField("authToken", String.class);

        userSchema.addField("userHashId", String.class);

        userSchema.addField("profileImageURL", String.class);

        userSchema.addField("fullNameEn", String.class);
        userSchema.addField("fullNameAr", String.class);
        userSchema.addField("fullNameFr", String.class);

        userSchema.addField("firstNameEn", String.class);
        userSchema.addField("firstNameAr", String.class);
        userSchema.addField("firstNameFr", String.class);

        userSchema.addField("middleNameEn", String.class);
        userSchema.addField("middleNameAr", String.class);
        userSchema.addField("middleNameFr", String.class);

        userSchema.addField("lastNameEn", String.class);
        userSchema.addField("lastNameAr", String.class);
        userSchema.addField("lastNameFr", String.class);

        userSchema.addField("sectionNameAr", String.class);
        userSchema.addField("sectionNameEn", String.class);
        userSchema.addField("sectionNameFr", String.class);

        userSchema.addField("isActive", boolean.class);
    }

    /**
     * Adds the nullable Boolean droppedInHomeZone to Children. The null and hasField guards make a
     * second run, or a run without Children, a no-op.
     */
    private void migrateChildrenDroppedInHome(RealmSchema schema)
    {
        RealmObjectSchema internalChildrenSchema = schema.get("Children");
        if(internalChildrenSchema != null) {
            if(!internalChildrenSchema.hasField("droppedInHomeZone"))
            {
                internalChildrenSchema.addField("droppedInHomeZone", Boolean.class);
            }
        }
    }

    /**
     * Adds restrictedSystemLanguages to Users as a list of plain strings rather than linked
     * objects, under the same guards as the Children step.
     */
    private void migrateRestrictedSystemLanguages(RealmSchema schema)
    {
        RealmObjectSchema userSchema = schema.get("Users");
        if(userSchema != null) {
            if(!userSchema.hasField("restrictedSystemLanguages")) {
                userSchema.addRealmListField("restrictedSystemLanguages", String.class);
            }
        }
    }

    /**
     * Defines the id and sessionId pair that SafetyChildrenDB and SafetyChildrenInfoDB link to
     * through their id field; it declares no primary key.
     */
    private void createSafetyCompositeIdDB(RealmSchema schema)
    {
        RealmObjectSchema compositeIdSchema = schema.create("SafetyCompositeIdDB");
        compositeIdSchema.addField("id", Integer.class);
        compositeIdSchema.addField("sessionId", Integer.class);
    }

    /**
     * Defines SafetyAppSettings as the AppSettings fields plus two nullable Integer version
     * numbers and force and recommended update messages in three languages each.
     */
    private void createSafetyAppSettings(RealmSchema schema)
    {
        RealmObjectSchema safetyAppSettingsSchema = schema.create("SafetyAppSettings");
        safetyAppSettingsSchema.addField("deviceId", String.class, FieldAttribute.PRIMARY_KEY);
        safetyAppSettingsSchema.addField("fcmToken", String.class);
        safetyAppSettingsSchema.addField("tempFcmToken", String.class);
        safetyAppSettingsSchema.addField("appLocale", String.class);

        safetyAppSettingsSchema.addField("appVersion", Integer.class);
        safetyAppSettingsSchema.addField("forceUpdateVersion", Integer.class);

        safetyAppSettingsSchema.addField("forceUpdateMessageEn", String.class);
        safetyAppSettingsSchema.addField("forceUpdateMessageAr", String.class);
        safetyAppSettingsSchema.addField("forceUpdateMessageFr", String.class);

        safetyAppSettingsSchema.addField("recommendedUpdateMessageEn", String.class);
        safetyAppSettingsSchema.addField("recommendedUpdateMessageAr", String.class);
        safetyAppSettingsSchema.addField("recommendedUpdateMessageFr", String.class);
    }

    /**
     * Defines SafetyChildrenDB as the Children fields under a new class name, with
     * droppedInHomeZone included from the start. Children itself is left in place.
     */
    private void createSafetyChildrenDB(RealmSchema schema)
    {
        RealmObjectSchema childrenSchema = schema.create("SafetyChildrenDB");
        childrenSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);
        childrenSchema.addField("generatedParentKey", String.class);
        childrenSchema.addField("userHashId", String.class);

        childrenSchema.addField("id1", Integer.class);
        childrenSchema.addField("id2", Integer.class);
        childrenSchema.addField("sessionId", Integer.class);

        childrenSchema.addField("profileImage", String.class);
        childrenSchema.addField("profileImageURL", String.class);

        childrenSchema.addField("fullNameEn", String.class);
        childrenSchema.addField("fullNameAr", String.class);
        childrenSchema.addField("fullNameFr", String.class);

        childrenSchema.addField("firstNameEn", String.class);
        childrenSchema.addField("firstNameAr", String.class);
        childrenSchema.addField("firstNameFr", String.class);

        childrenSchema.addField("middleNameEn", String.class);
        childrenSchema.addField("middleNameAr", String.class);
        childrenSchema.addField("middleNameFr", String.class);

        childrenSchema.addField("lastNameEn", String.class);
        childrenSchema.addField("lastNameAr", String.class);
        childrenSchema.addField("lastNameFr", String.class);

        childrenSchema.addField("classNameAr", String.class);
        childrenSchema.addField("classNameEn", String.class);
        childrenSchema.addField("classNameFr", String.class);

        childrenSchema.addField("sectionNameAr", String.class);
        childrenSchema.addField("sectionNameEn", String.class);
        childrenSchema.addField("sectionNameFr", String.class);

        // SafetyCompositeIdDB must already exist here, which the call order in migrate ensures.
        childrenSchema.addRealmObjectField("id", schema.get("SafetyCompositeIdDB"));

        childrenSchema.addField("color", String.class);
        childrenSchema.addField("status", String.class);
        childrenSchema.addField("message", String.class);
        childrenSchema.addField("absent", boolean.class);
        childrenSchema.addField("droppedInHomeZone", Boolean.class);
    }

    /**
     * Defines a smaller child record with no primary key, holding display fields and an id link to
     * SafetyCompositeIdDB.
     */
    private void createSafetyChildrenInfoDB(RealmSchema schema)
    {
        RealmObjectSchema childrenSchema = schema.create("SafetyChildrenInfoDB");
        childrenSchema.addField("fullname", String.class);
        childrenSchema.addRealmObjectField("id", schema.get("SafetyCompositeIdDB"));
        childrenSchema.addField("color", String.class);
        childrenSchema.addField("status", String.class);
        childrenSchema.addField("message", String.class);
        childrenSchema.addField("abscent", boolean.class);
    }

    /**
     * Defines SafetyUsersDB as the Users fields plus location flags, the restricted language list
     * and a link to the location record.
     */
    private void createSafetyUsersDB(RealmSchema schema)
    {
        RealmObjectSchema userSchema = schema.create("SafetyUsersDB");
        userSchema.addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY);

        userSchema.addField("id1", Integer.class);
        userSchema.addField("id2", Integer.class);
        userSchema.addField("sessionId", Integer.class);

        userSchema.addField("userNumber", String.class);
        userSchema.addField("authToken", String.class);

        userSchema.addField("userHashId", String.class);

        userSchema.addField("profileImageURL", String.class);

        userSchema.addField("fullNameEn", String.class);
        userSchema.addField("fullNameAr", String.class);
        userSchema.addField("fullNameFr", String.class);

        userSchema.addField("firstNameEn", String.class);
        userSchema.addField("firstNameAr", String.class);
        userSchema.addField("firstNameFr", String.class);

        userSchema.addField("middleNameEn", String.class);
        userSchema.addField("middleNameAr", String.class);
        userSchema.addField("middleNameFr", String.class);

        userSchema.addField("lastNameEn", String.class);
        userSchema.addField("lastNameAr", String.class);
        userSchema.addField("lastNameFr", String.class);

        userSchema.addField("sectionNameAr", String.class);
        userSchema.addField("sectionNameEn", String.class);
        userSchema.addField("sectionNameFr", String.class);

        userSchema.addField("isActive", boolean.class);


        // These four flags are primitive booleans, so Realm stores them as required fields.
        userSchema.addField("parentCustomLocationEnabled", boolean.class);
        userSchema.addField("hasPickupLocation", boolean.class);
        userSchema.addField("hasHomeLocation", boolean.class);
        userSchema.addField("hasRequestedHomeLocation", boolean.class);

        userSchema.addRealmListField("restrictedSystemLanguages", String.class);
        // This link needs SafetyParentLocationInfoDB, which migrate creates before this helper
        // runs.
        userSchema.addRealmObjectField("safetyParentLocationInfoDB", schema.get("SafetyParentLocationInfoDB"));
    }

    /**
     * Stores requested and current coordinates as strings, each with a description. No primary key
     * is set, so records are reached only through the link from SafetyUsersDB.
     */
    private void createSafetyParentLocationInfoDB(RealmSchema schema)
    {
        RealmObjectSchema parentLocationInfo = schema.create("SafetyParentLocationInfoDB");
        parentLocationInfo.addField("requestedLongitude", String.class);
        parentLocationInfo.addField("requestedLatitude", String.class);
        parentLocationInfo.addField("requestedDescription", String.class);

        parentLocationInfo.addField("longitude", String.class);
        parentLocationInfo.addField("latitude", String.class);
        parentLocationInfo.addField("description", String.class);
    }
}
