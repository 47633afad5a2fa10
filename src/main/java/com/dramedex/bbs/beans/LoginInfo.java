/*
 * Copies the stored user id, phone, avatar and nickname from the app's user preferences when
 * constructed; an absent key yields an empty string.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.application.MyApplication;

public class LoginInfo {

    public String userid;

    private String phone;
    private String jpg;
    private String name;

    public LoginInfo() {
        userid = MyApplication.getUserInfoPrefs().getString("USER_ID", "");

        phone = MyApplication.getUserInfoPrefs().getString("USER_PHONE", "");

        jpg = MyApplication.getUserInfoPrefs().getString("USER_AVATAR", "");

        name = MyApplication.getUserInfoPrefs().getString("USER_NICKNAME", "");
    }
}
