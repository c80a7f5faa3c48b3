/*
 * A dense fog alert: text and point only, and no product code.
 */
package com.weather.commons.push.alertmessages;

public class DenseFogAlertMessage extends SignificantWeatherAlertMessage {
	public DenseFogAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}
}
