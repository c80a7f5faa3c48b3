/*
 * Crops a Picasso image to a circle size pixels across: the source is scaled so its shorter side
 * equals size, centred, and painted through a shader into a circle on a new ARGB bitmap. key()
 * includes size, so each diameter is cached apart.
 */
package com.weather.util.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image's centre into a circle of the given diameter.
 */
public class CircleImageTransform implements Transformation {

    private final int size;

    public CircleImageTransform(int sizePx) {
        this.size = sizePx;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Example: a 200x100 source with size 50 gives scale 0.5, a 100x50 image shifted by -25 on
        // x and 0 on y, so its middle 50x50 fills the output.
        float scale = (float) size / Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Picasso's Transformation contract requires recycling the source when a new bitmap is
        // returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle(" + size + ")";
    }
}
