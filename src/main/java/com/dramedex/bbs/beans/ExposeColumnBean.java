/*
 * One report column read from a JSON object. It can travel between Android components as a
 * Parcelable, which is how ExposeFragment hands its column list to the report-writing screen.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A report column ({id, name}) of /gov/getcontributecolumn.
 */
public class ExposeColumnBean implements Parcelable {
    public int id;
    public String name;

    /**
     * A missing key leaves -1 in id and "" in name.
     */
    public ExposeColumnBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id", -1);
        name = jsonObject.optString("name", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads the id first and the name second, the order writeToParcel writes them. If either side
     * changes its order, the int and the string would be read from the wrong slots.
     */
    protected ExposeColumnBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android's Parcelable support looks up this static field by the name CREATOR to rebuild
     * instances and arrays of this class.
     */
    public static final Creator<ExposeColumnBean> CREATOR = new Creator<ExposeColumnBean>() {
        @Override
        public ExposeColumnBean createFromParcel(Parcel source) {
            return new ExposeColumnBean(source);
        }

        @Override
        public ExposeColumnBean[] newArray(int size) {
            return new ExposeColumnBean[size];
        }
    };
}
