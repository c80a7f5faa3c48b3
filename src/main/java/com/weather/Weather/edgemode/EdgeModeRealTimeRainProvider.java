package com.weather.Weather.edgemode;

import com.weather.commons.push.ProductType;

/**
 * Edge mode provider, real time rain alerts
 */
public class EdgeModeRealTimeRainProvider extends EdgeModeProvider {
	private static final ProductType PRODUCT_TYPE = ProductType.PRODUCT_REAL_TIME_RAIN;

	/**
	 * Selects the real time rain texts, formatter and map landing screen.
	 */
	@Override
	public ProductType getProductType() {
		return PRODUCT_TYPE;
	}
}
