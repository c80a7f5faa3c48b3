/*
 * Base widget provider for the edge panel: each subclass supplies only its product type, and this
 * class renders the text and wires up the tap action. On a broadcast it reads the formatted alert
 * text from the feedText extra and falls back to the product's empty text when that is missing or
 * empty. It then pushes a RemoteViews to each id the cocktail manager returns for the concrete
 * subclass. Taps launch a product-specific activity with the launch bundle EdgeModeUtil last
 * stored.
 */
package com.weather.Weather.edgemode;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;
import com.weather.Weather.app.WeatherController;
import com.weather.Weather.app.bounce.BreakingNews;
import com.weather.Weather.map.interactive.InteractiveMapActivity;
import com.weather.Weather.severe.SevereWeatherAlertActivity;
import com.weather.commons.push.ProductType;
import com.weather.samsung.R;
import com.weather.util.app.AbstractTwcApplication;

/**
 * Samsung only.
 * Base provider for the Edge Screen alert panels; each subclass shows the alerts of one product type.
 */
public abstract class EdgeModeProvider extends SlookCocktailProvider {

	/**
	 * Runs for every broadcast this provider receives, after the base class handles it. A
	 * broadcast without feedText, such as the one clearEdgeAlert sends, yields null and so shows
	 * the empty text.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String rawString = intent.getStringExtra("feedText");
		updateUi(rawString);
	}

	/**
	 * Initial or periodic updates carry no text, so the panel shows the product's empty text.
	 */
	@Override
	public void onUpdate(Context context, SlookCocktailManager cocktailBarManager, int[] cocktailIds) {
		updateUi("");
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	/**
	 * Uses the application root context rather than a caller's, and looks up ids by the runtime
	 * subclass name so each provider updates only its own panels. With no ids nothing is drawn.
	 * The text is parsed as HTML before display.
	 */
	protected void updateUi(final String textRaw) {
		final Context context = AbstractTwcApplication.getRootContext();
		final SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);
		final ComponentName componentName = new ComponentName(context, getClass().getName());
		final int[] providerIds = cocktailManager.getCocktailIds(componentName);
		for (int providerId : providerIds) {
			String textEncoded = getText(context.getResources(), textRaw);
			final Spanned text = Html.fromHtml(textEncoded);
			RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());
			rv.setTextViewText(R.id.slook_widget_content_id, text);
			setPendingIntent(context, rv);
			cocktailManager.updateCocktail(providerId, rv);
		}
	}

	/**
	 * The stored bundle is shared with EdgeModeUtil and is changed here by adding the module id.
	 * The panel body and the app icon both get the same target.
	 */
	private void setPendingIntent(Context context, RemoteViews rv) {
		Class<? extends Activity> landingActivity;
		Bundle bundle = EdgeModeUtil.getDefaultLaunchBundle(); //nullable!
		if (bundle == null) {
			bundle = new Bundle();
		}

		switch (getProductType()) {
			case PRODUCT_BREAKINGNEWS:
				landingActivity = BreakingNews.class;
				bundle.putString("com.weather.moduleId", "breaking-news");
				break;
			case PRODUCT_REAL_TIME_RAIN: //map
				landingActivity = InteractiveMapActivity.class;
				bundle.putString("com.weather.moduleId", "map");
				break;
			case PRODUCT_NATIONAL_WEATHER_SERVICE: //top/severe
				landingActivity = SevereWeatherAlertActivity.class;
				bundle.putString("com.weather.moduleId", "top");
				break;
			default:
				landingActivity = WeatherController.class;
				bundle.putString("com.weather.moduleId", "top");
		}
		setPendingIntent(context, R.id.slook_top_layout_id, landingActivity, rv, bundle);
		setPendingIntent(context, R.id.slook_app_icon_id, landingActivity, rv, bundle);
	}

	private void setPendingIntent(Context context, int rscId, Class<?> targetClass, RemoteViews rv, Bundle bundle) {
		PendingIntent itemClickPendingIntent = getLaunchIntent(context, targetClass, bundle);
		rv.setOnClickPendingIntent(rscId, itemClickPendingIntent);
	}

	private PendingIntent getLaunchIntent(Context context, Class<?> targetClass, Bundle bundle) {
		Intent launchIntent = new Intent(context, targetClass);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.putExtra("EdgeModeProvider", true); // marks the launch as coming from the edge panel
		launchIntent.putExtra("feedValue", EdgeModeUtil.getLocalyticsLaunchValue(getProductType())); // launch value for Localytics
		launchIntent.putExtras(bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later update for the same target
		// activity reuses the pending intent and replaces its extras. The bundle was added last,
		// so its keys override any same-named extras set above.
		return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * by default the text is the formatted string from the broadcast. but if it is null or empty, then get the default text
	 */
	private String getText(Resources resources, String textRaw) {
		return TextUtils.isEmpty(textRaw) ? EdgeModeUtil.getEmptyString(resources, getProductType()) : textRaw;
	}

	private int getLayoutId() {
		return R.layout.edgemode_layout;
	}

	abstract protected ProductType getProductType();
}
