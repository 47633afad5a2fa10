/*
 * Base for the app's activities. It gives subclasses a hook to read their intent before onCreate.
 * It also reports page and session timing to MobclickAgent on each resume and pause.
 */
package com.dramedex.bbs.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the subclass's onCreate body, so that body reads what preInit set.
        preInit();
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the intent into fields before onCreate. Empty by default.
     */
    protected void preInit() {
    }

    /**
     * The page name for analytics; null for none.
     */
    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = getPageName();
        // getPageName is called in both onResume and onPause, so it should return the same value
        // each time for page start and end to pair up.
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
        // Session timing is reported for every activity, even those with no page name.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
    }
}
