/*
 * A heavy snowfall alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class HeavySnowfallAlertMessage extends SignificantWeatherAlertMessage {
	public HeavySnowfallAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
