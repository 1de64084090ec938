/*
 * Realm-persisted summary of one child as held in a Parent's list, with a single-language full
 * name, a linked Id, display color and message, an absence flag and a status. Unknown JSON
 * properties are skipped when Jackson reads it. Getters and setters go through the realm accessors
 * so a managed proxy reads and writes stored columns.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ChildrenInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChildrenInfo extends RealmObject
        implements com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ChildrenInfoRealmProxyInterface {

    public ChildrenInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUniqueId() {
        // Derives its string from the linked Id, for example id 12 and session 3 give "12@0@3",
        // and returns an empty string when that Id object is no longer valid, such as after it is
        // deleted from its Realm; a null id throws NullPointerException. It never reads the
        // uniqueId primary-key field.
        if(getId().isValid()){
            return getId().getThreeCompositeIdAsString();
        }
        else{
            return "";
        }
    }

    /**
     * Integer primary key with only realm accessors; it is separate from the string getUniqueId
     * returns, and two rows cannot share it.
     */
    @PrimaryKey
    private int uniqueId;

    private String fullname;
    private Id id;
    private String color;
    private String message;
    private boolean abscent;
    private String status;

    public String getFullname(){
        return realmGet$fullname();
    }

    public Id getId(){
        return realmGet$id();
    }

    public void setId(Id id){
        this.realmSet$id(id);
    }

    public String getColor(){
        return realmGet$color();
    }

    public void setColor(String color){
        this.realmSet$color(color);
    }

    public String getMessage(){
        return realmGet$message();
    }

    public void setMessage(String message){
        this.realmSet$message(message);
    }

    public boolean isAbscent() {
        return realmGet$abscent();
    }

    public LocalizedField getLocalizedName(){
        // Wraps the single fullname in a LocalizedField, unlike Children, which keeps one column
        // per language.
        return new LocalizedField(getFullname());
    }

    public String getStatus(){
        return realmGet$status();
    }

    public boolean getAbsent(){
        // Same value as isAbscent; both read the abscent column.
        return realmGet$abscent();
    }

    public void setStatus(String status){
        this.realmSet$status(status);
    }


    public void setAbscent(boolean abscent){
        realmSet$abscent(abscent);
    }

    public boolean realmGet$abscent() {
        return abscent;
    }

    public String realmGet$color() {
        return color;
    }

    public String realmGet$fullname() {
        return fullname;
    }

    public Id realmGet$id() {
        return id;
    }

    public String realmGet$message() {
        return message;
    }

    public String realmGet$status() {
        return status;
    }

    public int realmGet$uniqueId() {
        return uniqueId;
    }

    public void realmSet$abscent(boolean abscent) {
        this.abscent = abscent;
    }

    public void realmSet$color(String color) {
        this.color = color;
    }

    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    public void realmSet$id(Id id) {
        this.id = id;
    }

    public void realmSet$message(String message) {
        this.message = message;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$uniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
