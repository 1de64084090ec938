/*
 * Realm object holding a numeric id and a session id, linked from Children and ChildrenInfo, with
 * a helper that renders them as a three-part composite string.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.com_telsavio_safety_SafetyVersionOnePackage_RealmModels_IdRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Id extends RealmObject
        implements com_telsavio_safety_SafetyVersionOnePackage_RealmModels_IdRealmProxyInterface {

    private int id ;

    private int sessionId;

    public Id() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId(){
        return realmGet$id();
    }

    public void setId(int id){
        this.realmSet$id(id);
    }

    public int getSessionId(){
        return realmGet$sessionId();
    }

    public void setSessionId(int sessionId){
        this.realmSet$sessionId(sessionId);
    }

    public String getThreeCompositeIdAsString(){
        // The middle slot is always 0: id 12 and session 3 give "12@0@3". Both ints default to 0,
        // so a fresh unmanaged Id gives "0@0@0".
        return new String(Integer.toString(realmGet$id()) + "@" + Integer.toString(0) + "@" + Integer.toString(realmGet$sessionId()));
    }

    public int realmGet$id() {
        return id;
    }

    public int realmGet$sessionId() {
        return sessionId;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
