/*
 * Handles two broadcasts. A dismissed-alert intent clears the Edge alert for its product and
 * notification id. Any other intent is treated as a pushed alert whose JSON payload is in
 * EXTRA_PAYLOAD. Breaking news goes to its Edge panel, and any other product goes to the builder
 * of its type, which may or may not return a notification to post. Unknown products and unreadable
 * payloads are only logged.
 */
package com.weather.Weather.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.Weather.edgemode.EdgeModeUtil;
import com.weather.Weather.push.notifications.AlertNotificationData;
import com.weather.Weather.push.notifications.AlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.PollenAlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.RainSnowAlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.RealTimeRainAlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.SevereAlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.ThunderStormAlertNotificationDataBuilder;
import com.weather.Weather.push.notifications.WinterNewsAlertNotificationDataBuilder;
import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessageparsers.BreakingNewsAlertMessageParser;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.commons.push.notifications.NotificationCreator;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Receives a pushed alert (its JSON payload in EXTRA_PAYLOAD) and posts the notification of its
 * product; breaking news is shown on its Edge panel only. Also hears that an alert notification was cleared, and empties that product's alerts.
 */
public class PushAlertReceiver extends BroadcastReceiver {
    public static final String ACTION_ALERT = "com.weather.Weather.push.ALERT";
    public static final String EXTRA_PAYLOAD = "com.weather.Weather.push.PAYLOAD";
    private static final String TAG = "PushAlertReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first; any other action, not just ACTION_ALERT, falls through to the payload
        // path.
        if (NotificationCreator.ACTION_ALERT_DISMISSED.equals(intent.getAction())) {
            // The notification id defaults to 0 when the extra is absent.
            EdgeModeUtil.clearEdgeAlert(context, ProductType.getProduct(intent.getStringExtra(AlertResponseField.PRODUCT.getName())),
                    intent.getIntExtra(AlertResponseField.ALERT_NOTIFICATION_ID.getName(), 0));
            return;
        }
        String payload = intent.getStringExtra(EXTRA_PAYLOAD);
        try {
            // A null payload is swapped for an empty string so the constructor gets a String; a
            // parse failure is caught below and logged.
            JSONObject alertContents = new JSONObject(payload == null ? "" : payload);
            // optString does not throw when the product is missing; getProduct then decides the
            // type.
            String productCode = alertContents.optString(AlertResponseField.PRODUCT.getName());
            ProductType productType = ProductType.getProduct(productCode);
            if (productType == ProductType.PRODUCT_BREAKINGNEWS) {
                // breaking news has no notification: it goes to its Edge panel only
                EdgeModeUtil.handleAlert(Collections.<AlertMessage>singletonList(
                        new BreakingNewsAlertMessageParser().parse(alertContents)), 0);
                return;
            }
            // Null for breaking news and for any product without a matching builder.
            AlertNotificationDataBuilder builder = getBuilder(productType);
            if (builder == null) {
                LogUtil.w(TAG, LoggingMetaTags.TWC_ALERTS, "No notification for product %s", productCode);
                return;
            }
            AlertNotificationData<?> data = builder.buildNotificationData(alertContents);
            // A builder can decline the alert by returning null, and then nothing is posted.
            if (data != null) {
                data.postNotification(context);
            }
        } catch (JSONException e) {
            // Only the message is logged; the alert is dropped.
            LogUtil.w(TAG, LoggingMetaTags.TWC_ALERTS, "Alert payload rejected: %s", e.getMessage());
        }
    }

    /** The builder of the product, or null for products that are not notified. */
    static AlertNotificationDataBuilder getBuilder(ProductType productType) {
        // New builders are made on each call; the first of the six whose product type matches is
        // returned, so the array order decides if two share a type.
        AlertNotificationDataBuilder[] builders = {new SevereAlertNotificationDataBuilder(), new RealTimeRainAlertNotificationDataBuilder(),
                new PollenAlertNotificationDataBuilder(), new RainSnowAlertNotificationDataBuilder(),
                new ThunderStormAlertNotificationDataBuilder(), new WinterNewsAlertNotificationDataBuilder()};
        for (AlertNotificationDataBuilder builder : builders) {
            if (builder.getProductType() == productType) {
                return builder;
            }
        }
        return null;
    }
}
