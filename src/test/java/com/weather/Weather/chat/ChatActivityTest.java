/*
 * Opens the chat share screen with a shareDetail view intent for a saved Atlanta location, waits
 * for it to finish, and checks that it launched a chooser wrapping a send intent whose text holds
 * the place, temperature, phrase and a weather.com link.
 */
package com.weather.Weather.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weather.Weather.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sharesTheCurrentConditionsAndCloses() throws Exception {
        ScreenTestSupport.save("Atlanta, GA", 33.749, -84.388);

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse("weather://shareDetail"), "location_type"))
                .create().get();

        // The screen finishes after its weather fetch and share are done, so finishing is the
        // signal to inspect.
        ScreenTestSupport.waitFor(screen::isFinishing);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link carries the coordinates rounded to two decimals, 33.749 to 33.75 and -84.388 to
        // -84.39.
        assertEquals("Atlanta, GA: 48\u00B0F, Sunny http://www.weather.com/weather/today/l/33.75,-84.39",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
