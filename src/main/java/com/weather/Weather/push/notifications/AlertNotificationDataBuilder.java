package com.weather.Weather.push.notifications;

import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.AlertMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides, for one product, whether an alert payload is shown and with which notification settings.
 */
public interface AlertNotificationDataBuilder {
    ProductType getProductType();

    /** Null when the alert is not for the user's locations. */
    AlertNotificationData<? extends AlertMessage> buildNotificationData(JSONObject alertContents) throws JSONException;
}
