/*
 * Holds one text value in Arabic, English and French, built either from separate strings or from a
 * JSON object with ar, en and fr keys, and written back to that JSON by toString. The JSON
 * constructor fills any missing language from the first non-empty one in ar, en, fr order.
 * localizedItems maps the three values by language code, but only the two value-taking
 * constructors fill it; the setters change just the fields. Instances also pass through Android
 * Parcels, which carry only the three strings.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

public class LocalizedField implements Parcelable {
    private String ar;
    private String en;
    private String fr;
    private HashMap<String, String> localizedItems;

    public LocalizedField() {
        localizedItems = new HashMap<>();
    }

    /**
     * Reads the strings in the same ar, en, fr order that writeToParcel writes them;
     * localizedItems comes back empty rather than refilled.
     */
    protected LocalizedField(Parcel in) {
        localizedItems = new HashMap<>();
        ar = in.readString();
        en = in.readString();
        fr = in.readString();
    }

    public static final Creator<LocalizedField> CREATOR = new Creator<LocalizedField>() {
        @Override
        public LocalizedField createFromParcel(Parcel in) {
            return new LocalizedField(in);
        }

        @Override
        public LocalizedField[] newArray(int size) {
            return new LocalizedField[size];
        }
    };

    /**
     * Only the exact codes listed match; any other, such as "en_GB" or "AR", gives null, and a
     * null local throws NullPointerException from the String switch.
     */
    public String getLocalizedFiledByLocal(String local) {
        switch (local) {
            case "ar":
                return ar;
            case "fr":
                return fr;
            case "en":
            case "en_US":
            case "en_us":
                return en;
            default:
                return null;
        }
    }

    public LocalizedField(String ar, String en, String fr) {
        localizedItems = new HashMap<>();
        this.ar = ar;
        this.en = en;
        this.fr = fr;
        localizedItems.put("ar", ar);
        localizedItems.put("en", en);
        localizedItems.put("fr", fr);
    }

    /**
     * Joins the name parts that are set with single spaces, so "A", null, "C" gives "A C".
     */
    public static String joinNames(String first, String middle, String last) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{first, middle, last}) {
            if (part != null) {
                // Empty strings are not skipped, so "A", "", "C" gives "A  C" with two spaces.
                name.append(name.length() == 0 ? "" : " ").append(part);
            }
        }
        return name.toString();
    }

    /**
     * Returns the first non-null, non-empty value in ar, en, fr order, or "" if all three are
     * missing or empty.
     */
    private String getNonEmptyItem(LocalizedField model) {
        String result;
        if (model.getAr() != null && !model.getAr().isEmpty()) {
            result = model.getAr();
        } else {
            if (model.getEn() != null && !model.getEn().isEmpty()) {
                result = model.getEn();
            } else {
                if (model.getFr() != null && !model.getFr().isEmpty()) {
                    result = model.getFr();
                } else {
                    result = "";
                }
            }
        }
        return result;
    }

    public LocalizedField(String jsonString) {
        localizedItems = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Example: {"en":"Bus"} gives en "Bus", and ar and fr also become "Bus" through the
            // fallback.
            LocalizedField model = mapper.readValue(jsonString, LocalizedField.class);
            if (model.getAr() != null && !model.getAr().isEmpty()) {
                this.ar = model.getAr();
            } else {
                this.ar = getNonEmptyItem(model);
            }
            if (model.getEn() != null && !model.getEn().isEmpty()) {
                this.en = model.getEn();
            } else {
                this.en = getNonEmptyItem(model);
            }
            if (model.getFr() != null && !model.getFr().isEmpty()) {
                this.fr = model.getFr();
            } else {
                this.fr = getNonEmptyItem(model);
            }
            localizedItems.put("ar", this.ar);
            localizedItems.put("en", this.en);
            localizedItems.put("fr", this.fr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    /**
     * JsonIgnore keeps the map out of the JSON that toString writes.
     */
    @JsonIgnore
    public HashMap<String, String> getLocalizedItems() {
        return localizedItems;
    }

    public void setLocalizedItems(HashMap<String, String> localizedItems) {
        this.localizedItems = localizedItems;
    }

    @Override
    public String toString() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = "";
        StringWriter stringWriter = new StringWriter();
        try {
            mapper.writeValue(stringWriter, this);
            jsonString = stringWriter.toString();
            stringWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns "" if writing fails.
        return jsonString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ar);
        dest.writeString(en);
        dest.writeString(fr);
    }
}
