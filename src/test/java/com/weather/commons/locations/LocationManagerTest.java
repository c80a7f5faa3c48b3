/*
 * Tests how LocationManager picks the current location and how LocationUtils matches saved
 * locations. The first test subscribes this object to the data bus to collect change events and
 * unsubscribes in finally, so a failed assertion does not leave it registered. It then adds a
 * fixed and a followed location and checks which one becomes current with the location service
 * setting off and on. The second test checks key lookup across both kinds of location, and
 * nearest-match lookup against fixed locations only.
 */
package com.weather.commons.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.prefs.TwcPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /**
     * These coordinates differ from ATLANTA in QuickMenuAddButtonServiceTest; the nearness checks
     * below are measured from them.
     */
    private final SavedLocation atlanta = new SavedLocation("30339:4:US", 33.87, -84.46, "Atlanta, GA", null, -5);
    private final SavedLocation paris = new SavedLocation("75001:4:FR", 48.86, 2.34, "Paris", null, 1);
    private final List<CurrentLocationChangeEvent> events = new ArrayList<>();

    /**
     * While registered, the bus calls this for each CurrentLocationChangeEvent posted.
     */
    @Subscribe
    public void onChange(CurrentLocationChangeEvent event) {
        events.add(event);
    }

    @Test
    public void currentLocationFollowsTheLocationServiceSetting() {
        LocationManager manager = FlagshipApplication.getInstance().getLocationManager();
        DataAccessLayer.BUS.register(this);
        try {
            manager.setCurrentLocation();
            assertFalse(manager.hasLocation());
            // With no saved locations there is nothing to make current, and no event is posted.
            assertTrue(events.isEmpty());

            FixedLocations.getInstance().addLocation(atlanta);
            FollowMe.getInstance().setLocation(paris);
            manager.setCurrentLocation();
            // With the location service setting off, the fixed location wins over the followed
            // one.
            assertEquals(atlanta, manager.getCurrentLocation());

            TwcPrefs.getInstance().putBoolean(TwcPrefs.Keys.USE_LBS, true);
            manager.setCurrentLocation();
            assertEquals(paris, manager.getCurrentLocation());
            // One event for Atlanta and one for Paris.
            assertEquals(2, events.size());
            assertEquals(CurrentLocationChangeEvent.Cause.APP_RESTORE, events.get(1).getCause());
        } finally {
            DataAccessLayer.BUS.unregister(this);
        }
    }

    @Test
    public void alertsMatchSavedLocationsByKeyOrNearness() {
        FixedLocations.getInstance().addLocation(atlanta);
        FollowMe.getInstance().setLocation(paris);
        // The key of the followed location counts as in the list as well.
        assertTrue(LocationUtils.isInLocationsList("75001:4:FR"));
        assertFalse(LocationUtils.isInLocationsList("10001:4:US"));
        // The query point is 0.03° in latitude and 0.04° in longitude from Atlanta, close enough
        // to match.
        assertEquals(atlanta, LocationUtils.getNearestFixedLocation(33.90, -84.50));
        // This point is 0.12° in latitude and 0.27° in longitude from Atlanta, too far to match.
        assertNull(LocationUtils.getNearestFixedLocation(33.75, -84.39 + 0.2));
        // Paris's exact coordinates give no match, because Paris is only the followed location,
        // not a fixed one.
        assertNull(LocationUtils.getNearestFixedLocation(48.86, 2.34));
    }
}
