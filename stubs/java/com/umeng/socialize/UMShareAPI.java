// Stand-in for the Umeng share SDK: the entry object; it holds no platform sessions, so its calls do nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void release() {
    }

    /**
     * Empty here; the real one passes the result on to the platform that started the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
