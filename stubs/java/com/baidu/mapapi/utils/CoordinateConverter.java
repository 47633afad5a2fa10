// Stand-in for the Baidu map SDK: the coordinate converter; here the conversion keeps the point as given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /**
     * The real converter shifts a GPS point into Baidu's own coordinates; here the point is
     * returned unchanged and from is ignored.
     */
    public LatLng convert() {
        return coord;
    }
}
