// Stand-in for the Baidu map SDK: offline maps; it keeps the listener and the cities asked for, and downloads nothing.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.List;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private MKOfflineMapListener listener;
    private final List<Integer> started = new ArrayList<>();

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean start(int cityId) {
        if (!started.contains(cityId)) {
            started.add(cityId);
        }
        return true;
    }

    public boolean pause(int cityId) {
        started.remove(Integer.valueOf(cityId));
        return true;
    }

    /**
     * Always null here, so no city ever looks downloaded; the real SDK returns a city's download
     * state once one exists.
     */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }

    public void destroy() {
        listener = null;
        started.clear();
    }

    public MKOfflineMapListener getListener() {
        return listener;
    }

    public List<Integer> getStarted() {
        return started;
    }
}
