package com.weather.Weather.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.share.ShareSimpleUrlSupport;
import com.weather.commons.share.ShareableUrl;
import com.weather.commons.share.SimpleUrlSharer;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;

import java.util.Locale;

/**
 * Shares the current conditions of the current location through the app's sharer, then closes;
 * without data it shows the empty text.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlagshipApplication app = FlagshipApplication.getInstance();
        final SavedLocation location = app.getLocationManager().getCurrentLocation();
        final CurrentWeatherFacade now = app.getWeatherDataManager().getCurrentWeatherFacade(location);
        if (location == null || now.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.screens_empty);
            setContentView(empty);
            return;
        }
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
                        return String.format(Locale.US, "/weather/today/l/%.2f,%.2f", location.getLat(), location.getLng());
                    }
                });
        finish();
    }
}
