/*
 * Stores a shorter child summary as a Realm object: a name, an absence flag, message, status,
 * colour and a linked SafetyCompositeIdDB. getUniqueId turns that link into a string key through
 * the linked object's getThreeCompositeIdAsString. The public getters and setters delegate to the
 * realmGet$/realmSet$ pairs, so a Realm proxy can serve stored values in place of the fields.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenInfoDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyChildrenInfoDB extends RealmObject
        implements com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenInfoDBRealmProxyInterface
{
    private String fullname;
    private boolean abscent;
    private String message;
    private String status;
    private String color;

    private SafetyCompositeIdDB id;

    /**
     * For a Realm proxy subclass, the object context is injected so the overridden accessors work
     * from the first call; a plain instance skips this.
     */
    public SafetyChildrenInfoDB()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    public String getUniqueId()
    {
        // isValid is RealmObject's check that the linked object is still usable; it holds for
        // unmanaged objects and fails once a managed one is deleted or its Realm is closed. In the
        // failing case the key falls back to an empty string.
        if (realmGet$id().isValid())
        {
            // For example, a link with id 12 and sessionId 3 gives "12@0@3".
            return realmGet$id().getThreeCompositeIdAsString();
        }else
        {
            return "";
        }
    }


    public SafetyCompositeIdDB getId() {
        return realmGet$id();
    }

    public void setId(SafetyCompositeIdDB id) {
        realmSet$id(id);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }


    public String getStatus() {
        return realmGet$status();
    }


    /**
     * Reads the column spelled abscent; the public name differs from the stored field name.
     */
    public boolean getAbsent(){
        return realmGet$abscent();
    }


    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     * On a plain instance these pairs only touch the fields; a Realm proxy overrides them to use
     * the stored row.
     */
    @Override
    public boolean realmGet$abscent() {
        return abscent;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$fullname() {
        return fullname;
    }

    @Override
    public SafetyCompositeIdDB realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$abscent(boolean abscent) {
        this.abscent = abscent;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public void realmSet$id(SafetyCompositeIdDB id) {
        this.id = id;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
