/*
 * A linear layout whose only changes are a black background and a touch handler that consumes
 * everything.
 */
package com.dramedex.bbs.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The black layer that holds a page's video while it plays full screen. It takes every touch so
 * none reaches the page beneath.
 */
public class FullscreenHolder extends LinearLayout {

    public FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch as handled, so no view behind this one receives it.
        return true;
    }
}
