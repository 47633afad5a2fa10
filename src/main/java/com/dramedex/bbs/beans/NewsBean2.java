/*
 * Carries one news list entry, with its cover picture and child pictures, both as a greenDAO
 * entity and as a Parcelable. The key constructor sets only id and column_id. The Parcel path
 * copies every other non-transient field in a fixed order, and the Parcel constructor must read
 * them in exactly the order writeToParcel writes them. equals and hashCode use id alone, so
 * entries with the same id match in collections whatever their other fields hold.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.NewsBean2Dao;

import java.util.ArrayList;

public class NewsBean2 implements Parcelable {

    /**
     * These transient session links are left out of the Parcel, so a bean rebuilt from a Parcel
     * starts detached.
     */
    public transient DaoSession daoSession;
    public transient NewsBean2Dao myDao;
    public Long id;
    public int column_id;
    public String column_name;
    public String bundle_id;
    public int content_fromid;
    public int is_have_indexpic;
    private int click_num;
    public String outlink;
    public String title;
    public Pic_IMG indexpic;
    public long publish_time_stamp;
    public String content_url;
    public ArrayList<Pic_IMG> childs_data;



    protected NewsBean2(Parcel in) {
        id = in.readLong();
        column_id = in.readInt();
        column_name = in.readString();
        bundle_id = in.readString();
        content_fromid = in.readInt();
        is_have_indexpic = in.readInt();
        click_num = in.readInt();
        outlink = in.readString();
        title = in.readString();
        indexpic = in.readParcelable(Pic_IMG.class.getClassLoader());
        publish_time_stamp = in.readLong();
        content_url = in.readString();
        // createTypedArrayList pairs with writeTypedList, rebuilding each element through
        // Pic_IMG.CREATOR.
        childs_data = in.createTypedArrayList(Pic_IMG.CREATOR);
    }

    public static final Creator<NewsBean2> CREATOR = new Creator<NewsBean2>() {
        @Override
        public NewsBean2 createFromParcel(Parcel in) {
            return new NewsBean2(in);
        }

        @Override
        public NewsBean2[] newArray(int size) {
            return new NewsBean2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.column_id);
        dest.writeString(this.column_name);
        dest.writeString(this.bundle_id);
        dest.writeInt(this.content_fromid);
        dest.writeInt(this.is_have_indexpic);
        dest.writeInt(this.click_num);
        dest.writeString(this.outlink);
        dest.writeString(this.title);
        // writeParcelable stores the class name along with the object, so the matching
        // readParcelable needs the Pic_IMG class loader.
        dest.writeParcelable(this.indexpic, flags);
        dest.writeLong(this.publish_time_stamp);
        dest.writeString(this.content_url);
        dest.writeTypedList(this.childs_data);
    }

    public NewsBean2(Long id, int column_id) {
        this.id = id;
        this.column_id = column_id;
    }

    public NewsBean2() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsBean2)) return false;

        NewsBean2 news = (NewsBean2) o;

        return id != null ? id.equals(news.id) : news.id == null;

    }

    @Override
    public int hashCode() {
        // Identity is id alone, as in equals.
        return id != null ? id.hashCode() : 0;
    }
}
