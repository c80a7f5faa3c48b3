/*
 * A significant weather alert that, unlike the other kinds, reports a product code, namely the
 * thunderstorm one.
 */
package com.weather.commons.push.alertmessages;

import com.weather.commons.push.ProductType;

public class ThunderStormAlertMessage extends SignificantWeatherAlertMessage {
	public ThunderStormAlertMessage(String localizedText, double latitude, double longitude) {
		super(localizedText, latitude, longitude);
	}

	/**
	 * This is the same name that keys AlertList.thunderstormAlertMessageList, so clearing by this
	 * name clears that list.
	 */
	@Override
	public String getProductCode() {
		return ProductType.THUNDERSTORM.getProductName();
	}
}
