/*
 * Checks the rules that choose and order the home screen's +3 tiles. Each test builds vt1 products
 * as JSON around a single timestamp, wraps them in a PlusThreeFacade for a Denver location with a
 * chosen GMT offset, and asks PlusThreeTileGenerator for one tile or PlusThreeManager for the full
 * list. Because times are relative to the real clock, tests that depend on local hour pick the GMT
 * offset that places the location at the wanted hour.
 */
package com.weather.Weather.app;

import static com.weather.Weather.app.WeatherControllerTest.iso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.TurboSunSets;
import com.weather.standin.WeatherDataServer;
import com.weather.util.UnitType;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlusThreeRulesTest {
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    /**
     * Captured once per test instance so every generated timestamp shares one reference point.
     */
    private final long now = System.currentTimeMillis();
    private final Context context = RuntimeEnvironment.getApplication();
    private final PlusThreeTileGenerator generator = new PlusThreeTileGenerator();

    private static JSONArray list(int size, Object value) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < size; i++) {
            list.put(value);
        }
        return list;
    }

    /**
     * ISO times at now, now plus step, and so on; with step HOUR and size 3 that is now, now+1h
     * and now+2h.
     */
    private JSONArray times(int size, long step) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < size; i++) {
            list.put(iso(now + i * step));
        }
        return list;
    }

    private JSONObject observation(int icon, int feelsLike, long sunrise, long sunset) throws Exception {
        return new JSONObject().put("observationTime", iso(now)).put("temperature", 70).put("feelsLike", feelsLike)
                .put("icon", icon).put("sunrise", iso(sunrise)).put("sunset", iso(sunset));
    }

    private JSONObject hourly(int hours, int precip, int icon) throws Exception {
        return new JSONObject().put("validTime", times(hours, HOUR)).put("temperature", list(hours, 70))
                .put("icon", list(hours, icon)).put("precipPct", list(hours, precip)).put("precipType", list(hours, "rain"));
    }

    /**
     * Two days, 24 hours apart, with the same day and night parts; sunrises fall at now and
     * now+20h, so the second day's sunrise is in the future.
     */
    private JSONObject daily(int dayIcon) throws Exception {
        JSONObject part = new JSONObject().put("temperature", list(2, 60)).put("icon", list(2, dayIcon))
                .put("phrase", list(2, "")).put("precipPct", list(2, 0)).put("precipType", list(2, "rain"))
                .put("snowRange", list(2, ""));
        return new JSONObject().put("validDate", times(2, 24 * HOUR)).put("sunrise", times(2, 20 * HOUR))
                .put("day", part).put("night", part);
    }

    /**
     * The location's last argument is its GMT offset; the "id" entry is added to the products
     * before TurboSunSets parses them as English-unit network data.
     */
    private PlusThreeFacade facade(int gmtDiff, JSONObject products) throws Exception {
        SavedLocation location = new SavedLocation("80202:4:US", 39.742, -104.991, "Denver, CO", null, gmtDiff);
        return new PlusThreeFacade(location, TurboSunSets.create(products.put("id", "39.74,-104.99").toString(), false,
                UnitType.ENGLISH, RecordSets.RecordSetsSource.NETWORK));
    }

    /**
     * Null-tolerant so assertEquals can compare against an expected null when no tile is produced.
     */
    private String left(PlusThreeTile tile) {
        return tile == null ? null : tile.getTextLeft(context);
    }

    @Test
    public void significantChangeNeedsThirtyPercentAndSixtyIsLikely() throws Exception {
        // Each pair is the hourly precip percent and the expected left text with a threshold of
        // 30: 29 yields no tile, 45 is "possible" and 75 is "likely".
        for (Object[] c : new Object[][] {{29, null}, {45, "Rain possible"}, {75, "Rain likely"}}) {
            PlusThreeFacade f = facade(0, new JSONObject().put("vt1hourlyforecast", hourly(1, (Integer) c[0], 11)));
            assertEquals(c[1], left(generator.getSignificantChangeTile(f.getPrecip(),
                    f.getCurrentData().getSavedLocation(), f.getHourlyData(), 30)));
        }
        PlusThreeFacade wetNow = facade(0, new JSONObject().put("vt1hourlyforecast", hourly(1, 75, 11)));
        // The same 75% forecast yields no tile when the final argument is 11 instead of 30 and the
        // location is null.
        assertNull(generator.getSignificantChangeTile(wetNow.getPrecip(), null, wetNow.getHourlyData(), 11));
    }

    @Test
    public void sunriseBeforeItThenTomorrowsAfterSunsetAndSunsetFromElevenOn() throws Exception {
        // Sunrise one hour ahead gives a "Sunrise" tile showing today's sunrise.
        PlusThreeFacade before = facade(0, new JSONObject().put("vt1observation", observation(32, 70, now + HOUR, now + 9 * HOUR)));
        PlusThreeTile tile = generator.getSunriseSunsetTile(null, before.getCurrentData(), before.getDailyData());
        assertEquals("Sunrise", tile.getTextLeft(context));
        assertEquals(before.getCurrentData().getSunrise(), tile.getTextRight(context));

        PlusThreeFacade after = facade(0, new JSONObject().put("vt1observation", observation(32, 70, now - 9 * HOUR, now - HOUR))
                .put("vt1dailyforecast", daily(32)));
        tile = generator.getSunriseSunsetTile(null, after.getCurrentData(), after.getDailyData());
        // Both sunrise and sunset are past, so the tile shows the sunrise of the second daily
        // entry.
        assertEquals(after.getDailyData().dailyWeatherList.get(1).getSunrise(), tile.getTextRight(context));

        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        for (int localHour : new int[] {9, 13}) {
            // Picks an offset in -12..11 with utcHour plus offset equal to localHour mod 24; +36
            // keeps the dividend positive. For utcHour 20 and localHour 9: (9-20+36)%24-12 = 1-12
            // = -11, and 20-11 = 9.
            int gmtDiff = (localHour - utcHour + 36) % 24 - 12;
            PlusThreeFacade day = facade(gmtDiff, new JSONObject().put("vt1observation", observation(32, 70, now - HOUR, now + HOUR)));
            tile = generator.getSunriseSunsetTile(day.getCurrentData().getSavedLocation(), day.getCurrentData(), null);
            // Between sunrise and sunset, only the 13:00 location gets a "Sunset" tile; at 9:00
            // there is none.
            assertEquals(localHour == 13 ? "Sunset" : null, left(tile));
            // With no location the generator gives no tile at either hour.
            assertNull(generator.getSunriseSunsetTile(null, day.getCurrentData(), null));
        }
    }

    @Test
    public void rainAlertCodesHaveTheirLabels() {
        assertEquals("Rain starting", new RainAlertType(2, context).getProductTypeString());
        assertEquals("Sleet starting", new RainAlertType(8, context).getProductTypeString());
        // Code 5 has no label and yields the empty string.
        assertEquals("", new RainAlertType(5, context).getProductTypeString());
    }

    private List<PlusThreeTile> tiles(PlusThreeFacade facade) throws InterruptedException {
        // A blocking queue hands the tiles over from whichever thread calls setTiles to the test
        // thread.
        final LinkedBlockingQueue<List<PlusThreeTile>> shown = new LinkedBlockingQueue<>();
        new PlusThreeManager(new HomeScreenUI() {
            @Override
            public void setTiles(List<PlusThreeTile> tiles, PlusThreeTile videoTile) {
                shown.add(tiles);
            }

            @Override
            public void clearTiles() {
            }
        }).onPlusThreeFacade(facade);
        // Returns null if no tiles arrive within 20 seconds, which then fails the size check.
        return shown.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void tilesGoByPriorityUpToThreeAndTodayTonightShowsWithoutSignificantChange() throws Exception {
        // Starts the shared weather data server before PlusThreeManager runs.
        WeatherDataServer.startShared();
        JSONObject precip = new JSONObject().put("validTime", times(1, HOUR)).put("eventType", list(1, 1))
                .put("imminence", list(1, 1)).put("intensity", list(1, 0));
        List<PlusThreeTile> tiles = tiles(facade(0, new JSONObject()
                .put("vt1observation", observation(30, 80, now - HOUR, now + HOUR)).put("vt1dailyforecast", daily(4))
                .put("vt1lightning", new JSONObject().put("distance", list(1, 3)).put("directionCardinal", list(1, "N")))
                .put("vt1precipitation", precip)));
        // Four candidate tiles are offered, but only three are shown, in priority order.
        assertEquals(3, tiles.size());
        assertEquals("Lightning", left(tiles.get(0)));
        assertEquals("Severe storms", left(tiles.get(1)));
        assertEquals("Rain likely", left(tiles.get(2)));

        // at 9 AM there, before the sunset tile's hours; no feels-like reading
        JSONObject wet = observation(12, 70, now - HOUR, now + HOUR);
        wet.remove("feelsLike");
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset that makes local time 9 AM, computed as in the sunrise test; a 24-hour hourly
        // forecast of 80% rain.
        PlusThreeFacade rainy = facade((9 - utcHour + 36) % 24 - 12, new JSONObject().put("vt1observation", wet)
                .put("vt1hourlyforecast", hourly(24, 80, 12)));
        tiles = tiles(rainy);
        // Only one tile appears for this data, and its right text summarises the rain.
        assertEquals(1, tiles.size());
        assertEquals("Mostly rain", tiles.get(0).getTextRight(context));
        // Asked directly with a null third argument, the generator gives no such tile.
        assertNull(generator.getNoSignificantChangeTile(rainy.getHourlyData(), rainy.getCurrentData(), null));
    }
}
