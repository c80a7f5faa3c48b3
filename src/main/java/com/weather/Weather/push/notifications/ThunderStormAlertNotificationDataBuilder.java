/*
 * Builds thunderstorm notification data only when the alert's coordinates resolve to a nearest
 * fixed location; otherwise it logs the coordinates and returns null. Sound, vibration and light
 * come from fields the base class filled from the severe preferences at construction. A new
 * thunderstorm creator is built for each accepted alert rather than held in a field.
 */
package com.weather.Weather.push.notifications;

import com.weather.commons.locations.LocationUtils;
import com.weather.commons.push.AlertList;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessageparsers.SignificantWeatherAlertMessageParser;
import com.weather.commons.push.alertmessages.ThunderStormAlertMessage;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the ThunderStormAlertNotificationData needed to display a thunderstorm notification
 */
public class ThunderStormAlertNotificationDataBuilder extends SignificantWeatherAlertNotificationDataBuilder {

    @Override
    public ProductType getProductType() {
        return ProductType.THUNDERSTORM;
    }

    @Override
    public AlertNotificationData<ThunderStormAlertMessage> buildNotificationData(final JSONObject alertContents) throws JSONException {

        AlertNotificationData<ThunderStormAlertMessage> alertNotificationData = null;

        // check that alert is for an existing Location
        final SignificantWeatherAlertMessageParser parser = new SignificantWeatherAlertMessageParser(alertContents);
        // The alert is matched by latitude and longitude read through the parser rather than by a
        // location code; a null nearest location drops the alert.
        if (LocationUtils.getNearestFixedLocation(parser.getLatitude(), parser.getLongitude()) != null) {
            final SoundVibrationLightSettings soundVibrationLightSettings = new SoundVibrationLightSettings(soundUri, vibrationSetting, lightColor);
            alertNotificationData = new AlertNotificationData<>(NotificationCreatorFactory.buildThunderStormNotificationCreator(),
                    AlertList.thunderstormAlertMessageList, alertContents, soundVibrationLightSettings);
        } else {
            // The coordinates are read from the parser again to fill the two %s placeholders in
            // the message.
            LogUtil.w(ThunderStormAlertNotificationDataBuilder.class.getSimpleName(), LoggingMetaTags.TWC_ALERTS,
                    "No SavedLocation for alert lat/lon: %s, %s", parser.getLatitude(), parser.getLongitude());

        }

        return alertNotificationData;
    }

}
