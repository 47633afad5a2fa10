/*
 * A Picasso transformation that scales a bitmap to a fixed width with a height in proportion,
 * reusing the source when no scaling is needed.
 */
package com.dramedex.bbs.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales the image to the given width, keeping its proportions.
 */
public class ResizeTransform implements Transformation {

    private final int width;

    public ResizeTransform(int width) {
        this.width = width;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Returning the source itself, unrecycled, tells Picasso nothing changed.
        if (source.getWidth() == width) {
            return source;
        }
        // The height keeps the ratio and is at least 1: a 1000 x 3 image at width 100 would round
        // to 0.
        int height = Math.max(1, Math.round((float) source.getHeight() * width / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may hand back the source itself, which then must not be recycled.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "resize(" + width + ")";
    }
}
