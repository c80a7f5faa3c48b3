/*
 * Builds notification data for severe weather alerts, reported under the national weather service
 * product type. No location check is made, so each payload produces a result. The payload is
 * logged to file, then the severe sound, vibration and light preferences are read at call time.
 * They are packed with the shared severe list and a creator built once per instance.
 */
package com.weather.Weather.push.notifications;

import android.app.Notification;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.weather.commons.push.AlertList;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.log.LogUtil;
import com.weather.util.prefs.TwcPrefs;

import org.json.JSONObject;

/**
 * Builds the SevereAlertNotificationData needed to display a severe notification
 */
public class SevereAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    private final NotificationCreator<SevereWeatherAlertMessage> severeNotificationCreator = NotificationCreatorFactory
            .buildSevereNotificationCreator();

    @Override
    public AlertNotificationData<SevereWeatherAlertMessage> buildNotificationData(final JSONObject alertContents) {
        LogUtil.logToFile("Received severe: " + alertContents);
        final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.SEVERE_ALERT_SOUND, "");
        final Uri soundUri;
        if (TextUtils.isEmpty(uriString)) {
            soundUri = null;
        } else {
            soundUri = Uri.parse(uriString);
        }
        final int vibrationSetting;
        // SignificantWeatherAlertNotificationDataBuilder reads these same severe vibration and
        // light keys, so changing them also affects its subclasses, though only for instances
        // created after the change.
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.SEVERE_ALERT_VIBRATION, false)) {
            vibrationSetting = Notification.DEFAULT_VIBRATE;
        } else {
            vibrationSetting = 0;
        }
        final Integer lightColor;
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.SEVERE_ALERT_LIGHT, false)) {
            lightColor = Color.RED;
        } else {
            lightColor = null;
        }
        final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
        // Unlike the location-checked builders, this one never returns null.
        return new AlertNotificationData<>(severeNotificationCreator, AlertList.severeList, alertContents, soundVibrationLightSettings);
    }

    @Override
    public ProductType getProductType() {
        return ProductType.PRODUCT_NATIONAL_WEATHER_SERVICE;
    }
}
