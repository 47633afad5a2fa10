/*
 * Shows a static about page with the app version name from AppUtils and closes on any click.
 */
package com.dramedex.bbs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.util.AppUtils;

public class Activity_about extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_version)).setText("Version: " + AppUtils.getVersionName(this));
    }

    @Override
    protected final String getPageName() {
        return "关于我们";
    }

    /**
     * Only the back icon has this listener, so any click here means leave.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
