/*
 * An extreme cold alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class ExtremeColdAlertMessage extends SignificantWeatherAlertMessage {
	public ExtremeColdAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
