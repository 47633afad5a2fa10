// Stand-in for the Baidu map SDK: the state of one city's offline map download.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public String cityName;
    public int ratio;
}
