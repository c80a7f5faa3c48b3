/*
 * Parses a pollen alert payload into a PollenAlertMessage made of product, location code, tree,
 * grass and weed levels, and presentation name, all read as strings.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.PollenAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PollenAlertMessageParser implements JsonParser<PollenAlertMessage> {

	@Override
	public PollenAlertMessage parse(JSONObject json) throws JSONException {
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		final String locationCode = json.getString(AlertResponseField.LOCATION_CODE.getName());
		// The three pollen levels are kept as strings exactly as read; no numeric conversion or
		// range check is done here, so any interpretation is left to the message or its users.
		final String treeLevel = json.getString(AlertResponseField.TREE_LEVEL.getName());
		final String grassLevel = json.getString(AlertResponseField.GRASS_LEVEL.getName());
		final String weedsLevel = json.getString(AlertResponseField.WEEDS_LEVEL.getName());
		final String presentationName = json.getString(AlertResponseField.PRESENTATION_NAME.getName());
		// Arguments are positional strings, so their order must match the constructor's
		// parameters; swapping two would still compile.
		return new PollenAlertMessage(product, locationCode, treeLevel, grassLevel, weedsLevel, presentationName);
	}
}
