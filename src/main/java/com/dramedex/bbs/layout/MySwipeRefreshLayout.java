/*
 * Lets a scrolling view other than the layout's direct child decide when the pull-to-refresh
 * gesture may start.
 */
package com.dramedex.bbs.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout that starts a refresh only when the view given to setViewGroup is
 * scrolled to its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View viewGroup;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(View viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null) {
            // canScrollVertically(-1) is true while the view can still scroll up, that is, while
            // it isn't at its top. In that case the layout leaves the pull to that view instead of
            // refreshing.
            return viewGroup.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
