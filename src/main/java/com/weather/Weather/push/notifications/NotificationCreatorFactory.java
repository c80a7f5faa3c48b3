/*
 * Builds one NotificationCreator per alert product. Each creator pairs that product's message
 * parser with a fixed notification id and PushAlertReceiver, and overrides the title, text and
 * Intent the notification opens. Every Intent starts from alertIntent, which stores the alert's
 * fields under AlertResponseField names; some products then add a location key or a module id.
 * Only the severe and real-time rain creators forward posted alerts and their id to
 * EdgeModeUtil.handleAlert. The class holds no state, and each call returns a new creator.
 */
package com.weather.Weather.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.weather.Weather.app.WeatherController;
import com.weather.Weather.app.bounce.BreakingNews;
import com.weather.Weather.edgemode.EdgeModeUtil;
import com.weather.Weather.map.interactive.InteractiveMapActivity;
import com.weather.Weather.push.PushAlertReceiver;
import com.weather.Weather.severe.SevereWeatherAlertActivity;
import com.weather.commons.R;
import com.weather.commons.locations.LocationUtils;
import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessageparsers.BreakingNewsAlertMessageParser;
import com.weather.commons.push.alertmessageparsers.PollenAlertMessageParser;
import com.weather.commons.push.alertmessageparsers.RainSnowAlertMessageParser;
import com.weather.commons.push.alertmessageparsers.RealTimeRainMessageParser;
import com.weather.commons.push.alertmessageparsers.SevereWeatherAlertMessageParser;
import com.weather.commons.push.alertmessageparsers.ThunderStormAlertMessageParser;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.commons.push.alertmessages.PollenAlertMessage;
import com.weather.commons.push.alertmessages.RainSnowAlertMessage;
import com.weather.commons.push.alertmessages.RealTimeRainAlertMessage;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.commons.push.alertmessages.ThunderStormAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.dal2.locations.SavedLocation;

import java.util.List;

/**
 * The notification creator of each product: its notification id, title, text and the screen it opens.
 */
final class NotificationCreatorFactory {
    /**
     * Ids 1 to 6 are distinct, one per product. Each id is given to its creator's constructor and
     * also written into the opened Intent as ALERT_NOTIFICATION_ID, so both uses always carry the
     * same value.
     */
    static final int SEVERE_ID = 1;
    static final int REAL_TIME_RAIN_ID = 2;
    static final int POLLEN_ID = 3;
    static final int RAIN_SNOW_ID = 4;
    static final int THUNDERSTORM_ID = 5;
    static final int WINTER_NEWS_ID = 6;
    /**
     * The key under which the pollen, rain-snow and thunderstorm Intents name the location that
     * WeatherController should show.
     */
    private static final String LOCATION_KEY = WeatherController.EXTRA_LOCATION_KEY;

    private NotificationCreatorFactory() {
    }

