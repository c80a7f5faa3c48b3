/*
 * Builds an ExtremeColdAlertMessage from an alert payload by reading localized text, latitude and
 * longitude through SignificantWeatherAlertMessageParser, which also rejects out-of-range
 * coordinates.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.ExtremeColdAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtremeColdAlertMessageParser implements JsonParser<ExtremeColdAlertMessage> {
	
	@Override
	public ExtremeColdAlertMessage parse(JSONObject json) throws JSONException {
		
		// A missing field or a coordinate outside its range throws JSONException from this
		// constructor, so the getters below only run on validated data.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new ExtremeColdAlertMessage(localizedText, latitude, longitude);
	}
}
