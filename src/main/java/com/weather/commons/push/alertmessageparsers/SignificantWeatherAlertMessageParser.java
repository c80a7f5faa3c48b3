/*
 * Reads the localized text, latitude and longitude shared by several alert payloads, rejecting any
 * coordinate outside its valid range before an instance exists. Each parser that uses it
 * constructs one per payload and reads the three values through the getters.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;

import org.json.JSONException;
import org.json.JSONObject;

/** specific functionality common between significant weather alert parsers */
public class SignificantWeatherAlertMessageParser {
	
	private final String localizedText;
	private final double latitude;
	private final double longitude;
	
	public SignificantWeatherAlertMessageParser(final JSONObject json) throws JSONException {
		localizedText = json.getString(AlertResponseField.SIGNIFICANT_WEATHER_ALERT_LOCALIZED_TEXT.getName());
		// getDouble throws JSONException for a missing or non-numeric value, before the range
		// checks run.
		latitude = json.getDouble(AlertResponseField.SIGNIFICANT_WEATHER_ALERT_LATITUDE.getName());
		longitude = json.getDouble(AlertResponseField.SIGNIFICANT_WEATHER_ALERT_LONGITUDE.getName());
		
		// Both bounds are inclusive: a latitude of 90 or a longitude of -180 passes, while a
		// latitude of 91.5 throws with that value in the message.
		if (latitude < -90d || latitude > 90d) {
			throw new JSONException("Invalid latitude: " + latitude + ", must be between -90 and 90");
		}
		if (longitude < -180d || longitude > 180d) {
			throw new JSONException("Invalid longitude: " + longitude + ", must be between -180 and 180");
		}
	}
	
	public String getLocalizedText() {
		return localizedText;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
}
