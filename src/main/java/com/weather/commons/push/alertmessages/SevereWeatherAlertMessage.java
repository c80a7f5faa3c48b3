/*
 * Carries a severe weather alert. It keeps the fields that identify the event (phenomenon,
 * significance, office, event tracking number and country), where the alert applies (location type
 * and location), and its full text.
 */
package com.weather.commons.push.alertmessages;

public class SevereWeatherAlertMessage extends AlertMessage {
	private final String etnphenom;
	private final String significance;
	private final String product;
	private final String isoCountryCode;
	private final String text;
	private final String presentationName;
	private final String locationType;
	private final String location;
	private final String officeId;
	private final String eventTrackingNumber;

	public SevereWeatherAlertMessage(int severityNumber, String etnphenom, String significance, String product, String isoCountryCode,
									 String city, String state, String country, String text, String twcEventId, String presentationName,
									 String locationType, String location, String officeId, String eventTrackingNumber) {
		this.etnphenom = etnphenom;
		this.significance = significance;
		this.product = product;
		this.isoCountryCode = isoCountryCode;
		this.text = text;
		this.presentationName = presentationName;
		this.locationType = locationType;
		this.location = location;
		this.officeId = officeId;
		this.eventTrackingNumber = eventTrackingNumber;
	}

	@Override
	public String getProductCode() {
		return product;
	}

	@Override
	public String getPresentationName() {
		return presentationName;
	}

	/**
	 * The headline comes from the presentation name, while the longer text is the description;
	 * lightning alerts, by contrast, use one text for both.
	 */
	@Override
	public String getDescription() {
		return text;
	}

	/**
	 * The location type and location override the base class's nulls, and only this kind of alert
	 * reports them.
	 */
	@Override
	public String getLocType() {
		return locationType;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getOfficeId() {
		return officeId;
	}

	@Override
	public String getPhenom() {
		return etnphenom;
	}

	@Override
	public String getSignificance() {
		return significance;
	}

	@Override
	public String getEtn() {
		return eventTrackingNumber;
	}

	@Override
	public String getCountryCode() {
		return isoCountryCode;
	}
}
