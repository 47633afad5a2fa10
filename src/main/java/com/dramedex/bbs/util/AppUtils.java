/*
 * Holds static helpers that other classes call directly; none keeps state between calls. They
 * cover screen-unit conversion, toasts shown on the application context so that no activity is
 * needed, and storage and package queries. They also report events through MobclickAgent, where
 * each helper builds a fresh map of string attributes for a single onEvent call.
 */
package com.dramedex.bbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: at density
        // 2.75, 10 dp is 27.5 and becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font size setting, and rounds the
        // same way: 42 px at 3.0 gives 14.5, which is cast to 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void showBusyHint() {
        // Uses the application context, so it can be called without an activity and after one is
        // gone.
        Toast.makeText(MyApplication.getInstance(), "正在处理,请稍候", Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingHint() {
        Toast.makeText(MyApplication.getInstance(), "正在加载,请稍候", Toast.LENGTH_SHORT).show();
    }

    public static void showDataError() {
        Toast.makeText(MyApplication.getInstance(), R.string.fail_data_error, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError() {
        Toast.makeText(MyApplication.getInstance(), R.string.fail_http_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onDestroy: cancels the requests the activity tagged with itself.
     */
    public static void releaseResources(Activity activity) {
        OkHttpUtils.getInstance().cancelTag(activity);
    }

    /**
     * The app's folder of that name on external storage, created if missing.
     */
    public static String getDirPath(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        // mkdirs returns false when the folder already exists; the result is ignored and the path
        // is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's cache folder of that name on external storage, created if missing. It lies beside
     * the external cache dir, not in it: the settings screen counts and clears the two apart.
     */
    public static String getCachePath(Context context, String name) {
        // The name becomes a path below the external files dir, so "img" gives the folder
        // cache/img inside it.
        File dir = context.getExternalFilesDir("cache/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 stands for an unknown version when the package can't be found; getVersionName
            // gives "" in that case.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, so the result is false. It is true only when the active
        // network is connected and of Wi-Fi type, not merely when Wi-Fi is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The url of an image to show at width x height. The server serves every image at one size
     * and the caller's transformation scales it, so the url stays as it is; an empty one becomes
     * null, which Picasso takes as "no image" (an empty string would make it throw).
     */
    public static String buildImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url;
    }

    /**
     * A page title for the title bar: line breaks and runs of spaces become one space.
     */
    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        // Every run of whitespace, including tabs and line breaks, becomes one space before the
        // ends are trimmed: " A\n\n  B " gives "A B".
        return title.replaceAll("\\s+", " ").trim();
    }

    /**
     * The icon for a weather code of the weather feed, or -1 for a code it doesn't know.
     */
    public static int getWeatherIcon(int code) {
        // The checks run in order and their ranges don't overlap. For example, 19 gives rain, 18
        // gives fog and 30 gives sand, while 32 matches nothing and gives -1, which a caller must
        // check for before using the result as a drawable.
        if (code == 0) {
            return R.drawable.weather_clear;
        }
        if (code == 1) {
            return R.drawable.weather_cloudy;
        }
        if (code == 2) {
            return R.drawable.weather_overcast;
        }
        if (code >= 3 && code <= 12 || code == 19 || code >= 21 && code <= 25) {
            return R.drawable.weather_rain;
        }
        if (code >= 13 && code <= 17 || code >= 26 && code <= 28) {
            return R.drawable.weather_snow;
        }
        if (code == 18 || code == 53) {
            return R.drawable.weather_fog;
        }
        if (code == 20 || code >= 29 && code <= 31) {
            return R.drawable.weather_sand;
        }
        return -1;
    }

    public static void reportEvent(Context context, String eventId, String label) {
        Map<String, String> map = new HashMap<>();
        // The label is sent as the single attribute "label"; a new map is built for each call so
        // that events don't share attributes.
        map.put("label", label);
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void logEvent(Context context, String name, String eventId, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("label", label);
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void recordPageView(Context context, String column, String title, String url) {
        // Reports under the fixed event id "PageView" with three attributes, so one event id
        // covers every page and the column, title and url tell the pages apart.
        Map<String, String> map = new HashMap<>();
        map.put("column", column);
        map.put("title", title);
        map.put("url", url);
        MobclickAgent.onEvent(context, "PageView", map);
    }
}
