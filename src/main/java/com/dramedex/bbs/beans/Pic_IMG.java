/*
 * Holds one picture address as four string parts plus a nullable storage key. The parts are joined
 * into a url only by toString. The object can be sent through Parcels field by field in a fixed
 * order.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture address as the servers send it (host, dir, filepath, filename), also stored by
 * greenDAO under id_nojson. The key is not part of the JSON; DaoUtils derives it.
 */
public class Pic_IMG implements Parcelable {

    public Long id_nojson;

    public String host;
    public String dir;
    public String filepath;
    public String filename;

    public Pic_IMG(Long id_nojson, String host, String dir, String filepath,
            String filename) {
        this.id_nojson = id_nojson;
        this.host = host;
        this.dir = dir;
        this.filepath = filepath;
        this.filename = filename;
    }

    /**
     * Leaves the key and all four parts null, so toString would then give "nullnullnullnull".
     */
    public Pic_IMG() {
    }

    /**
     * The full url of the picture, e.g. "http://img.example/" + "a/" + "2017/" + "1.jpg".
     */
    @Override
    public String toString() {
        // Adds no separators, so each part must already carry its own slashes. A null part is
        // appended as the text "null".
        return host + dir + filepath + filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor. writeValue lets a null key pass through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id_nojson);
        dest.writeString(this.host);
        dest.writeString(this.dir);
        dest.writeString(this.filepath);
        dest.writeString(this.filename);
    }

    protected Pic_IMG(Parcel in) {
        // readValue gives back null when a null key was written, so the cast keeps an absent key
        // absent instead of turning it into 0.
        this.id_nojson = (Long) in.readValue(Long.class.getClassLoader());
        this.host = in.readString();
        this.dir = in.readString();
        this.filepath = in.readString();
        this.filename = in.readString();
    }

    public static final Creator<Pic_IMG> CREATOR = new Creator<Pic_IMG>() {
        @Override
        public Pic_IMG createFromParcel(Parcel source) {
            return new Pic_IMG(source);
        }

        @Override
        public Pic_IMG[] newArray(int size) {
            return new Pic_IMG[size];
        }
    };
}
