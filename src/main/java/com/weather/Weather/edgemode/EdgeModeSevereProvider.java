/*
 * Edge panel provider for national weather service alerts; it only supplies the product type the
 * base class uses.
 */
package com.weather.Weather.edgemode;

import com.weather.commons.push.ProductType;

/**
 * Edge mode provider, severe weather alerts
 */
public class EdgeModeSevereProvider extends EdgeModeProvider {
	private static final ProductType PRODUCT_TYPE = ProductType.PRODUCT_NATIONAL_WEATHER_SERVICE;

	@Override
	public ProductType getProductType() {
		return PRODUCT_TYPE;
	}
}
