package com.weather.Weather.alarm;

/** Posted on DataAccessLayer.BUS when the alarm screen is dismissed by scrolling. */
public class AlarmDismissedEvent {
}
