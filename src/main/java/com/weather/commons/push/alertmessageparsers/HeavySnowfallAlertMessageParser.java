/*
 * Parses a heavy snowfall alert payload into a HeavySnowfallAlertMessage;
 * SignificantWeatherAlertMessageParser reads the localized text and coordinates and enforces their
 * valid ranges before the values are copied across.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.HeavySnowfallAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class HeavySnowfallAlertMessageParser implements JsonParser<HeavySnowfallAlertMessage> {
	
	@Override
	public HeavySnowfallAlertMessage parse(JSONObject json) throws JSONException {
		
		// Every read and validation happens in this one constructor call, so a bad payload fails
		// here with JSONException rather than producing a partial message.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new HeavySnowfallAlertMessage(localizedText, latitude, longitude);
	}
}
