/*
 * Builds winter weather news notification data for every payload, with no location check. Each
 * call reads the winter weather forecast sound, vibration and light preferences, so setting
 * changes take effect on the next alert. These are combined with the shared winter news list, the
 * payload and a creator created once per instance. The creator and list carry
 * BreakingNewsAlertMessage, so winter news is handled with the breaking-news message type.
 */
package com.weather.Weather.push.notifications;

import android.app.Notification;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.weather.commons.push.AlertList;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.prefs.TwcPrefs;

import org.json.JSONObject;

/**
 * Builds the WinterNewsAlertNotificationData needed to display a winter weather notification
 */
public class WinterNewsAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    private final NotificationCreator<BreakingNewsAlertMessage> notificationCreator = NotificationCreatorFactory.buildWinterWeatherNewsNotificationCreator();

    @Override
    public ProductType getProductType() {
        return ProductType.WINTER_WEATHER_NEWS;
    }

    @Override
    public AlertNotificationData<BreakingNewsAlertMessage> buildNotificationData(final JSONObject alertContents) {
        // An empty default stands for no chosen sound and leads to a null Uri below.
        final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.WINTER_WEATHER_FORECAST_ALERTS_SOUND, "");
        final Uri soundUri;
        if (TextUtils.isEmpty(uriString)) {
            soundUri = null;
        } else {
            soundUri = Uri.parse(uriString);
        }
        final int vibrationSetting;
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.WINTER_WEATHER_FORECAST_ALERTS_VIBRATION, false)) {
            vibrationSetting = Notification.DEFAULT_VIBRATE;
        } else {
            vibrationSetting = 0;
        }
        final Integer lightColor;
        // When the preference is on, the light is always red; when off, the colour stays null.
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.WINTER_WEATHER_FORECAST_ALERTS_LIGHT, false)) {
            lightColor = Color.RED;
        } else {
            lightColor = null;
        }
        final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
        return new AlertNotificationData<>(notificationCreator, AlertList.winterNewsList, alertContents, soundVibrationLightSettings);
    }
}
