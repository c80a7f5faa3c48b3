package com.weather.commons.push.alertmessages;

/**
 * A significant weather alert: a localized text for a point. These payloads name no location code.
 */
public abstract class SignificantWeatherAlertMessage extends AlertMessage {
	private final String localizedText;
	private final double latitude;
	private final double longitude;

	protected SignificantWeatherAlertMessage(String localizedText, double latitude, double longitude) {
		this.localizedText = localizedText;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Only thunderstorms have a product of their own. */
	@Override
	public String getProductCode() {
		return null;
	}

	@Override
	public String getPresentationName() {
		return localizedText;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
