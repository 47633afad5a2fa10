/*
 * Carries the requested push state and writes it to shared preferences only once the Umeng push
 * service confirms the change; a failure leaves the stored state as it was.
 */
package com.dramedex.bbs.utils;

import android.content.Context;

import com.dramedex.bbs.application.MyApplication;
import com.umeng.message.IUmengCallback;

/**
 * Answer to turning push on or off: on success the new state is kept under "enable" in the
 * prefs "UmPush_toggle", where the settings screen reads it.
 */
public class PushCallback implements IUmengCallback {

    private final boolean enable;

    public PushCallback(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void onSuccess() {
        // apply writes asynchronously, so the value is readable in memory at once but reaches disk
        // later.
        MyApplication.getInstance().getSharedPreferences("UmPush_toggle", Context.MODE_PRIVATE)
                .edit().putBoolean("enable", enable).apply();
    }

    @Override
    public void onFailure(String s, String s1) {
    }
}
