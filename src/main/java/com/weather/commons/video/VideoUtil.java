package com.weather.commons.video;

import android.content.res.Resources;

import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;
import com.weather.util.app.AbstractTwcApplication;

/**
 * Video settings and the local (DMA) playlist of a location.
 */
public final class VideoUtil {

    private VideoUtil() {
    }

    /**
     * Feed mode shows the playlist as cards that play in place, with a one-time welcome card.
     */
    public static boolean isVideoFeedModeEnabled() {
        return AbstractTwcApplication.getRootContext().getResources().getBoolean(R.bool.video_feed_mode);
    }

    /**
     * The DMA of a US zip-code location ("30339:4:US"), looked up by the zip's first three digits
     * in the video_dma_zip3 table ("303:524"); null for other locations and unknown areas.
     */
    public static Dma getDmaForUSLocations(SavedLocation location) {
        String[] key = location.getKeyTypeCountry().split(":");
        if (key.length == 3 && "4".equals(key[1]) && "US".equals(key[2]) && key[0].length() >= 3) {
            Resources resources = AbstractTwcApplication.getRootContext().getResources();
            String zip3 = key[0].substring(0, 3) + ":";
            for (String entry : resources.getStringArray(R.array.video_dma_zip3)) {
                if (entry.startsWith(zip3)) {
                    return new Dma(entry.substring(zip3.length()));
                }
            }
        }
        return null;
    }
}
