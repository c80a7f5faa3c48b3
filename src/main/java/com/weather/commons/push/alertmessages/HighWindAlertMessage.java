/*
 * A high wind alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class HighWindAlertMessage extends SignificantWeatherAlertMessage {
	public HighWindAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
