/*
 * Carries a lightning strike alert whose single text serves as both its headline and its
 * description.
 */
package com.weather.commons.push.alertmessages;

public class LightningStrikeAlertMessage extends AlertMessage {
	private final String product;
	private final String text;

	public LightningStrikeAlertMessage(String product, String text) {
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

	@Override
	public String getDescription() {
		return text;
	}
}
