/*
 * Renders any drawable into a new ARGB_8888 bitmap by giving the drawable bounds equal to its own
 * size and drawing it on a canvas that wraps the bitmap.
 */
package com.dramedex.bbs.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * A new bitmap, the caller's own, with the drawable drawn into it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Shapes and colours have no size of their own: they are drawn at 1 x 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because with a drawable's default empty bounds nothing
        // would land on the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
