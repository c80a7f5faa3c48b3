/*
 * Turns a rain or snow alert payload into a RainSnowAlertMessage from three strings: localized
 * headline, location code and product.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.RainSnowAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RainSnowAlertMessageParser implements JsonParser<RainSnowAlertMessage> {
	
	@Override
	public RainSnowAlertMessage parse(JSONObject json) throws JSONException {
		final String localizedHeadline = json.getString(AlertResponseField.LOCALIZED_HEADLINE.getName());
		final String locationCode = json.getString(AlertResponseField.LOCATION_CODE.getName());
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		// The constructor takes the headline first and product last, the same order the fields are
		// read above; any of the three keys being absent throws JSONException.
		return new RainSnowAlertMessage(localizedHeadline, locationCode, product);
	}
}
