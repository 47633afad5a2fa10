// Stand-in for the Baidu map SDK: makes BitmapDescriptors from a Bitmap or a View.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, null);
    }

    /**
     * The View is kept as it is and getBitmap gives null, while the Baidu SDK turns the view into
     * a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null, view);
    }
}
