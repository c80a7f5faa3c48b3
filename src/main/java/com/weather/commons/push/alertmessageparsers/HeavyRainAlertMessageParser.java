/*
 * Produces a HeavyRainAlertMessage from an alert payload, delegating the localized text and
 * coordinate reading, plus latitude and longitude bounds checks, to
 * SignificantWeatherAlertMessageParser.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.HeavyRainAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class HeavyRainAlertMessageParser implements JsonParser<HeavyRainAlertMessage> {
	
	@Override
	public HeavyRainAlertMessage parse(JSONObject json) throws JSONException {
		
		// If the payload lacks a field or carries an invalid coordinate, this constructor throws
		// and the three getter calls never run.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new HeavyRainAlertMessage(localizedText, latitude, longitude);
	}
}
