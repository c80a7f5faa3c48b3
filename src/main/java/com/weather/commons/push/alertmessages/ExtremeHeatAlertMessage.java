/*
 * An extreme heat alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class ExtremeHeatAlertMessage extends SignificantWeatherAlertMessage {
	public ExtremeHeatAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
