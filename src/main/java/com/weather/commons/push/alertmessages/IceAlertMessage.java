/*
 * An ice alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class IceAlertMessage extends SignificantWeatherAlertMessage {
	public IceAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
