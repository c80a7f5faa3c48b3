/*
 * Checks the URLs that WeatherDataUrls builds. The ski URL carries the default locale and the API
 * key from a system property. The turbo URL carries the rounded geocode, a language tag and a unit
 * letter. The shared data server starts once for the class, and the key and locale are reset after
 * each test.
 */
package com.weather.dal2.turbo.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weather.dal2.TwcDataServer;
import com.weather.dal2.config.DalConfigManager;
import com.weather.util.UnitType;
import com.weather.standin.WeatherDataServer;

import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataUrlsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        WeatherDataServer.startShared();
    }

    @After
    public void restore() {
        // Both the system property and the default locale are JVM-wide, so without this reset one
        // test's settings would reach the next.
        System.clearProperty(DalConfigManager.API_KEY_PROPERTY);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void skiUrlHasLocaleAndKey() {
        System.setProperty(DalConfigManager.API_KEY_PROPERTY, "k123");
        Locale.setDefault(Locale.GERMANY);
        // The German default locale appears in the path in underscore form, as de_DE.
        assertEquals(TwcDataServer.getDsxDataUrl() + "/wxd/v2/SkiResorts/de_DE/30339:4:US?api=k123",
                WeatherDataUrls.getSkiUrl("30339:4:US"));
    }

    @Test
    public void turboUrlCarriesGeocodeLanguageAndUnits() {
        // The old Hebrew code iw is expected in the URL as he-IL, in hyphenated tag form.
        Locale.setDefault(new Locale("iw", "IL"));
        // 33.749 and -84.386 are expected as 33.75 and -84.39, rounded to two decimals.
        String url = WeatherDataUrls.buildTurboUrl(33.749, -84.386, UnitType.METRIC);
        assertTrue(url, url.contains("&geocode=33.75,-84.39&format=json&language=he-IL&units=m&"));
        Locale.setDefault(Locale.US);
        // Without an explicit unit type, the unit follows the locale: US gives e and France gives
        // m. Under the French locale the geocode still uses a dot (1.50), not a comma.
        assertTrue(WeatherDataUrls.buildTurboUrl(1, 2).contains("&units=e&"));
        Locale.setDefault(Locale.FRANCE);
        String french = WeatherDataUrls.buildTurboUrl(1.5, -2.25);
        assertTrue(french, french.contains("geocode=1.50,-2.25&") && french.contains("&units=m&"));
    }
}
