/*
 * Builds alarm analytics events and tags them at once through the LocalyticsHandler singleton
 * rather than storing them. A LinkedHashMap keeps the attributes in the order they are put. Snooze
 * clicks reuse the general snooze path with the button trigger.
 */
package com.weather.commons.analytics.alarm;

import com.weather.commons.analytics.Attribute;
import com.weather.commons.analytics.LocalyticsEvent;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.LocalyticsRecorder;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The alarm list's summary values, and the alarm events tagged at once (details of a saved alarm, snooze). */
public class AlarmLocalyticsRecorder extends LocalyticsRecorder {

    /**
     * earlyRain, earlySnow and isNew must be non-null, since their names are read. A null
     * alarmType just leaves the alarm type out, while the station name and id are put as given,
     * null included.
     */
    public void reportAlarmDetails(LocalyticsAlarmAttributeValue earlyRain, LocalyticsAlarmAttributeValue earlySnow,
                                   LocalyticsAlarmAttributeValue isNew, LocalyticsAlarmAttributeValue alarmType,
                                   String stationName, String stationId) {
        final Map<Attribute, String> attributes = new LinkedHashMap<>();
        attributes.put(LocalyticsAlarmAttributes.EARLY_WAKEUP_RAIN, earlyRain.getName());
        attributes.put(LocalyticsAlarmAttributes.EARLY_WAKEUP_SNOW, earlySnow.getName());
        attributes.put(LocalyticsAlarmAttributes.ALARM_CONDITION, isNew.getName());
        if (alarmType != null) {
            attributes.put(LocalyticsAlarmAttributes.ALARM_TYPE, alarmType.getName());
        }
        attributes.put(LocalyticsAlarmAttributes.MILK_MUSIC_STATION_NAME, stationName);
        attributes.put(LocalyticsAlarmAttributes.MILK_MUSIC_STATION_ID, stationId);
        LocalyticsHandler.getInstance().tagEvent(LocalyticsEvent.ALARM_DETAILS, attributes);
    }

    public void reportSnoozeClick(double highestAcceleration) {
        reportSnooze(LocalyticsAlarmAttributeValue.SNOOZE_TRIGGER_BUTTON, highestAcceleration);
    }

    public void reportSnooze(LocalyticsAlarmAttributeValue trigger, double acceleration) {
        final Map<Attribute, String> attributes = new LinkedHashMap<>();
        attributes.put(LocalyticsAlarmAttributes.SNOOZE_TRIGGER, trigger.getName());
        // One decimal in US format, so 3.14159 gives "3.1" with a dot whatever the device locale.
        attributes.put(LocalyticsAlarmAttributes.SNOOZE_ACCELERATION, String.format(Locale.US, "%.1f", acceleration));
        LocalyticsHandler.getInstance().tagEvent(LocalyticsEvent.ALARM_SNOOZE, attributes);
    }
}
