/*
 * Edge panel provider that shows breaking-news alerts; the base class does all the work.
 */
package com.weather.Weather.edgemode;

import com.weather.commons.push.ProductType;

public class EdgeModeBreakingNewsProvider extends EdgeModeProvider {

	private static final ProductType PRODUCT_TYPE = ProductType.PRODUCT_BREAKINGNEWS;

	@Override
	public ProductType getProductType() {
		return PRODUCT_TYPE;
	}
}
