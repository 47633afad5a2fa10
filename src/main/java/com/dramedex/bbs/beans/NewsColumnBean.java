/*
 * Describes a news column and its side buttons, built either from a server JSONObject or from a
 * Parcel. The JSON constructor reads each field in its own try block, so one missing or mistyped
 * key does not stop the rest. On failure, the int fields fall back to -1 and name to an empty
 * string. The Parcel constructor mirrors writeToParcel field for field. equals and hashCode cover
 * every field, including the button list, so they rely on ButtonBEAN's own equality.
 */
package com.dramedex.bbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsColumnBean implements Parcelable {
    private int id;
    public String name;
    public int columnid;
    public int styleid;
    public List<ButtonBEAN> columnBEANList;

    /**
     * Example: {"id":3,"name":"x"} gives id 3, name "x", columnid -1, styleid -1 and an empty
     * button list.
     */
    public NewsColumnBean(JSONObject jsonObject) {
        super();

        try {
            id = jsonObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
            id = -1;//可以标识错误的产生,处理
            //发生了ERROR
        }

        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
            name = "";
            //发生了ERROR
        }

        try {
            columnid = jsonObject.getInt("columnid");
        } catch (JSONException e) {
            e.printStackTrace();
            columnid = -1;
            //发生了ERROR
        }

        try {
            styleid = jsonObject.getInt("styleid");
        } catch (JSONException e) {
            e.printStackTrace();
            styleid = -1;
            //发生了ERROR
        }

        //parse the last buttonArray
        columnBEANList = new ArrayList<>();

        // The list is created before this block, so it is never null after JSON parsing. If an
        // element fails partway through, the buttons already added are kept and the rest are
        // skipped.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("sideid");
            for (int i = 0; i < jsonArray.length(); i++) {
                columnBEANList.add(new ButtonBEAN(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsColumnBean)) return false;

        NewsColumnBean bean = (NewsColumnBean) o;

        if (id != bean.id) return false;
        if (columnid != bean.columnid) return false;
        if (styleid != bean.styleid) return false;
        if (name != null ? !name.equals(bean.name) : bean.name != null) return false;
        return columnBEANList != null ? columnBEANList.equals(bean.columnBEANList) : bean.columnBEANList == null;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.columnid);
        dest.writeInt(this.styleid);
        // writeTypedList pairs with createTypedArrayList, which rebuilds each ButtonBEAN through
        // its CREATOR.
        dest.writeTypedList(this.columnBEANList);
    }

    protected NewsColumnBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.columnid = in.readInt();
        this.styleid = in.readInt();
        this.columnBEANList = in.createTypedArrayList(ButtonBEAN.CREATOR);
    }

    public static final Creator<NewsColumnBean> CREATOR = new Creator<NewsColumnBean>() {
        @Override
        public NewsColumnBean createFromParcel(Parcel source) {
            return new NewsColumnBean(source);
        }

        @Override
        public NewsColumnBean[] newArray(int size) {
            return new NewsColumnBean[size];
        }
    };

    @Override
    public int hashCode() {
        // Starts from id and folds in the remaining fields with the 31 multiplier, matching the
        // fields that equals compares.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + columnid;
        result = 31 * result + styleid;
        result = 31 * result + (columnBEANList != null ? columnBEANList.hashCode() : 0);
        return result;
    }
}
