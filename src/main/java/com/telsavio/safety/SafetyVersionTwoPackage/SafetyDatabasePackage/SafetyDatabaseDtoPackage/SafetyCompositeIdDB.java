/*
 * Stores a two-part id, made of id and sessionId, as a Realm object linked from the child records,
 * and formats it as a three-part string key. Its int getters and setters box and unbox values
 * through the realmGet$/realmSet$ pairs, which a Realm proxy overrides to reach the stored row.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyCompositeIdDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyCompositeIdDB extends RealmObject
        implements com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyCompositeIdDBRealmProxyInterface
{
    private Integer id;
    private Integer sessionId;


    public SafetyCompositeIdDB()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Unboxes the stored Integer, so the column must hold a value before this is called, or a
     * NullPointerException is thrown.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getSessionId() {
        return realmGet$sessionId();
    }

    public void setSessionId(int sessionId) {
        realmSet$sessionId(sessionId);
    }

    public String getThreeCompositeIdAsString()
    {
        // The middle part is always 0. For example, id 12 and sessionId 3 give "12@0@3". Both
        // Integers are unboxed, so neither may be null.
        return new String(Integer.toString(realmGet$id())
                + "@" + Integer.toString(0)
                + "@" + Integer.toString(realmGet$sessionId()));

    }


    /**
     * On a plain instance these return the raw boxed fields, which may be null, unlike the int
     * getters above.
     */
    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$sessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }
}
