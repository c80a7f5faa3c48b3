/*
 * Bridges incoming alerts to the edge panel providers and clears them on dismissal. handleAlert
 * checks once whether the device supports the cocktail panel and stores a launch bundle built from
 * the first alert in shared static state. It then maps the product to a provider class, formats
 * the alerts and broadcasts the text to that provider. Providers later read the bundle through
 * getDefaultLaunchBundle when building tap intents. Resource lookups for empty text and element
 * formats live here and are shared with EdgeModeFormatter.
 */
package com.weather.Weather.edgemode;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.weather.Weather.app.WeatherController;
import com.weather.commons.R;
import com.weather.commons.push.AlertList;
import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.List;

public final class EdgeModeUtil {
	/**
	 * Tri-state cache: null means not checked yet; otherwise it holds the result of
	 * checkEdgeModeFeature.
	 */
	static Boolean isEdgeModeFeatureAvailable;
	private static SsdkInterface slook = new Slook();
	/**
	 * Last launch bundle given to setBundle, null until the first handled alert; EdgeModeProvider
	 * reads it and writes into it.
	 */
	private static Bundle bundle;

	private EdgeModeUtil() {
	}

	/*
	* The result of the check is cached after the first call.
	**/
	static Boolean checkEdgeModeFeature() {
		if (isEdgeModeFeatureAvailable != null) {
			return isEdgeModeFeatureAvailable;
		} else {
			// Set before the checks so any caught exception leaves false cached, and later calls
			// never retry.
			isEdgeModeFeatureAvailable = Boolean.FALSE; /* until proven aval. */
			try {
				final Context context = AbstractTwcApplication.getRootContext();
				slook.initialize(context);
				isEdgeModeFeatureAvailable = slook.isFeatureEnabled(Slook.COCKTAIL_PANEL); // Slook edge (cocktail) feature
			} catch (SecurityException e) {
				/* Do nothing, it is already set to false. */
			} catch (SsdkUnsupportedException e) {
				/* Do nothing, it is already set to false. */
			} catch (NoClassDefFoundError e) {
				/* Do nothing, it is already set to false. */
			}
			return isEdgeModeFeatureAvailable;
		}
	}

	/**
	 * Formats the alerts for their product and sends them as a broadcast to the matching edge provider,
	 * if the edge feature is available.
	 *
	 * @param alerts
	 * @param notificationId
	 * @see #checkEdgeModeFeature()
	 */
	public static void handleAlert(List<AlertMessage> alerts, final int notificationId) {
		/* Send an intent to the provider */
		final Context context = AbstractTwcApplication.getRootContext();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		handleAlert(context, intent, bundle, alerts, notificationId);
	}

