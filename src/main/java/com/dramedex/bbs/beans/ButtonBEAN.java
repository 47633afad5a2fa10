/*
 * Holds one side button parsed from JSON, compares by value and can be passed in a Parcel. equals
 * and hashCode use the same two fields. Two buttons with the same name and columnid are therefore
 * interchangeable as map keys or in list lookups.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A side button of a news column ({name, columnid}): opens that column's list.
 */
public class ButtonBEAN implements Parcelable {
    public String name;
    public int columnid;

    /**
     * A missing key leaves "" in name and -1 in columnid, as NewsColumnBean does.
     */
    public ButtonBEAN(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        columnid = jsonObject.optInt("columnid", -1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ButtonBEAN)) return false;

        ButtonBEAN bean = (ButtonBEAN) o;

        // The cheap int check runs first; the name check treats two null names as equal.
        if (columnid != bean.columnid) return false;
        return name != null ? name.equals(bean.name) : bean.name == null;

    }

    @Override
    public int hashCode() {
        // For example, a null name and columnid 5 give 31 * 0 + 5 = 5.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + columnid;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(this.name);
        dest.writeInt(this.columnid);
    }

    protected ButtonBEAN(Parcel in) {
        // Reads in writeToParcel's order: name, then columnid.
        this.name = in.readString();
        this.columnid = in.readInt();
    }

    public static final Creator<ButtonBEAN> CREATOR = new Creator<ButtonBEAN>() {
        @Override
        public ButtonBEAN createFromParcel(Parcel source) {
            return new ButtonBEAN(source);
        }

        @Override
        public ButtonBEAN[] newArray(int size) {
            return new ButtonBEAN[size];
        }
    };
}
