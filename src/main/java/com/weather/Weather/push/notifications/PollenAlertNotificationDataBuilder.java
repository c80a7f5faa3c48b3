/*
 * Turns a pollen push payload into notification data, but only when the payload's location code
 * matches one of the user's locations. The pollen sound, vibration and light preferences are read
 * on every call. They are bundled into a SoundVibrationLightSettings and passed along with the
 * shared pollen alert list, the payload and a creator made once per builder instance. A null
 * return means the alert is dropped, while a missing location code surfaces as a JSONException to
 * the caller.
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
import com.weather.commons.push.alertmessages.PollenAlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.prefs.TwcPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the PollenAlertNotificationData needed to display a pollen notification
 */
public class PollenAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    private static final String TAG = "PollenAlertNotificationDataBuilder";

    /**
     * Built once when the builder is constructed and reused for every pollen alert this instance
     * handles.
     */
    private final NotificationCreator<PollenAlertMessage> pollenNotificationCreator = NotificationCreatorFactory
            .buildPollenNotificationCreator();

    @Override
    public ProductType getProductType() {
        return ProductType.PRODUCT_POLLEN;
    }

    @Override
    public AlertNotificationData<PollenAlertMessage> buildNotificationData(final JSONObject alertContents) throws JSONException {

        // Stays null unless the location check passes, so callers must handle a null result.
        AlertNotificationData<PollenAlertMessage> alertNotificationData = null;

        // getString throws JSONException when the field is absent, so a payload without a location
        // code never reaches the preference lookups.
        final String locationCode = alertContents.getString(AlertResponseField.LOCATION_CODE.getName());
        if (LocationUtils.isInLocationsList(locationCode)) {
            final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.POLLEN_ALERT_SOUND, "");
            final Uri soundUri;
            // An empty preference, which is the default, leaves the sound unset rather than
            // parsing an empty Uri.
            if (TextUtils.isEmpty(uriString)) {
                soundUri = null;
            } else {
                soundUri = Uri.parse(uriString);
            }
            final int vibrationSetting;
            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.POLLEN_ALERT_VIBRATION, false)) {
                vibrationSetting = Notification.DEFAULT_VIBRATE;
            } else {
                vibrationSetting = 0;
            }
            final Integer lightColor;
            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.POLLEN_ALERT_LIGHT, false)) {
                lightColor = Color.RED;
            } else {
                lightColor = null;
            }
            final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
            alertNotificationData = new AlertNotificationData<>(pollenNotificationCreator, AlertList.pollenList, alertContents, soundVibrationLightSettings);
        } else {
            LogUtil.w(TAG, LoggingMetaTags.TWC_ALERTS, "Pollen alert locationCode does not exist +" + alertContents.getString
                    (AlertResponseField.LOCATION_CODE.getName()));
        }

        return alertNotificationData;
    }
}
