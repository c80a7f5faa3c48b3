/*
 * Maps a high wind alert payload to a HighWindAlertMessage, relying on
 * SignificantWeatherAlertMessageParser to read and range-check the localized text, latitude and
 * longitude it needs.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.HighWindAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class HighWindAlertMessageParser implements JsonParser<HighWindAlertMessage> {
	
	@Override
	public HighWindAlertMessage parse(JSONObject json) throws JSONException {
		
		// A JSONException from this constructor, for a missing key or out-of-range coordinate,
		// propagates straight out of parse.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new HighWindAlertMessage(localizedText, latitude, longitude);
	}
}
