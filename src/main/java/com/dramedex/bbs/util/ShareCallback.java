/*
 * Listens to share outcomes from the Umeng social library and shows a short toast for success,
 * failure or cancel, using the activity given at construction as the toast's context; the start of
 * a share shows nothing.
 */
package com.dramedex.bbs.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Reports the outcome of a share in a toast.
 */
public class ShareCallback implements UMShareListener {

    /**
     * Kept for as long as this listener lives, since every toast needs it as context.
     */
    private final Activity activity;

    public ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
