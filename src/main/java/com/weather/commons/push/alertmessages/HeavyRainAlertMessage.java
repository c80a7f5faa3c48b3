/*
 * A heavy rain alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class HeavyRainAlertMessage extends SignificantWeatherAlertMessage {
	public HeavyRainAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
