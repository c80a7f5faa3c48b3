/*
 * Converts a rain/snow push payload into notification data when its location code belongs to one
 * of the user's locations; otherwise it logs a warning and returns null. Sound, vibration and
 * light come from the rain/snow preferences at call time, so a settings change applies to the next
 * alert without rebuilding the builder. The result ties a creator built once per instance to the
 * shared rain/snow alert list and the raw payload.
 */
package com.weather.Weather.push.notifications;

import android.app.Notification;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.weather.commons.locations.LocationUtils;
import com.weather.commons.push.AlertList;
import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.RainSnowAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.prefs.TwcPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the RainSnowNotificationData needed to display a rain/snow notification
 */
public class RainSnowAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    private static final String TAG = "RainSnowAlertHandler";

    private final NotificationCreator<RainSnowAlertMessage> rainSnowNotificationCreator = NotificationCreatorFactory
            .buildRainSnowNotificationCreator();

    @Override
    public ProductType getProductType() {
        return ProductType.PRODUCT_RAINSNOW;
    }

    @Override
    public AlertNotificationData<RainSnowAlertMessage> buildNotificationData(final JSONObject alertContents) throws JSONException {

        // Null is the dropped-alert signal returned when the location is unknown.
        AlertNotificationData<RainSnowAlertMessage> alertNotificationData = null;

        // check that alert is for an existing Location
        final String locationCode = alertContents.getString(AlertResponseField.LOCATION_CODE.getName());
        // The code was read with getString, which throws JSONException if the field is missing, so
        // reaching this check means the field was present.
        if (LocationUtils.isInLocationsList(locationCode)) {
            final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.RAIN_SNOW_ALERT_SOUND, "");
            final Uri soundUri;
            if (TextUtils.isEmpty(uriString)) {
                soundUri = null;
            } else {
                soundUri = Uri.parse(uriString);
            }
            final int vibrationSetting;
            // Vibration is a flags value: the platform default-vibrate flag when enabled, 0 for
            // none, and the preference defaults to off.
            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.RAIN_SNOW_ALERT_VIBRATION, false)) {
                vibrationSetting = Notification.DEFAULT_VIBRATE;
            } else {
                vibrationSetting = 0;
            }
            final Integer lightColor;
            // Light is an Integer so that null can mean no light; when enabled it is always red,
            // with no colour choice.
            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.RAIN_SNOW_ALERT_LIGHT, false)) {
                lightColor = Color.RED;
            } else {
                lightColor = null;
            }
            final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
            alertNotificationData = new AlertNotificationData<>(rainSnowNotificationCreator, AlertList.rainSnowList, alertContents, soundVibrationLightSettings);
        } else {
            LogUtil.w(TAG, LoggingMetaTags.TWC_ALERTS, "rain/ snow locationCode does not exist +" + alertContents.getString(AlertResponseField.LOCATION_CODE.getName()));
        }

        return alertNotificationData;
    }


}
