/*
 * Reads a lightning strike alert payload into a LightningStrikeAlertMessage holding just the
 * product and text strings.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.LightningStrikeAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LightningStrikeAlertMessageParser implements JsonParser<LightningStrikeAlertMessage> {
	
	@Override
	public LightningStrikeAlertMessage parse(JSONObject json) throws JSONException {
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		// The message text comes from the TEXT key, whereas RealTimeRainMessageParser fills its
		// text from TITLE; a missing key throws JSONException.
		final String text = json.getString(AlertResponseField.TEXT.getName());
		return new LightningStrikeAlertMessage(product, text);
	}
}
