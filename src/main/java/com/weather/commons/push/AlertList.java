/*
 * Keeps, for each push product, the alerts received since that product's notification was last
 * cleared, so a new notification can count them. There is one shared instance per product, and the
 * private constructor allows no others. add, getAlerts and clearList lock the instance, so threads
 * that add and read at the same time see a consistent list.
 */
package com.weather.commons.push;

import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.commons.push.alertmessages.PollenAlertMessage;
import com.weather.commons.push.alertmessages.RainSnowAlertMessage;
import com.weather.commons.push.alertmessages.RealTimeRainAlertMessage;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.commons.push.alertmessages.ThunderStormAlertMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts of one product received since its notification was last cleared.
 */
public final class AlertList<T extends AlertMessage> {
	/**
	 * PRODUCT_BREAKINGNEWS and PRODUCT_LIGHTNING_STRIKES have no list here, and winter news alerts
	 * are kept as BreakingNewsAlertMessage.
	 */
	public static final AlertList<SevereWeatherAlertMessage> severeList = new AlertList<>(ProductType.PRODUCT_NATIONAL_WEATHER_SERVICE);
	public static final AlertList<RealTimeRainAlertMessage> realTimeRainAlertMessageList = new AlertList<>(ProductType.PRODUCT_REAL_TIME_RAIN);
	public static final AlertList<PollenAlertMessage> pollenList = new AlertList<>(ProductType.PRODUCT_POLLEN);
	public static final AlertList<RainSnowAlertMessage> rainSnowList = new AlertList<>(ProductType.PRODUCT_RAINSNOW);
	public static final AlertList<ThunderStormAlertMessage> thunderstormAlertMessageList = new AlertList<>(ProductType.THUNDERSTORM);
	public static final AlertList<BreakingNewsAlertMessage> winterNewsList = new AlertList<>(ProductType.WINTER_WEATHER_NEWS);

	/**
	 * clearAlertList searches only this array, so a list added above but left out here can never
	 * be cleared by name.
	 */
	private static final AlertList<?>[] ALL = {severeList, realTimeRainAlertMessageList, pollenList, rainSnowList,
			thunderstormAlertMessageList, winterNewsList};

	private final ProductType productType;
	private final List<T> alerts = new ArrayList<>();

	private AlertList(ProductType productType) {
		this.productType = productType;
	}

	public ProductType getProductType() {
		return productType;
	}

	public synchronized void add(T alert) {
		alerts.add(alert);
	}

	/** A copy, newest last. */
	public synchronized List<AlertMessage> getAlerts() {
		// Returns a fresh list, so callers can iterate over it while new alerts keep arriving.
		return new ArrayList<AlertMessage>(alerts);
	}

	public synchronized void clearList() {
		alerts.clear();
	}

	/**
	 * Matches on the product name, such as the one the dismiss intent carries; a name that matches
	 * no list changes nothing.
	 */
	public static void clearAlertList(String productName) {
		for (AlertList<?> list : ALL) {
			if (list.productType.getProductName().equals(productName)) {
				list.clearList();
			}
		}
	}
}
