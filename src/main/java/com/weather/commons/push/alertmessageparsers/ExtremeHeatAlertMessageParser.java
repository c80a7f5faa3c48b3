/*
 * Converts an extreme heat alert payload into an ExtremeHeatAlertMessage, using
 * SignificantWeatherAlertMessageParser for the shared text and coordinate fields and their range
 * validation.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.ExtremeHeatAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtremeHeatAlertMessageParser implements JsonParser<ExtremeHeatAlertMessage> {
	
	@Override
	public ExtremeHeatAlertMessage parse(JSONObject json) throws JSONException {
		
		// Constructing the helper reads and checks all three fields at once; any failure surfaces
		// here as JSONException and parse returns nothing.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new ExtremeHeatAlertMessage(localizedText, latitude, longitude);
	}
}
