/*
 * Builds an IceAlertMessage from an alert payload, taking localized text and validated coordinates
 * from SignificantWeatherAlertMessageParser and passing them to the message unchanged.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.IceAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IceAlertMessageParser implements JsonParser<IceAlertMessage> {
	
	@Override
	public IceAlertMessage parse(JSONObject json) throws JSONException {
		
		// The helper throws JSONException here for a missing field or a latitude or longitude
		// outside its bounds.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new IceAlertMessage(localizedText, latitude, longitude);
	}
}
