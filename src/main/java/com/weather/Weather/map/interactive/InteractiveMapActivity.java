/*
 * Sets up the map screen. onCreate centres the map on the current location, asking the location
 * manager to set one if it has none, and starts at zoom 6. It then attaches an OverlayController
 * with the zoom buttons and builds the saved-locations overlay, which it turns on. getMapAPI
 * offers that overlay as the only geo overlay, and onDestroy detaches the controller before the
 * activity is torn down.
 */
package com.weather.Weather.map.interactive;

import android.os.Bundle;
import android.widget.TextView;

import com.belronor.android.framework.ui.map.WSIMapView;
import com.belronor.android.framework.ui.overlay.OverlayController;
import com.belronor.android.weather.ui.WSIMapActivity;
import com.belronor.android.weather.utils.settings.GeoOverlayManager;
import com.belronor.android.weather.utils.settings.WSIMapAPI;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.locations.LocationManager;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;

import java.util.Collections;
import java.util.List;

/**
 * The map screen: centred on the current location, with the saved locations as markers drawn
 * through an {@link OverlayController}.
 */
public class InteractiveMapActivity extends WSIMapActivity {
    private static final int START_ZOOM_LEVEL = 6;

    private WSIMapView mapView;
    private OverlayController overlayController;
    private SavedLocationsOverlay locationsOverlay;

    private final WSIMapAPI mapAPI = new WSIMapAPI() {
        @Override
        public List<? extends GeoOverlayManager> getAvailableGeoOverlays() {
            // The field is read on each call, so a call made before onCreate assigns it returns a
            // list holding null.
            return Collections.singletonList(locationsOverlay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_map);
        mapView = (WSIMapView) findViewById(R.id.interactive_map_view);

        LocationManager locationManager = FlagshipApplication.getInstance().getLocationManager();
        // Even after setCurrentLocation the current location can be null, so the map is centred
        // only when one exists.
        if (!locationManager.hasLocation()) {
            locationManager.setCurrentLocation();
        }
        SavedLocation current = locationManager.getCurrentLocation();
        if (current != null) {
            mapView.getController().setCenter(SavedLocationsOverlay.toGeoPoint(current));
        }
        mapView.setZoomLevel(START_ZOOM_LEVEL);

        // The controller must exist before the overlay, which adds itself to it in turnOnOverlay.
        overlayController = new OverlayController(this, mapView);
        mapView.getOverlays().add(overlayController);
        findViewById(R.id.interactive_map_zoom_in).setOnClickListener(overlayController.getZoomIn());
        findViewById(R.id.interactive_map_zoom_out).setOnClickListener(overlayController.getZoomOut());

        // The fixed-location list is handed over as is; the overlay indexes into it for drawing
        // and selection.
        locationsOverlay = new SavedLocationsOverlay(overlayController, locationManager.getFixedLocations(),
                (TextView) findViewById(R.id.interactive_map_selected));
        locationsOverlay.turnOnOverlay();
    }

    @Override
    public WSIMapAPI getMapAPI() {
        return mapAPI;
    }

    @Override
    protected void onDestroy() {
        // The controller is removed from the map and shut down before the superclass destroys the
        // activity.
        mapView.getOverlays().remove(overlayController);
        overlayController.onDestroy();
        super.onDestroy();
    }
}
