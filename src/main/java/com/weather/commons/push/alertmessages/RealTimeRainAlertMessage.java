/*
 * Carries a real-time rain alert whose only content is its product code and a text used as the
 * headline.
 */
package com.weather.commons.push.alertmessages;

public class RealTimeRainAlertMessage extends AlertMessage {
	private final String product;
	private final String text;

	public RealTimeRainAlertMessage(String product, String text) {
		this.product = product;
		this.text = text;
	}

	@Override
	public String getProductCode() {
		return product;
	}

	@Override
	public String getPresentationName() {
		return text;
	}
}
