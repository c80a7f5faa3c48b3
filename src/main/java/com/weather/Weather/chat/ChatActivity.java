/*
 * Shares the current location's conditions as a title and a site path built from its latitude and
 * longitude, then finishes. When the location or its conditions are not in memory at creation, it
 * shows the empty text, registers on the data bus and forces a refresh. The first non-empty
 * conditions that arrive are then shared. The waiting flag tracks whether the bus registration is
 * still open, so onDestroy unregisters only in that case.
 */
package com.weather.Weather.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.share.ShareSimpleUrlSupport;
import com.weather.commons.share.ShareableUrl;
import com.weather.commons.share.SimpleUrlSharer;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.samsung.R;

import java.util.Locale;

/**
 * Shares the current conditions of the current location through the app's sharer, then closes;
 * without data it shows the empty text, asks for a refresh and shares when the weather arrives.
 */
public class ChatActivity extends Activity {
    /**
     * True only while registered on the bus; cleared before unregistering on arrival, so onDestroy
     * does not unregister a second time.
     */
    private boolean waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlagshipApplication app = FlagshipApplication.getInstance();
        final SavedLocation location = app.getLocationManager().restoreCurrentLocation();
        final CurrentWeatherFacade now = app.getWeatherDataManager().getCurrentWeatherFacade(location);
        // Either missing piece means there is nothing to share yet, so the screen waits.
        if (location == null || now.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.screens_empty);
            setContentView(empty);
            waiting = true;
            DataAccessLayer.BUS.register(this);
            RequestManager.getInstance().doForcedRefresh();
            // Returns without sharing or finishing, so the screen stays open until weather
            // arrives.
            return;
        }
        share(location, now);
    }

    /**
     * The current location's weather (only that is posted), when it was not in memory at the start:
     * shared when it arrives.
     */
    @Subscribe
    public void onCurrentWeather(CurrentWeatherFacade now) {
        // Empty conditions are skipped, and the activity keeps waiting.
        if (!now.isEmpty()) {
            waiting = false;
            DataAccessLayer.BUS.unregister(this);
            // Shares with the arriving facade's location, not the one restored at creation, which
            // may have been null.
            share(now.getSavedLocation(), now);
        }
    }

    @Override
    protected void onDestroy() {
        if (waiting) {
            DataAccessLayer.BUS.unregister(this);
        }
        super.onDestroy();
    }

    private void share(final SavedLocation location, final CurrentWeatherFacade now) {
        new SimpleUrlSharer(this, new ShareSimpleUrlSupport(this, R.string.chat_share_subject, R.string.chat_share_message,
                R.string.chat_share_twitter, R.string.chat_share_chooser_title, "http://www.weather.com%s"))
                .share(new ShareableUrl() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.chat_share_title, location.getNickname(),
                                now.getCurrentTemp().format(), now.getPhrase());
                    }

                    @Override
                    public String getUrl() {
                        // Locale.US keeps a dot as the decimal separator; for example, lat 40.7128
                        // and lng -74.006 give /weather/today/l/40.71,-74.01.
                        return String.format(Locale.US, "/weather/today/l/%.2f,%.2f", location.getLat(), location.getLng());
                    }
                });
        // Finishes once share returns, on both the immediate path and the waiting path.
        finish();
    }
}
