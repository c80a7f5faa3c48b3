package com.weather.commons.push.alertmessages;

/**
 * A parsed alert payload. Fields a kind of alert does not carry read as null.
 */
public abstract class AlertMessage {

	public abstract String getProductCode();

	/** The alert's headline, as shown on the Edge panel and as the notification's text. */
	public abstract String getPresentationName();

	public String getDescription() {
		return null;
	}

	public String getLocationCode() {
		return null;
	}

	public String getLocType() {
		return null;
	}

	public String getLocation() {
		return null;
	}

	public String getOfficeId() {
		return null;
	}

	public String getPhenom() {
		return null;
	}

	public String getSignificance() {
		return null;
	}

	public String getEtn() {
		return null;
	}

	public String getCountryCode() {
		return null;
	}

	public String getArticleId() {
		return null;
	}
}
