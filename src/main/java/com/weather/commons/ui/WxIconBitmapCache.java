/*
 * Decodes weather icon drawables by resource id through the app's root context. It keeps up to 32
 * bitmaps in one process-wide LRU cache, dropping the least recently used.
 */
package com.weather.commons.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.weather.util.app.AbstractTwcApplication;

/**
 * Weather icons decoded once and kept for reuse.
 */
public final class WxIconBitmapCache {

    private static final LruCache<Integer, Bitmap> CACHE = new LruCache<>(32);

    private WxIconBitmapCache() {
    }

    public static Bitmap getBitmap(int iconResId) {
        Bitmap bitmap = CACHE.get(iconResId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AbstractTwcApplication.getRootContext().getResources(), iconResId);
            // A failed decode is not cached, so that id is decoded again on every call and null is
            // returned each time.
            if (bitmap != null) {
                CACHE.put(iconResId, bitmap);
            }
        }
        return bitmap;
    }
}
