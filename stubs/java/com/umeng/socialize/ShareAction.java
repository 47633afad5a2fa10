// Stand-in for the Umeng share SDK: open() shows the display list as a plain list and reports the picked platform to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb web;
    private String text;
    private UMShareListener callback;
    private AlertDialog dialog;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Picking a row reports success at once without sharing anything; the real
                        // SDK hands the media to the picked platform's app and reports the outcome
                        // it gets back.
                        SHARE_MEDIA platform = displayList[which];
                        if (callback != null) {
                            callback.onStart(platform);
                            callback.onResult(platform);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }

    public UMShareListener getCallback() {
        return callback;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
