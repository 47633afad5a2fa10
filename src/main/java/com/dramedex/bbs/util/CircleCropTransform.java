/*
 * A Picasso transformation that turns any bitmap into a round image of a fixed pixel size.
 * transform builds one shader matrix that both crops and scales, then paints a circle with it onto
 * a new square bitmap. It optionally strokes a ring over the edge and recycles the input. key
 * tells Picasso's cache which size and border variant a result belongs to.
 */
package com.dramedex.bbs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to its centred square, scales it to size x size and cuts it into a circle,
 * with a thin white ring round it when border is set (the default).
 */
public class CircleCropTransform implements Transformation {

    private final int size;
    private final boolean border;

    public CircleCropTransform(int size) {
        this(size, true);
    }

    public CircleCropTransform(int size, boolean border) {
        this.size = size;
        this.border = border;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        float scale = (float) size / side;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // preTranslate applies before the scale, so the centred square is first shifted to the
        // origin and then scaled: a 300 x 200 source with size 100 moves left by 50 and scales by
        // 0.5.
        matrix.preTranslate(-(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (border) {
            // The ring is a thirtieth of the size but at least one pixel: size 90 gives 3, size 20
            // gives 1.
            float strokeWidth = Math.max(1f, size / 30f);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            ring.setStrokeWidth(strokeWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - strokeWidth / 2f, ring);
        }
        // The result is always a new bitmap, and Picasso expects a transformation that returns a
        // different bitmap to recycle its source itself.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Both fields go into the key, so a bordered and a plain crop of the same image at the
        // same size are cached apart.
        return "circle(" + size + "," + border + ")";
    }
}
