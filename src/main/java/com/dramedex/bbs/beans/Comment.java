/*
 * Holds one comment parsed from JSON; CommentAdapter shows its title, content and time, and opens
 * its url on a tap.
 */
package com.dramedex.bbs.beans;

import org.json.JSONObject;

/**
 * One of the user's comments (/gov/user/mycomment): the article's title and url, the text and
 * when it was written.
 */
public class Comment {
    public String title;
    public String url;
    public String content;
    public String time;

    /**
     * A missing key leaves "".
     */
    public Comment(JSONObject jsonObject) {
        title = jsonObject.optString("title", "");
        url = jsonObject.optString("url", "");
        content = jsonObject.optString("content", "");
        time = jsonObject.optString("time", "");
    }
}
