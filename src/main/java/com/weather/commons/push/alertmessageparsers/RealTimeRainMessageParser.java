/*
 * Reads a real-time rain alert payload into a RealTimeRainAlertMessage carrying the product and a
 * text string.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.RealTimeRainAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeRainMessageParser implements JsonParser<RealTimeRainAlertMessage> {
	
	@Override
	public RealTimeRainAlertMessage parse(JSONObject json) throws JSONException {
		
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		// The value used as the message text is read from the TITLE key, not TEXT.
		final String text = json.getString(AlertResponseField.TITLE.getName());

		return new RealTimeRainAlertMessage(product, text);
	}
}
