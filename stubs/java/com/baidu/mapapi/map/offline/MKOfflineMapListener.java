// Stand-in for the Baidu map SDK: the listener of offline map downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
