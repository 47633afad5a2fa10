/*
 * Holds one saved article parsed from JSON. CollectionAdapter shows its title and jpg, opens its
 * url and sends its collectid when deleting it.
 */
package com.dramedex.bbs.beans;

import org.json.JSONObject;

/**
 * A saved article of /gov/user/mycollect. collectid is what /gov/user/delcollect takes.
 */
public class Collection {
    public String collectid;
    public String title;
    public String url;
    public String jpg;

    /**
     * A missing key leaves "".
     */
    public Collection(JSONObject jsonObject) {
        collectid = jsonObject.optString("collectid", "");
        title = jsonObject.optString("title", "");
        url = jsonObject.optString("url", "");
        jpg = jsonObject.optString("jpg", "");
    }
}
