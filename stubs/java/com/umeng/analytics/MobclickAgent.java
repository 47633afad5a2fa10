// Stand-in for the Umeng analytics SDK: records page starts/ends and events in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Pages started and not yet ended, in order. */
    public static final List<String> startedPages = new ArrayList<>();
    /** Event ids in the order they were reported. */
    public static final List<String> events = new ArrayList<>();
    /** The attributes of each reported event, at the same index as its id in events. */
    public static final List<Map<String, String>> eventMaps = new ArrayList<>();

    public static void onPageStart(String pageName) {
        startedPages.add(pageName);
    }

    public static void onPageEnd(String pageName) {
        startedPages.remove(pageName);
    }

    /**
     * Empty here; the real agent uses these calls to time sessions.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        eventMaps.add(map);
    }
}
