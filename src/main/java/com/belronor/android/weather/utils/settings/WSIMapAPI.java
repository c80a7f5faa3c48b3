package com.belronor.android.weather.utils.settings;

import java.util.List;

/**
 * The map layers a map screen offers.
 */
public interface WSIMapAPI {
    List<? extends GeoOverlayManager> getAvailableGeoOverlays();
}
