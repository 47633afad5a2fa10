/*
 * Holds one reply as parsed from its JSON object; the constructor fills every field, and no field
 * is ever null.
 */
package com.dramedex.bbs.beans;

import org.json.JSONObject;

/**
 * A reply to a report, one item of /gov/getcontributetalk's contributetalk list.
 */
public class BBS_REPLY {
    public int id;
    public String username;
    public String headjpg;
    public String content;
    public String updated_at;

    /**
     * A missing key leaves -1 in id and "" in the text fields.
     */
    public BBS_REPLY(JSONObject jsonObject) {
        id = jsonObject.optInt("id", -1);
        username = jsonObject.optString("username", "");
        headjpg = jsonObject.optString("headjpg", "");
        content = jsonObject.optString("content", "");
        updated_at = jsonObject.optString("updated_at", "");
    }
}
