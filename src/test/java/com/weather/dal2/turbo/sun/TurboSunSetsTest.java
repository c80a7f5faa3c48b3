/*
 * Checks that TurboSunSets built from JSON text yields no records when a product is absent or its
 * arrays differ in length. A PlusThreeFacade over such sets must report placeholder values and
 * empty lists. hasDataFor must match a point only when it rounds to the geocode in the id.
 */
package com.weather.dal2.turbo.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.UnitType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TurboSunSetsTest {

    /**
     * Every test parses with the same arguments: false, metric units and the network source.
     */
    private static TurboSunSets parse(String json) {
        return TurboSunSets.create(json, false, UnitType.METRIC, RecordSets.RecordSetsSource.NETWORK);
    }

    @Test
    public void missingOrUnevenProductGivesNoRecordAndEmptyFacades() {
        // The hourly product has one validTime but empty value arrays, and there is no observation
        // product, so both records are expected to be null.
        TurboSunSets sets = parse("{\"id\": \"1.00,2.00\", \"vt1hourlyforecast\": {\"validTime\": [\"2026-12-18T08:00:00Z\"],"
                + " \"temperature\": [], \"icon\": [], \"precipPct\": [], \"precipType\": []}}");
        assertNull(sets.getObservationSunRecord());
        assertNull(sets.getHourlyForecastSunRecord());
        PlusThreeFacade facade = new PlusThreeFacade(new SavedLocation("k", 1, 2, "n", null, 0), sets);
        CurrentWeatherFacade current = facade.getCurrentData();
        assertTrue(current.isEmpty());
        // With no data, the sky code is the not-available constant and the temperature formats as
        // two dashes instead of a number.
        assertEquals(CurrentWeatherFacade.NOT_AVAILABLE_SKY_CODE, current.getSkyCode());
        assertEquals("--", current.getCurrentTemp().formatAbsValue());
        assertNull(current.getTurboWeatherAlertsFacade());
        assertTrue(facade.getDailyData().dailyWeatherList.isEmpty());
        assertTrue(facade.getHourlyData().getFilteredHourlyList().isEmpty());
    }

    @Test
    public void hasDataForComparesTheRoundedGeocode() {
        TurboSunSets sets = parse("{\"id\": \"33.75,-84.39\"}");
        // 33.7495 and -84.385 are expected to match the id once rounded to two decimals, while
        // 33.744 rounds to 33.74 and does not.
        assertTrue(sets.hasDataFor(33.7495, -84.385));
        assertTrue(sets.hasDataFor(new SavedLocation("k", 33.75, -84.39, "n", null, 0)));
        assertFalse(sets.hasDataFor(33.744, -84.39));
        // Swapping the arguments fails the match, so the order is latitude first, then longitude.
        assertFalse(sets.hasDataFor(-84.39, 33.75));
    }
}
