/*
 * Checks V2's SafetyDatabaseFunctions on a real Realm. The Realm is named "telsavio_bus.realm" at
 * schema 24 and opened with SafetyDatabaseMigration. Running with the plain Application keeps the
 * app's own start-up from running, so Realm.init is called by hand. The test inserts a user and
 * two children, then re-inserts the same keys to prove rows are replaced by primary key rather
 * than added. Finally it clears the database.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabaseMigrationPackage.SafetyDatabaseMigration;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyChildrenDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyCompositeIdDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SafetyDatabaseFunctionsTest {

    @Test
    public void storesUserWithChildrenAndReplacesByPrimaryKey() {
        Realm.init(RuntimeEnvironment.getApplication());
        SafetyDatabaseFunctions db = new SafetyDatabaseFunctions(Realm.getInstance(new RealmConfiguration.Builder()
                .name("telsavio_bus.realm").schemaVersion(24).migration(new SafetyDatabaseMigration()).build()));

        db.insertUser(user("old-token"));
        db.insertChildren(Arrays.asList(child("12@1@3", "Sara"), child("13@1@3", "Omar")));
        // Same generatedUserKey "5@1@3" with a new token, so the earlier row is overwritten.
        db.insertUser(user("new-token"));
        // Only "12@1@3" is re-sent; "13@1@3" must survive untouched.
        db.insertChildren(Arrays.asList(child("12@1@3", "Sarah")));

        assertEquals(1, db.grabUsersIdList().size());
        assertEquals("new-token", db.grabActiveAuthToken());
        List<SafetyChildrenDB> children = db.grabAllChildren();
        assertEquals(2, children.size());
        // The replaced child keeps first place ahead of the untouched one in grabAllChildren's
        // order.
        assertEquals("Sarah", children.get(0).realmGet$firstNameEn());
        assertEquals("Omar", children.get(1).realmGet$firstNameEn());
        // The middle part reads 0 because child() sets only id 12 and session 3 on the composite
        // id, not the "1" from the key.
        assertEquals("12@0@3", children.get(0).getId().getThreeCompositeIdAsString());

        db.clearDataBase();
        assertEquals(null, db.grabActiveUser());
        // The list was fetched before clearing; its Realm objects become invalid once their rows
        // are deleted.
        assertFalse(children.get(0).isValid());
    }

    private static SafetyUsersDB user(String authToken) {
        SafetyUsersDB user = new SafetyUsersDB();
        user.realmSet$generatedUserKey("5@1@3");
        user.realmSet$id1(5);
        user.realmSet$id2(1);
        user.realmSet$sessionId(3);
        user.realmSet$authToken(authToken);
        return user;
    }

    /**
     * The composite id comes from the number before the first '@': "12@1@3" gives 12, with session
     * fixed at 3 and parent key "5@1@3" matching user().
     */
    private static SafetyChildrenDB child(String key, String firstName) {
        SafetyChildrenDB child = new SafetyChildrenDB();
        child.realmSet$generatedUserKey(key);
        child.realmSet$generatedParentKey("5@1@3");
        child.realmSet$firstNameEn(firstName);
        SafetyCompositeIdDB id = new SafetyCompositeIdDB();
        id.setId(Integer.parseInt(key.substring(0, key.indexOf('@'))));
        id.setSessionId(3);
        child.setId(id);
        return child;
    }
}
