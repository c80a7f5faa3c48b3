/*
 * Builds notification data for real-time rain alerts without any location check, so every payload
 * yields a non-null result. Each call logs the raw payload to file and calls clearList on the
 * shared real-time rain message list. It then reads the real-time rain sound, vibration and light
 * preferences and wraps them with the payload and a creator made once per instance.
 */
package com.weather.Weather.push.notifications;

import android.app.Notification;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.weather.commons.push.AlertList;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.RealTimeRainAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.log.LogUtil;
import com.weather.util.prefs.TwcPrefs;

import org.json.JSONObject;

/**
 * Builds the RealTimeRainAlertNotificationData needed to display a real-time rain notification
 */
public class RealTimeRainAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    private final NotificationCreator<RealTimeRainAlertMessage> realTimeRainAlertNotificationCreator = NotificationCreatorFactory.buildRealTimeRainNotificationCreator();

    @Override
    public ProductType getProductType() {
        return ProductType.PRODUCT_REAL_TIME_RAIN;
    }

    @Override
    public AlertNotificationData<RealTimeRainAlertMessage> buildNotificationData(final JSONObject alertContents) {
        LogUtil.logToFile("Received followme-precip: " + alertContents);
        // Runs before the shared list is handed to the new AlertNotificationData; because the list
        // is static, the call affects every other holder of it too.
        AlertList.realTimeRainAlertMessageList.clearList();

        final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.REAL_TIME_RAIN_ALERT_SOUND, "");
        final Uri soundUri;
        // TextUtils.isEmpty also treats a null string as empty, so a missing preference gives a
        // null sound.
        if (TextUtils.isEmpty(uriString)) {
            soundUri = null;
        } else {
            soundUri = Uri.parse(uriString);
        }
        final int vibrationSetting;
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.REAL_TIME_RAIN_ALERT_VIBRATION, false)) {
            vibrationSetting = Notification.DEFAULT_VIBRATE;
        } else {
            vibrationSetting = 0;
        }
        final Integer lightColor;
        if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.REAL_TIME_RAIN_ALERT_LIGHT, false)) {
            lightColor = Color.RED;
        } else {
            lightColor = null;
        }
        final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
        return new AlertNotificationData<>(realTimeRainAlertNotificationCreator, AlertList.realTimeRainAlertMessageList, alertContents, soundVibrationLightSettings);
    }
}