    /**
     * Severe alerts take their title and text straight from the parsed message and open
     * SevereWeatherAlertActivity.
     */
    static NotificationCreator<SevereWeatherAlertMessage> buildSevereNotificationCreator() {
        return new NotificationCreator<SevereWeatherAlertMessage>(new SevereWeatherAlertMessageParser(), SEVERE_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, SevereWeatherAlertMessage alert) {
                return alert.getPresentationName();
            }

            @Override
            protected String getText(Context context, SevereWeatherAlertMessage alert) {
                return alert.getDescription();
            }

            @Override
            protected Intent getIntent(Context context, SevereWeatherAlertMessage alert) {
                return alertIntent(context, SevereWeatherAlertActivity.class, alert, SEVERE_ID);
            }

            // After posting, the posted alerts and this creator's id go to EdgeModeUtil. The
            // pollen, rain-snow, thunderstorm and winter news creators do not override this.
            @Override
            protected void onPosted(List<AlertMessage> alerts, int notificationId) {
                EdgeModeUtil.handleAlert(alerts, notificationId);
            }
        };
    }

    /**
     * Real-time rain uses a fixed string title and sets no text of its own. It opens the
     * interactive map with module id "map" added to the alert extras.
     */
    static NotificationCreator<RealTimeRainAlertMessage> buildRealTimeRainNotificationCreator() {
        return new NotificationCreator<RealTimeRainAlertMessage>(new RealTimeRainMessageParser(), REAL_TIME_RAIN_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, RealTimeRainAlertMessage alert) {
                return context.getString(R.string.push_title_real_time_rain);
            }

            @Override
            protected Intent getIntent(Context context, RealTimeRainAlertMessage alert) {
                return alertIntent(context, InteractiveMapActivity.class, alert, REAL_TIME_RAIN_ID).putExtra(WeatherController.EXTRA_MODULE_ID, "map");
            }

            @Override
            protected void onPosted(List<AlertMessage> alerts, int notificationId) {
                EdgeModeUtil.handleAlert(alerts, notificationId);
            }
        };
    }

    static NotificationCreator<PollenAlertMessage> buildPollenNotificationCreator() {
        return new NotificationCreator<PollenAlertMessage>(new PollenAlertMessageParser(), POLLEN_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, PollenAlertMessage alert) {
                // The pollen title formats the alert's presentation name into the string. The text
                // passes tree, grass and weed levels in that order, so they fill
                // push_text_pollen's placeholders in that order.
                return context.getString(R.string.push_title_pollen, alert.getPresentationName());
            }

            @Override
            protected String getText(Context context, PollenAlertMessage alert) {
                return context.getString(R.string.push_text_pollen, alert.getTreeLevel(), alert.getGrassLevel(), alert.getWeedsLevel());
            }

            @Override
            protected Intent getIntent(Context context, PollenAlertMessage alert) {
                // Opens WeatherController on the alert's own location code.
                return alertIntent(context, WeatherController.class, alert, POLLEN_ID).putExtra(LOCATION_KEY, alert.getLocationCode());
            }
        };
    }

    /**
     * Rain-snow has a fixed title and opens WeatherController on the alert's own location code,
     * like pollen.
     */
    static NotificationCreator<RainSnowAlertMessage> buildRainSnowNotificationCreator() {
        return new NotificationCreator<RainSnowAlertMessage>(new RainSnowAlertMessageParser(), RAIN_SNOW_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, RainSnowAlertMessage alert) {
                return context.getString(R.string.push_title_rain_snow);
            }

            @Override
            protected Intent getIntent(Context context, RainSnowAlertMessage alert) {
                return alertIntent(context, WeatherController.class, alert, RAIN_SNOW_ID).putExtra(LOCATION_KEY, alert.getLocationCode());
            }
        };
    }

    static NotificationCreator<ThunderStormAlertMessage> buildThunderStormNotificationCreator() {
        return new NotificationCreator<ThunderStormAlertMessage>(new ThunderStormAlertMessageParser(), THUNDERSTORM_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, ThunderStormAlertMessage alert) {
                return context.getString(R.string.push_title_thunderstorm);
            }

            @Override
            protected Intent getIntent(Context context, ThunderStormAlertMessage alert) {
                Intent intent = alertIntent(context, WeatherController.class, alert, THUNDERSTORM_ID);
                // The location is found from the alert's latitude and longitude as the nearest
                // fixed saved location. When none is found, the Intent goes out without
                // LOCATION_KEY and WeatherController gets only the alert extras.
                SavedLocation location = LocationUtils.getNearestFixedLocation(alert.getLatitude(), alert.getLongitude());
                return location == null ? intent : intent.putExtra(LOCATION_KEY, location.getKeyTypeCountry());
            }
        };
    }

    /**
     * Winter news alerts are parsed as breaking news messages and open BreakingNews with the
     * article URL added under ARTICLE_URL.
     */
    static NotificationCreator<BreakingNewsAlertMessage> buildWinterWeatherNewsNotificationCreator() {
        return new NotificationCreator<BreakingNewsAlertMessage>(new BreakingNewsAlertMessageParser(), WINTER_NEWS_ID, PushAlertReceiver.class) {
            @Override
            protected String getTitle(Context context, BreakingNewsAlertMessage alert) {
                return context.getString(R.string.push_title_winter_news);
            }

            @Override
            protected Intent getIntent(Context context, BreakingNewsAlertMessage alert) {
                return alertIntent(context, BreakingNews.class, alert, WINTER_NEWS_ID)
                        .putExtra(AlertResponseField.ARTICLE_URL.getName(), alert.getArticleUrl());
            }
        };
    }

    /** Opens the screen with the alert's fields, under the keys the Edge panels use too. */
    private static Intent alertIntent(Context context, Class<?> screen, AlertMessage alert, int notificationId) {
        // NEW_TASK is required to start an activity from a context outside an activity task.
        // CLEAR_TOP makes an existing instance of the screen come forward by closing the
        // activities above it. The same eleven extras are written for every product.
        return new Intent(context, screen).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(AlertResponseField.ALERT_NOTIFICATION_ID.getName(), notificationId)
                .putExtra(AlertResponseField.PRODUCT.getName(), alert.getProductCode())
                .putExtra(AlertResponseField.LOCATION_CODE.getName(), alert.getLocationCode())
                .putExtra(AlertResponseField.LOC_TYPE.getName(), alert.getLocType())
                .putExtra(AlertResponseField.LOCATION.getName(), alert.getLocation())
                .putExtra(AlertResponseField.OFFICE_ID.getName(), alert.getOfficeId())
                .putExtra(AlertResponseField.ETNPHENOM.getName(), alert.getPhenom())
                .putExtra(AlertResponseField.SIGNIFICANCE.getName(), alert.getSignificance())
                .putExtra(AlertResponseField.ETN.getName(), alert.getEtn())
                .putExtra(AlertResponseField.COUNTRY_CODE.getName(), alert.getCountryCode())
                .putExtra(AlertResponseField.ARTICLE_ID.getName(), alert.getArticleId());
    }
}
