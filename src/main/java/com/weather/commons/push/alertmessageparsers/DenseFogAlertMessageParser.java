/*
 * Turns a dense fog alert payload into a DenseFogAlertMessage, leaving field reading and
 * coordinate range checks to SignificantWeatherAlertMessageParser and passing its three values
 * through unchanged.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.alertmessages.DenseFogAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DenseFogAlertMessageParser implements JsonParser<DenseFogAlertMessage> {
	
	@Override
	public DenseFogAlertMessage parse(JSONObject json) throws JSONException {
		
		// All parsing happens in this constructor; a missing field or out-of-range coordinate
		// throws here, before any message is built.
		final SignificantWeatherAlertMessageParser significantWeatherAlertParser = new SignificantWeatherAlertMessageParser(json);
		
		final String localizedText = significantWeatherAlertParser.getLocalizedText();
		final double latitude = significantWeatherAlertParser.getLatitude();
		final double longitude = significantWeatherAlertParser.getLongitude();
		return new DenseFogAlertMessage(localizedText, latitude, longitude);
	}
}
