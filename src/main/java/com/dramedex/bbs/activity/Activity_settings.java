/*
 * Drives the settings screen: it shows the size of the app's cached data, switches push
 * notifications on or off, and routes to profile, password change, user agreement and about pages.
 * The size sum and the clear-cache action cover the same set: cache dir, shared_prefs and, when
 * external storage is mounted, the external cache and the html cache path. The push toggle starts
 * from the "enable" value in the "UmPush_toggle" prefs. Profile and password entries require a
 * stored USER_ID; otherwise they open login.
 */
package com.dramedex.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.greendao.DaoUtils;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.utils.FileUtils;
import com.dramedex.bbs.utils.PushCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;

public class Activity_settings extends BaseActivity implements View.OnClickListener {

    private TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_settings_umeng_push).setOnClickListener(this);
        findViewById(R.id.ll_settings_chpwd).setOnClickListener(this);
        findViewById(R.id.ll_settings_details).setOnClickListener(this);
        findViewById(R.id.ll_settings_protocol).setOnClickListener(this);
        findViewById(R.id.ll_settings_clearcache).setOnClickListener(this);
        findViewById(R.id.ll_settings_about).setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache);
        umengPushToggle = (ToggleButton) findViewById(R.id.tb_UmengPush);
        try {
            long cacheSize = FileUtils.getFolderSize(
                    getCacheDir());
            // Built from the fixed /data/data/<package> layout and counted only if it exists.
            File sharedPref = new File("/data/data/" + getPackageName() + "/shared_prefs");
            if (sharedPref.exists()) {
                cacheSize += FileUtils.getFolderSize(
                        sharedPref);
            }
            // External folders count only when media is mounted, the same condition the clear
            // action uses.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += FileUtils.getFolderSize(
                        getExternalCacheDir());
                File extraHtmlFile = new File(AppUtils.getCachePath(this, "html"));
                if (extraHtmlFile.exists()) {
                    cacheSize += FileUtils.getFolderSize(
                            extraHtmlFile);
                }
            }
            // If any size call throws, the text keeps its layout default; the toggle setup below
            // still runs because it sits after the try.
            cacheSizeText.setText(FileUtils.formatSize(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUmengPush_toggle();
    }

    private ToggleButton umengPushToggle;

    private void initUmengPush_toggle() {
        SharedPreferences pref = getApplication().getSharedPreferences(
                "UmPush_toggle", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the toggle on.
        boolean enable = pref.getBoolean("enable", true);
        if (enable) {
            umengPushToggle.setToggleOn();
        } else {
            umengPushToggle.setToggleOff();
        }
        // Each change asks the push agent to enable or disable, and the PushCallback is given the
        // requested state; this listener itself writes nothing to prefs.
        umengPushToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public final void onToggle(boolean b) {
                if (b) {
                    PushAgent.getInstance(getApplication()).enable(new PushCallback(true));
                } else {
                    PushAgent.getInstance(getApplication()).disable(new PushCallback(false));
                }
            }
        });
    }

    @Override
    protected final String getPageName() {
        return "用户设置";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_settings_details:
                // A stored USER_ID counts as logged in; its value is passed as the "userid" extra.
                if (MyApplication.getUserInfoPrefs().contains("USER_ID")) {
                    Intent intent = new Intent(this, Activity_details.class);
                    intent.putExtra("userid", MyApplication.getUserInfoPrefs()
                            .getString("USER_ID", ""));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, Activity_login.class));
                }
                break;
            case R.id.ll_settings_chpwd:
                if (MyApplication.getUserInfoPrefs().contains("USER_ID")) {
                    Intent intent = new Intent(this, Activity_SetPassword.class);
                    intent.putExtra("userid", MyApplication.getUserInfoPrefs().getString("USER_ID", ""));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, Activity_login.class));
                }
                break;
            case R.id.ll_settings_clearcache:
                // Clears DAO data, then deletes the same folders counted in onCreate.
                DaoUtils.getSingleTon().clearAll();
                File sharedPref = new File("/data/data/" + getPackageName() + "/shared_prefs");
                if (sharedPref.exists()) {
                    FileUtils.deleteFolder(sharedPref);
                }
                FileUtils.deleteFolder(getCacheDir());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileUtils.deleteFolder(
                            getExternalCacheDir());
                    File extraHtmlFile = new File(AppUtils.getCachePath(this, "html"));
                    if (extraHtmlFile.exists()) {
                        FileUtils.deleteFolder(
                                extraHtmlFile);
                    }
                }
                // Result 107 tells the caller a cleanup happened; the toast is shown after finish
                // is requested.
                setResult(107);
                finish();
                Toast.makeText(Activity_settings.this, "清理完成!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_settings_about:
                startActivity(new Intent(this, Activity_about.class));
                break;
            case R.id.ll_settings_protocol:
                // Opens the agreement page in Activity_webview with its URL and the column name as
                // the title extra.
                Intent i = new Intent(this, Activity_webview.class);
                i.putExtra("webview_url", "http://www.portal.example/envir/user/gongxi.html");
                i.putExtra("column_name", "用户协议");
                startActivity(i);
        }
    }
}
