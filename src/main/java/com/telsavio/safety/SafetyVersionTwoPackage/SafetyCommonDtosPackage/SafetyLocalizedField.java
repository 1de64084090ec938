package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Holds one text in Arabic, English and French. Only those three strings travel through a Parcel.
 */
public class SafetyLocalizedField implements Parcelable {

    public static final Creator<SafetyLocalizedField> CREATOR = new Creator<SafetyLocalizedField>() {
        @Override
        public SafetyLocalizedField createFromParcel(Parcel in) {
            return new SafetyLocalizedField(in);
        }

        @Override
        public SafetyLocalizedField[] newArray(int size) {
            return new SafetyLocalizedField[size];
        }
    };
    private String ar;
    private String en;
    private String fr;
    private HashMap<String, String> localizedItems;

    public SafetyLocalizedField() {
        localizedItems = new HashMap<>();
    }

    /**
     * Reads in the same order writeToParcel writes: ar, en, fr. localizedItems stays empty here,
     * unlike after the three-argument constructor.
     */
    protected SafetyLocalizedField(Parcel in) {
        localizedItems = new HashMap<>();
        ar = in.readString();
        en = in.readString();
        fr = in.readString();
    }

    public SafetyLocalizedField(String ar, String en, String fr) {
        this.ar = ar;
        this.en = en;
        this.fr = fr;
        this.localizedItems = new HashMap<>();

        // The map is filled only by this constructor; the other two leave it empty.
        this.localizedItems.put("ar", this.ar);
        this.localizedItems.put("en", this.en);
        this.localizedItems.put("fr", this.fr);
    }

    public String getAr() {
        return ar;
    }

    public String getEn() {
        return en;
    }

    public String getFr() {
        return fr;
    }

    public String getLocalizedFiledByLocal(String locale) {
        // A null locale throws NullPointerException. Matching is exact, so tags such as "en_GB" or
        // "fr_FR" return null.
        switch (locale) {
            case "ar":
                return this.ar;
            case "en":
            case "en_US":
            case "en_us":
                return this.en;
            case "fr":
                return this.fr;
        }
        return null;
    }

    /**
     * Return a bitmask indicating the set of special object types marshalled by the Parcelable.
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest the Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor's reads.
        dest.writeString(ar);
        dest.writeString(en);
        dest.writeString(fr);
    }
}
