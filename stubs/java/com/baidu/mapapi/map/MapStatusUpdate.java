// Stand-in for the Baidu map SDK: a camera change, applied to the map's current MapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;
    final float zoomBy;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, float zoomBy) {
        this.status = status;
        this.bounds = bounds;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        if (bounds != null) {
            // Only recentres here; the real SDK also changes the zoom so the whole box fits.
            return new MapStatus(bounds.getCenter(), current.zoom);
        }
        return new MapStatus(current.target, current.zoom + zoomBy);
    }
}
