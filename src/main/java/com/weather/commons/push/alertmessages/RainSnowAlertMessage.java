/*
 * Carries a rain or snow alert: a localized headline, the product code and the location code it
 * concerns.
 */
package com.weather.commons.push.alertmessages;

public class RainSnowAlertMessage extends AlertMessage {
	private final String localizedHeadline;
	private final String locationCode;
	private final String product;

	public RainSnowAlertMessage(String localizedHeadline, String locationCode, String product) {
		this.localizedHeadline = localizedHeadline;
		this.locationCode = locationCode;
		this.product = product;
	}

	@Override
	public String getProductCode() {
		return product;
	}

	@Override
	public String getLocationCode() {
		return locationCode;
	}

	/**
	 * The localized headline is what the notification shows as its text by default.
	 */
	@Override
	public String getPresentationName() {
		return localizedHeadline;
	}
}
