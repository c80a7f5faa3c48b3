package com.weather.commons.push;

/**
 * The products an alert payload can carry; the code is the payload's product field.
 */
public enum ProductType {
	PRODUCT_NATIONAL_WEATHER_SERVICE("severe"),
	PRODUCT_REAL_TIME_RAIN("followme-precip"),
	PRODUCT_BREAKINGNEWS("breaking-news"),
	PRODUCT_LIGHTNING_STRIKES("lightning"),
	PRODUCT_POLLEN("pollen"),
	PRODUCT_RAINSNOW("rain-snow"),
	THUNDERSTORM("thunderstorm"),
	WINTER_WEATHER_NEWS("winter-news");

	private final String productName;

	ProductType(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	/** Null when the code names no product. */
	public static ProductType getProduct(String productCode) {
		for (ProductType type : values()) {
			if (type.productName.equals(productCode)) {
				return type;
			}
		}
		return null;
	}
}
