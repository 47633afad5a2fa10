/*
 * Holds a reference to the web screen until releaseSA drops it.
 */
package com.dramedex.bbs.webview;

import com.dramedex.bbs.activity.Activity_webview;

/**
 * The object the web page sees as mInterfaceZW. The WebView keeps it for as long as it lives,
 * so the screen lets go of it in onDestroy through releaseSA().
 */
public class JsBridge {

    private Activity_webview activity;

    public JsBridge(Activity_webview activity) {
        this.activity = activity;
    }

    public void releaseSA() {
        // Clearing the field lets the activity be collected while the WebView still holds this
        // bridge.
        activity = null;
    }
}
