/*
 * Parses a severe weather alert payload into a SevereWeatherAlertMessage, reading one integer
 * severity and fourteen strings covering the phenomenon, significance, location details, event
 * identifiers and description. Every key is required, so a single absent field makes parse throw
 * JSONException.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SevereWeatherAlertMessageParser implements JsonParser<SevereWeatherAlertMessage> {
	
	@Override
	public SevereWeatherAlertMessage parse(JSONObject json) throws JSONException {
		// getInt converts the severity value to an int and throws JSONException if it is missing
		// or not numeric.
		final int severityNumber = json.getInt(AlertResponseField.SEVERITY_NUM.getName());
		final String etnphenom = json.getString(AlertResponseField.ETNPHENOM.getName());
		final String significance = json.getString(AlertResponseField.SIGNIFICANCE.getName());
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		// The ISO country code and the country itself come from two separate keys, COUNTRY_CODE
		// and COUNTRY.
		final String isoCountryCode = json.getString(AlertResponseField.COUNTRY_CODE.getName());
		final String city = json.getString(AlertResponseField.CITY.getName());
		final String state = json.getString(AlertResponseField.STATE.getName());
		final String country = json.getString(AlertResponseField.COUNTRY.getName());
		// The DESCRIPTION field supplies the message text.
		final String text = json.getString(AlertResponseField.DESCRIPTION.getName());
		final String twcEventId = json.getString(AlertResponseField.TWC_EVENT_ID.getName());
		final String presentationName = json.getString(AlertResponseField.PRESENTATION_NAME.getName());
		final String locationType = json.getString(AlertResponseField.LOC_TYPE.getName());
		final String location = json.getString(AlertResponseField.LOCATION.getName());
		final String officeId = json.getString(AlertResponseField.OFFICE_ID.getName());
		final String eventTrackingNumber = json.getString(AlertResponseField.ETN.getName());
		// Fifteen values are passed by position, so this order must match the constructor's
		// parameters; since most are strings, a swap compiles silently and mislabels data.
		return new SevereWeatherAlertMessage(severityNumber, etnphenom, significance, product, isoCountryCode, city, state, country,
				text, twcEventId, presentationName, locationType, location, officeId, eventTrackingNumber);
	}
}
