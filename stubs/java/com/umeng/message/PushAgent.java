// Stand-in for the Umeng push SDK: keeps the enabled state and answers success to each enable/disable.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        // Calls back at once on the calling thread; the real SDK answers later, after its server
        // replies.
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }
}
