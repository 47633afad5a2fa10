/*
 * Applies one fixed set of WebView settings in a single call, so every web view it is used on
 * behaves alike.
 */
package com.dramedex.bbs.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsHelper {

    /**
     * JavaScript and DOM storage on, pinch zoom without the on-screen buttons, the default cache.
     */
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Built-in zoom controls must be on for pinch zoom to work; this line then hides their
        // on-screen buttons.
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
