/*
 * Gives each alert payload field its JSON key, read through getName both when a payload is parsed
 * and when an intent's extras are filled.
 */
package com.weather.commons.push;

/**
 * The keys of an alert payload; the same names key the extras of the screens an alert opens.
 */
public enum AlertResponseField {
	ALERT_NOTIFICATION_ID("alertNotificationId"),
	PRODUCT("product"),
	TITLE("title"),
	TEXT("text"),
	ARTICLE_ID("articleId"),
	ARTICLE_URL("articleUrl"),
	IMG_SRC("imgSrc"),
	LOCATION_CODE("locationCode"),
	TREE_LEVEL("treeLevel"),
	GRASS_LEVEL("grassLevel"),
	WEEDS_LEVEL("weedsLevel"),
	PRESENTATION_NAME("presentationName"),
	LOCALIZED_HEADLINE("localizedHeadline"),
	SEVERITY_NUM("severityNum"),
	ETNPHENOM("etnPhenom"),
	SIGNIFICANCE("significance"),
	COUNTRY_CODE("countryCode"),
	CITY("city"),
	STATE("state"),
	COUNTRY("country"),
	DESCRIPTION("description"),
	TWC_EVENT_ID("twcEventId"),
	LOC_TYPE("locType"),
	LOCATION("location"),
	OFFICE_ID("officeId"),
	ETN("etn"),
	/**
	 * These last three keys belong to significant weather payloads, which carry a text and a point
	 * instead of a location code.
	 */
	SIGNIFICANT_WEATHER_ALERT_LOCALIZED_TEXT("localizedText"),
	SIGNIFICANT_WEATHER_ALERT_LATITUDE("lat"),
	SIGNIFICANT_WEATHER_ALERT_LONGITUDE("lon");

	private final String name;

	AlertResponseField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
