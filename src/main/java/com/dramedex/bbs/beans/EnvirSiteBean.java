/*
 * Holds one monitoring site's name, coordinates and air readings, and lets it travel between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because a Parcel carries no field names. The CREATOR is what Android
 * uses to rebuild instances. equals and hashCode cover every field, so two beans with identical
 * readings at the same place are interchangeable in sets and maps.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EnvirSiteBean implements Parcelable {


    public String name;
    public int aqi;
    public int so2;
    /**
     * Boxed so a missing value can stay null, which is why it goes through writeValue and
     * readValue rather than writeDouble.
     */
    public Double co;
    public int pm10;
    public int o3;
    public int no2;
    public int pm25;
    public Double longitude;
    public Double latitude;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.aqi);
        dest.writeInt(this.so2);
        // writeValue writes a type tag before the value, so a null survives the round trip and
        // readValue at the matching position returns null.
        dest.writeValue(this.co);
        dest.writeInt(this.pm10);
        dest.writeInt(this.o3);
        dest.writeInt(this.no2);
        dest.writeInt(this.pm25);
        dest.writeValue(this.longitude);
        dest.writeValue(this.latitude);
    }

    public EnvirSiteBean() {
    }

    protected EnvirSiteBean(Parcel in) {
        this.name = in.readString();
        this.aqi = in.readInt();
        this.so2 = in.readInt();
        this.co = (Double) in.readValue(Double.class.getClassLoader());
        this.pm10 = in.readInt();
        this.o3 = in.readInt();
        this.no2 = in.readInt();
        this.pm25 = in.readInt();
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<EnvirSiteBean> CREATOR = new Parcelable.Creator<EnvirSiteBean>() {
        @Override
        public EnvirSiteBean createFromParcel(Parcel source) {
            return new EnvirSiteBean(source);
        }

        @Override
        public EnvirSiteBean[] newArray(int size) {
            return new EnvirSiteBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnvirSiteBean)) return false;

        EnvirSiteBean that = (EnvirSiteBean) o;

        if (aqi != that.aqi) return false;
        if (so2 != that.so2) return false;
        if (pm10 != that.pm10) return false;
        if (o3 != that.o3) return false;
        if (no2 != that.no2) return false;
        if (pm25 != that.pm25) return false;
        // Reference fields are compared null-safely: two nulls count as equal, while null against
        // a value does not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (co != null ? !co.equals(that.co) : that.co != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        return latitude != null ? latitude.equals(that.latitude) : that.latitude == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals checks using the 31 multiplier, so equal beans always
        // hash equal; null fields contribute 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + aqi;
        result = 31 * result + so2;
        result = 31 * result + (co != null ? co.hashCode() : 0);
        result = 31 * result + pm10;
        result = 31 * result + o3;
        result = 31 * result + no2;
        result = 31 * result + pm25;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        return result;
    }
}
