/*
 * Base for significant-weather builders that reads the severe sound, vibration and light
 * preferences into fields once, when an instance is constructed. Subclasses therefore share those
 * settings and only pick up later preference changes through a new instance.
 */
package com.weather.Weather.push.notifications;

import android.app.Notification;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.weather.util.prefs.TwcPrefs;

public abstract class SignificantWeatherAlertNotificationDataBuilder implements AlertNotificationDataBuilder {

    protected final String uriString = TwcPrefs.getInstance().getString(TwcPrefs.Keys.SEVERE_ALERT_SOUND, "");
    protected final Uri soundUri = TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    protected final int vibrationSetting = TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.SEVERE_ALERT_VIBRATION, false) ? Notification.DEFAULT_VIBRATE : 0;
    protected final Integer lightColor = TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.SEVERE_ALERT_LIGHT, false) ? Integer.valueOf(Color.RED) : null;

}
