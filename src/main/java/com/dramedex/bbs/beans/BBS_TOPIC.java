/*
 * Holds one report parsed from JSON and makes it Parcelable so it can travel in an intent to the
 * detail screen. Fields are written and read back in one fixed order, and CREATOR is the entry
 * point Android uses to rebuild the object.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A report (topic) of the report columns: who wrote it, its text, time and pictures.
 */
public class BBS_TOPIC implements Parcelable {
    public int id;
    public String username;
    public String headjpg;
    public String content;
    public String updated_at;
    /** Picture urls as the server sends them, comma separated; may be "" or hold "null". */
    public String jpg;

    /**
     * A missing key leaves -1 in id and "" in the text fields.
     */
    public BBS_TOPIC(JSONObject jsonObject) {
        id = jsonObject.optInt("id", -1);
        username = jsonObject.optString("username", "");
        headjpg = jsonObject.optString("headjpg", "");
        content = jsonObject.optString("content", "");
        updated_at = jsonObject.optString("updated_at", "");
        jpg = jsonObject.optString("jpg", "");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeString(this.headjpg);
        dest.writeString(this.content);
        dest.writeString(this.updated_at);
        dest.writeString(this.jpg);
    }

    /**
     * Reads the fields in writeToParcel's order; a mismatch would shift every later value into the
     * wrong field.
     */
    protected BBS_TOPIC(Parcel in) {
        this.id = in.readInt();
        this.username = in.readString();
        this.headjpg = in.readString();
        this.content = in.readString();
        this.updated_at = in.readString();
        this.jpg = in.readString();
    }

    public static final Creator<BBS_TOPIC> CREATOR = new Creator<BBS_TOPIC>() {
        @Override
        public BBS_TOPIC createFromParcel(Parcel source) {
            return new BBS_TOPIC(source);
        }

        @Override
        public BBS_TOPIC[] newArray(int size) {
            // Used when Android unmarshals an array of topics; the elements start out null.
            return new BBS_TOPIC[size];
        }
    };
}
