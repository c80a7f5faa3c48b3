/*
 * Checks the watch-facing WeatherInfoProvider service. setUp registers Atlanta, marks the app as
 * running and installs weather built from an inline JSON. connect creates the service and opens an
 * accessory socket, and ask sends a JSON request on channel 104 and waits for the JSON reply.
 * Tests cover the current-weather reply, the hourly widget list under shifted device clocks,
 * opening the app, broadcast-driven refreshes and the case where the accessory SDK is unsupported.
 * tearDown restores the default time zone and the SA unsupported flag, because tests change both.
 */
package com.weather.Weather.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.Weather.app.WeatherController;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.DalPrefs;
import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.TurboSunSets;
import com.weather.util.UnitType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoProviderTest {
    /**
     * Prints the offset as +hh:mm, for example -05:00, after whole seconds.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    /**
     * Prefix shared by the broadcast actions and their extra keys.
     */
    private static final String KEY = "com.weather.Weather.gear.";

    private final Application context = RuntimeEnvironment.getApplication();
    private final SavedLocation atlanta = new SavedLocation("30339:4:US", 33.87, -84.46, "Atlanta, GA", null, -5);
    /**
     * Captured before any test changes it, so tearDown can put the JVM default zone back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private SASocket watch;

    @Before
    public void setUp() {
        FixedLocations.getInstance().addLocation(atlanta);
        DalPrefs.getInstance().putBoolean(DalPrefs.Keys.IS_APP_RUNNING, true);
        giveWeather(0);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        SA.setUnsupported(null);
    }

    /** Atlanta's weather in the given offset; its hours start at the current one. */
    private void giveWeather(int offsetMinutes) {
        // Example: with offsetMinutes 30 at 09:05 UTC the local time there is 09:35, so the first
        // hour is 09:00+00:30.
        ZonedDateTime hour = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(offsetMinutes * 60)).truncatedTo(ChronoUnit.HOURS);
        JSONArray times = new JSONArray();
        for (int i = 0; i < 6; i++) {
            times.put(hour.plusHours(i).format(ISO));
        }
        // Fields shared by the day and night parts; its closing brace ends each part's object.
        String part = "icon:[32], phrase:['Sunny'], precipPct:[20], precipType:['rain'], snowRange:['']}";
        // The arguments fill in sunrise five hours before the first hour, sunset three and a half
        // hours after it, the daily validDate as the first hour, and the six hourly times; %1$s
        // reuses the observation sunrise as the daily sunrise.
        String json = ("{id:'33.87,-84.46', vt1observation:{temperature:72, icon:32, windSpeed:5, windDirCompass:'NW', sunrise:'%s',"
                + " sunset:'%s'}, vt1dailyforecast:{validDate:['%3$s'], sunrise:['%1$s'], day:{temperature:[80], " + part
                + ", night:{temperature:[60], " + part + "}, vt1alerts:{headlineText:['Heat Advisory'], severityCode:[3]},"
                + " vt1hourlyforecast:{validTime:%4$s, temperature:[72,71,70,69,68,67], icon:[32,32,30,28,26,11],"
                + " precipPct:[0,0,0,0,0,0], precipType:['r','r','r','r','r','r']}}").formatted(hour.minusHours(5).format(ISO),
                hour.plusHours(3).plusMinutes(30).format(ISO), hour.format(ISO), times);
        // Replaces Atlanta's facades, so a later call overrides the data installed by setUp.
        FlagshipApplication.getInstance().getWeatherDataManager().setFacades(atlanta,
                new PlusThreeFacade(atlanta, TurboSunSets.create(json, false, UnitType.ENGLISH, RecordSets.RecordSetsSource.NETWORK)));
    }

    private void connect() {
        // Each call builds a new service and replaces the socket kept in watch.
        watch = Robolectric.buildService(WeatherInfoProvider.class).create().get().requestServiceConnection(new SAPeerAgent());
    }

    private JSONObject ask(String request) throws Exception {
        watch.onReceive(104, request.getBytes(StandardCharsets.UTF_8));
        return answer();
    }

    private JSONObject answer() throws Exception {
        // Waits up to 5000 ms for the next message the service sends; the reply must come back on
        // the same channel, 104.
        SASocket.Message message = watch.awaitSent(5000);
        assertNotNull("no answer", message);
        assertEquals(104, message.channelId);
        return new JSONObject(new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void currentWeatherIsSentToTheWatch() throws Exception {
        connect();
        JSONObject reply = ask("{msgId:'weather-data-req', width:40, height:40}");
        // Temperatures get a degree sign and wind reads as direction, speed and mph; 20% matches
        // the daily parts' precipPct, not the hourly zeros.
        assertEquals("success 72° 80° 60° NW 5 mph 20%", String.join(" ", reply.getString("result"), reply.getString("temp"),
                reply.getString("maxTemp"), reply.getString("minTemp"), reply.getString("wind"), reply.getString("precip")));
        // One headline in vt1alerts gives alertSize 1, with its severity code 3.
        assertEquals("true Heat Advisory 3 1", reply.getBoolean("isAlert") + " " + reply.getString("alertMessage") + " "
                + reply.getInt("severity") + " " + reply.getInt("alertSize"));
        assertFalse(reply.getJSONObject("icon").getString("image").isEmpty());
        assertFalse(reply.getJSONObject("alwaysOnIcon").getString("image").isEmpty());
    }

    /** Sets the device's zone so that its clock reads hour:minute now; returns its offset in minutes. */
    private static int deviceAt(int hour, int minute) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Adding 720 before floorMod and subtracting it afterwards keeps the offset within
        // -720..719 minutes. Example: wanting 12:30 at 03:10 UTC gives 750 - 190 + 720 = 1280, so
        // the offset is +560 minutes (+09:20). Wanting 9:30 at 20:00 UTC gives -630 minutes.
        int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        return offset;
    }

    @Test
    public void hourlyListLeavesOutTheCurrentHour() throws Exception {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The weather's hours then start at the device's current hour, 12:00.
        giveWeather(deviceAt(12, 30));
        connect();
        JSONObject reply = ask("{msgId:'widget-data-req'}");
        // the current weather, then 13:00 to 17:00; noon is the current hour, not a forecast one
        assertEquals("12 6 -1 4", reply.getString("firstHour") + " " + reply.getInt("count") + " " + reply.getInt("sunrisePos")
                + " " + reply.getInt("sunsetPos"));
        JSONArray hours = reply.getJSONArray("hours");
        // Entry 1 being 71°, the 13:00 forecast, shows that the forecast's own 12:00 entry is
        // skipped; entry 5 is the last forecast, 67°.
        assertEquals("72° 71° 67°", hours.getJSONObject(0).getString("temp") + " " + hours.getJSONObject(1).getString("temp")
                + " " + hours.getJSONObject(5).getString("temp"));
        // the same at noon on a 12-hour clock, whose calendar hour then reads 0
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        giveWeather(deviceAt(12, 30));
        assertEquals(6, ask("{msgId:'widget-data-req'}").getInt("count"));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");

        // at hh:30 in a location 30 minutes ahead it is already the next hour there (asked again if the minute turned)
        int count;
        do {
            // The device reads 9:30 and the weather is built 30 minutes ahead, where the current
            // hour is 10:00. A count of 6 means that first forecast hour was dropped as the
            // current one rather than kept beside it.
            giveWeather(deviceAt(9, 30) + 30);
            count = ask("{msgId:'widget-data-req'}").getInt("count");
        } while (ZonedDateTime.now().getMinute() != 30);
        assertEquals(6, count);
    }

    @Test
    public void openRequestStartsTheAppOnTheSavedLocation() throws Exception {
        DalPrefs.getInstance().putBoolean(DalPrefs.Keys.IS_APP_RUNNING, false);
        connect();
        watch.onReceive(104, "{msgId:'twc-open-req'}".getBytes(StandardCharsets.UTF_8));
        Intent started = null;
        // Polls up to 50 times at 100 ms, about five seconds, since the start may come after
        // onReceive returns; if none comes, started stays null and the next line fails.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(context).getNextStartedActivity();
        }
        assertEquals(WeatherController.class.getName(), started.getComponent().getClassName());
        assertEquals("30339:4:US", started.getStringExtra("com.weather.Weather.ui.LOCATION_KEY"));
    }

    private JSONObject broadcast(Intent intent) throws Exception {
        // Idling the main looper runs the registered receivers before the test waits for what they
        // send to the watch.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return answer();
    }

    @Test
    public void appBroadcastsSendFreshDataToTheWatch() throws Exception {
        DalPrefs.getInstance().putBoolean(DalPrefs.Keys.IS_APP_RUNNING, false);
        connect();
        assertEquals("72°", ask("{msgId:'weather-data-req', width:40, height:40}").getString("temp"));
        // Severity 0 gives isAlert false, and the reply carries the broadcast's 55° instead of the
        // data's 72°.
        JSONObject refreshed = broadcast(new Intent(KEY + "action.REFRESH").putExtra(KEY + "LOCATION_NAME_KEY", "atlanta, ga")
                .putExtra(KEY + "TEMPERATURE_KEY", "55°").putExtra(KEY + "ICON_KEY", 11).putExtra(KEY + "ALERT_SEVERITY_KEY", 0));
        assertEquals("55° false", refreshed.getString("temp") + " " + refreshed.getBoolean("isAlert"));
        // another app, which lacks the app's permission, is not heard
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package lets createPackageContext return a context that sends as that
        // package.
        shadowOf(context.getPackageManager()).installPackage(other);
        context.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(KEY + "action.UPDATE").putExtra("info", "gear"));
        shadowOf(Looper.getMainLooper()).idle();
        // A 500 ms wait with nothing sent shows the UPDATE was ignored.
        assertNull(watch.awaitSent(500));
        // From the app itself the same UPDATE is answered, with 72° from the weather data rather
        // than the 55° of the earlier REFRESH.
        assertEquals("72°", broadcast(new Intent(KEY + "action.UPDATE").putExtra("info", "gear")).getString("temp"));
        // the helper answers UPDATE_WEATHER with a REFRESH of the app's weather
        JSONObject updated = broadcast(new Intent("com.weather.gear.action.UPDATE_WEATHER"));
        assertEquals("72° 80° Heat Advisory 3", updated.getString("temp") + " " + updated.getString("maxTemp") + " "
                + updated.getString("alertMessage") + " " + updated.getInt("severity"));
    }

    @Test
    public void unsupportedAccessoryStopsTheProvider() throws JSONException {
        // DEVICE_NOT_SUPPORTED makes the service stop itself on create, while
        // LIBRARY_UPDATE_IS_RECOMMENDED leaves it running.
        SA.setUnsupported(SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
        assertTrue(shadowOf(Robolectric.buildService(WeatherInfoProvider.class).create().get()).isStoppedBySelf());
        SA.setUnsupported(SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED);
        assertFalse(shadowOf(Robolectric.buildService(WeatherInfoProvider.class).create().get()).isStoppedBySelf());
    }
}