	/**
	 * Only the first alert's product code selects the provider and fills the bundle. The method
	 * stops early when the feature is unavailable, the list is empty, the product code is unknown,
	 * or the product has no provider; a null list throws. setBundle runs before the provider
	 * check, so an unsupported product still replaces the stored bundle. Nothing is broadcast when
	 * the formatted text is empty.
	 */
	static void handleAlert(final Context context, final Intent intent, Bundle bundle, final List<AlertMessage> alerts,
							final int notificationId) {
		Preconditions.checkNotNull(alerts);
		// checkEdgeModeFeature never returns null here, so this passes only when the feature is
		// available.
		if (!Boolean.FALSE.equals(checkEdgeModeFeature()) && !alerts.isEmpty()) {
			AlertMessage alert = alerts.get(0); // all from the same product code
			String productCode = alert.getProductCode();
			setBundle(bundle, alert, notificationId);
			ProductType productType = ProductType.getProduct(productCode);
			Class<?> edgeProviderClass = productType == null ? null : getProviderClass(productType);
			if (edgeProviderClass == null) {
				return;
			}
			Resources res = context.getResources();
			EdgeModeFormatter.FormatterStrategy formatter = EdgeModeFormatter.createFormatter(res, productType);
			String edgeAlertText = formatter.format(alerts);
			if (!edgeAlertText.isEmpty()) {
				intent.setClass(context, edgeProviderClass);
				intent.putExtra("feedText", edgeAlertText);
				context.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Null until handleAlert has stored a bundle, so callers must handle that case.
	 */
	static Bundle getDefaultLaunchBundle() {
		return bundle;
	}

	/**
	 * Keeps the bundle as the default launch bundle and fills it with the alert's fields.
	 * Note: a later call replaces the static bundle with the current alert's
	 */
	static void setBundle(Bundle newBundle, AlertMessage alert, final int notificationId) {
		// Stores the reference, not a copy: the provider later writes the module id into this same
		// object.
		EdgeModeUtil.bundle = newBundle;

		bundle.putInt(AlertResponseField.ALERT_NOTIFICATION_ID.getName(), notificationId);
		bundle.putString(AlertResponseField.PRODUCT.getName(), alert.getProductCode());
		bundle.putString(AlertResponseField.LOCATION_CODE.getName(), alert.getLocationCode());
		bundle.putString(AlertResponseField.LOC_TYPE.getName(), alert.getLocType());
		bundle.putString(AlertResponseField.LOCATION.getName(), alert.getLocation());
		bundle.putString(AlertResponseField.OFFICE_ID.getName(), alert.getOfficeId());
		bundle.putString(AlertResponseField.ETNPHENOM.getName(), alert.getPhenom());
		bundle.putString(AlertResponseField.SIGNIFICANCE.getName(), alert.getSignificance());
		bundle.putString(AlertResponseField.ETN.getName(), alert.getEtn());
		bundle.putString(AlertResponseField.COUNTRY_CODE.getName(), alert.getCountryCode());
		bundle.putString(AlertResponseField.ARTICLE_ID.getName(), alert.getArticleId());
	}

	/**
	 * Value sent as feedValue in the launch intent; types not listed get a fixed fallback string.
	 */
	static String getLocalyticsLaunchValue(ProductType productType) {
		switch (productType) {
			case PRODUCT_REAL_TIME_RAIN:
				return "edge real time rain alert";
			case PRODUCT_NATIONAL_WEATHER_SERVICE:
				return "edge severe alert";
			case PRODUCT_LIGHTNING_STRIKES:
				return "edge lightning alert";
			case PRODUCT_POLLEN:
				return "edge pollen alert";
			case PRODUCT_RAINSNOW:
				return "edge rain snow alert";
			case PRODUCT_BREAKINGNEWS:
				return "edge breaking news alert";
			default:
				return "nl";
		}
	}

	/**
	 * Zero marks types without empty text and returns the empty string without touching resources;
	 * Android never uses 0 as a valid resource id.
	 */
	static String getEmptyString(Resources res, ProductType productType) {
		int emptyYetResourceString;

		switch (productType) {
			case PRODUCT_REAL_TIME_RAIN:
				emptyYetResourceString = R.string.edgemode_provider_rain_realtime_empty;
				break;
			case PRODUCT_NATIONAL_WEATHER_SERVICE:
				emptyYetResourceString = R.string.edgemode_provider_severe_empty;
				break;
			case PRODUCT_BREAKINGNEWS:
				emptyYetResourceString = R.string.edgemode_provider_breakingnews_empty;
				break;
			case PRODUCT_LIGHTNING_STRIKES:
			case PRODUCT_POLLEN:
			case PRODUCT_RAINSNOW:
			default:
				emptyYetResourceString = 0;  // signifies that the product type has no empty text
		}

		return emptyYetResourceString == 0 ? "" : res.getString(emptyYetResourceString);
	}

	/**
	 * Uses the same zero-sentinel pattern for the per-alert format, so lightning, pollen and
	 * rain-snow get an empty format.
	 */
	static String getElementFormatterString(Resources res, ProductType productType) {
		int elementFormat;

		switch (productType) {
			case PRODUCT_REAL_TIME_RAIN:
				elementFormat = R.string.edgemode_format_rain_realtime_alert_element;
				break;
			case PRODUCT_NATIONAL_WEATHER_SERVICE:
				elementFormat = R.string.edgemode_format_severe_alert_element;
				break;
			case PRODUCT_BREAKINGNEWS:
				elementFormat = R.string.edgemode_format_breakingnews_alert_element;
				break;
			case PRODUCT_LIGHTNING_STRIKES:
			case PRODUCT_POLLEN:
			case PRODUCT_RAINSNOW:
			default:
				elementFormat = 0;  // signifies that the product type has no element format
		}

		return elementFormat == 0 ? "" : res.getString(elementFormat);
	}

	/**
	 * Only severe, real-time rain and breaking news have a provider; null tells handleAlert to
	 * send nothing.
	 */
	private static Class<?> getProviderClass(ProductType productType) {
		Class<?> providerClass;
		switch (productType) {
			case PRODUCT_NATIONAL_WEATHER_SERVICE:
				providerClass = EdgeModeSevereProvider.class;
				break;
			case PRODUCT_REAL_TIME_RAIN:
				providerClass = EdgeModeRealTimeRainProvider.class;
				break;
			case PRODUCT_BREAKINGNEWS:
				providerClass = EdgeModeBreakingNewsProvider.class;
				break;
			case PRODUCT_LIGHTNING_STRIKES: // not supported
			case PRODUCT_POLLEN:
			case PRODUCT_RAINSNOW:
				providerClass = null;
				break;
			default:
				providerClass = null;
		}
		return providerClass;
	}

	/**
	 * A null type does nothing, so the notification is not cancelled either. Otherwise the
	 * matching provider gets a broadcast with no feedText, which makes it show its empty text;
	 * types without a provider send it to WeatherController instead. Then the notification with
	 * this id is cancelled and the stored alert list for the product name is cleared.
	 */
	public static void clearEdgeAlert(Context context, ProductType dismissedProductType, int id) {
		if (dismissedProductType != null) {
			Intent intent;
			switch (dismissedProductType) {
				case PRODUCT_NATIONAL_WEATHER_SERVICE:
					intent = new Intent(context, EdgeModeSevereProvider.class);
					break;
				case PRODUCT_REAL_TIME_RAIN:
					intent = new Intent(context, EdgeModeRealTimeRainProvider.class);
					break;
				case PRODUCT_BREAKINGNEWS:
					intent = new Intent(context, EdgeModeBreakingNewsProvider.class);
					break;
				default:
					intent = new Intent(context, WeatherController.class);
			}

			LogUtil.d("EdgeModeUtil", LoggingMetaTags.TWC_ALERTS, "Dismissing alert of type %s", dismissedProductType.getProductName());

			// Send intent without text so the provider shows its empty text
			context.sendBroadcast(intent);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
			AlertList.clearAlertList(dismissedProductType.getProductName());
		}
	}
}
