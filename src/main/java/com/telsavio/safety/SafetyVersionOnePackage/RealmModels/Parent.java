/*
 * Realm-persisted parent account record keyed by parentUniqueId, holding the parent's ChildrenInfo
 * list, a jwt string, an active flag and a language. Unknown JSON properties are ignored by
 * Jackson. Each getter and setter goes through a realmGet$ or realmSet$ accessor so that a managed
 * proxy reads and writes the stored columns instead of the plain fields.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ParentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Parent extends RealmObject
        implements com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ParentRealmProxyInterface {
    /**
     * Realm to-many link; the ChildrenInfo rows referenced here keep their own uniqueId primary
     * keys.
     */
    private RealmList<ChildrenInfo> childrenInfo;

    private String jwt;

    private boolean active;

    private String language;

    /**
     * Primitive int primary key, so an unset value is 0 and a second Parent left at 0 collides
     * with the first.
     */
    @PrimaryKey
    private int parentUniqueId;

    public Parent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<ChildrenInfo> getChildrenInfo(){
        return realmGet$childrenInfo();
    }

    public void setChildrenInfo(RealmList<ChildrenInfo> childrenInfo){
        // Replaces the whole list reference; on a plain unmanaged Parent the list passed in is the
        // one kept.
        realmSet$childrenInfo(childrenInfo);
    }

    public String getJwt(){
        return realmGet$jwt();
    }

    public void setJwt(String jwt){
        realmSet$jwt(jwt);
    }

    public boolean isActive() {
        // Primitive flag, false until setActive is called.
        return realmGet$active();
    }

    public void setActive(boolean active) {
        realmSet$active(active);
    }

    public String getLanguage() {
        return realmGet$language();
    }

    public void setLanguage(String language) {
        realmSet$language(language);
    }

    public int getParentUniqueId() {
        return realmGet$parentUniqueId();
    }

    public void setParentUniqueId(int parentUniqueId) {
        realmSet$parentUniqueId(parentUniqueId);
    }


    public boolean realmGet$active() {
        return active;
    }

    public RealmList<ChildrenInfo> realmGet$childrenInfo() {
        return childrenInfo;
    }

    public String realmGet$jwt() {
        return jwt;
    }

    public String realmGet$language() {
        return language;
    }

    public int realmGet$parentUniqueId() {
        return parentUniqueId;
    }

    public void realmSet$active(boolean active) {
        this.active = active;
    }

    public void realmSet$childrenInfo(RealmList<ChildrenInfo> childrenInfo) {
        this.childrenInfo = childrenInfo;
    }

    public void realmSet$jwt(String jwt) {
        this.jwt = jwt;
    }

    public void realmSet$language(String language) {
        this.language = language;
    }

    public void realmSet$parentUniqueId(int parentUniqueId) {
        this.parentUniqueId = parentUniqueId;
    }
}
