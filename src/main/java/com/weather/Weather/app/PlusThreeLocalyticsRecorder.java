package com.weather.Weather.app;

import com.weather.commons.analytics.Attribute;
import com.weather.commons.analytics.LocalyticsEvent;
import com.weather.commons.analytics.LocalyticsHandler;

import java.util.Collections;
import java.util.Map;

/**
 * Reports a tap on a +3 tile: the PLUS_THREE_TILE event with the tile's tag.
 */
public class PlusThreeLocalyticsRecorder {

    public void recordLocalytics(String tileTag) {
        Map<Attribute, String> attributes = Collections.<Attribute, String>singletonMap(LocalyticsEvent.PLUS_THREE_TILE, tileTag);
        LocalyticsHandler.getInstance().tagEvent(LocalyticsEvent.PLUS_THREE_TILE, attributes);
    }
}
