/*
 * Maps a thunderstorm alert payload to a ThunderStormAlertMessage, with
 * SignificantWeatherAlertMessageParser reading the localized text and coordinates and checking
 * that latitude and longitude are in range.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.ThunderStormAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ThunderStormAlertMessageParser implements JsonParser<ThunderStormAlertMessage> {
	
	@Override
	public ThunderStormAlertMessage parse(JSONObject json) throws JSONException {
		
		// This constructor throws JSONException on a missing field or an invalid coordinate, so no
		// message is created for such a payload.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new ThunderStormAlertMessage(localizedText, latitude, longitude);
	}
}
