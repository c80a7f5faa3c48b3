package com.weather.Weather.push.notifications;

import android.content.Context;

import com.weather.commons.push.AlertList;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An alert payload ready to become a notification: its product's creator and list, and the user's settings.
 */
public class AlertNotificationData<T extends AlertMessage> {
    private final NotificationCreator<T> notificationCreator;
    private final AlertList<T> alertList;
    private final JSONObject alertContents;
    private final SoundVibrationLightSettings settings;

    public AlertNotificationData(NotificationCreator<T> notificationCreator, AlertList<T> alertList, JSONObject alertContents,
                                 SoundVibrationLightSettings settings) {
        this.notificationCreator = notificationCreator;
        this.alertList = alertList;
        this.alertContents = alertContents;
        this.settings = settings;
    }

    /** Posts the notification; a payload lacking a key throws JSONException and posts nothing. */
    public void postNotification(Context context) throws JSONException {
        notificationCreator.createNotification(context, alertList, alertContents, settings.getSoundUri(),
                settings.getVibrationSetting(), settings.getLightColor());
    }
}
