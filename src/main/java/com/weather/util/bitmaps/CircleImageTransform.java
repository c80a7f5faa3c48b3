package com.weather.util.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Picasso transformation that crops a picture to a circle of the given diameter. */
public class CircleImageTransform implements Transformation {
    private final int size;

    public CircleImageTransform(int size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle" + size;
    }
}
