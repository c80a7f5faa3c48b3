package com.weather.commons.push.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.weather.commons.R;
import com.weather.commons.push.AlertList;
import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns one product's alert payload into its notification. Each product says the title, the text
 * and the screen the notification opens.
 */
public abstract class NotificationCreator<T extends AlertMessage> {
	/** Sent to the dismiss receiver, with the product's name and the notification id, when the user clears the notification. */
	public static final String ACTION_ALERT_DISMISSED = "com.weather.commons.push.ALERT_DISMISSED";

	private final JsonParser<T> parser;
	private final int notificationId;
	private final Class<?> dismissReceiver;

	protected NotificationCreator(JsonParser<T> parser, int notificationId, Class<?> dismissReceiver) {
		this.parser = parser;
		this.notificationId = notificationId;
		this.dismissReceiver = dismissReceiver;
	}

	/**
	 * Parses the payload, adds the alert to the product's list and posts the notification for the
	 * newest alert. A payload lacking a key throws JSONException and posts nothing.
	 */
	public void createNotification(Context context, AlertList<T> alertList, JSONObject alertContents, Uri soundUri,
								int vibrationSetting, Integer lightColor) throws JSONException {
		T alert = parser.parse(alertContents);
		alertList.add(alert);
		List<AlertMessage> alerts = alertList.getAlerts();
		String text = getText(context, alert);
		Intent dismissIntent = new Intent(context, dismissReceiver).setAction(ACTION_ALERT_DISMISSED)
				.putExtra(AlertResponseField.PRODUCT.getName(), alertList.getProductType().getProductName())
				.putExtra(AlertResponseField.ALERT_NOTIFICATION_ID.getName(), notificationId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.push_alert_icon)
				.setContentTitle(getTitle(context, alert))
				.setContentText(text)
				.setTicker(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setNumber(alerts.size() > 1 ? alerts.size() : 0)
				.setAutoCancel(true)
				.setDefaults(vibrationSetting)
				.setContentIntent(PendingIntent.getActivity(context, notificationId, getIntent(context, alert),
						PendingIntent.FLAG_UPDATE_CURRENT))
				.setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		if (soundUri != null) {
			builder.setSound(soundUri);
		}
		if (lightColor != null) {
			builder.setLights(lightColor, 1000, 2000);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, builder.build());
		onPosted(alerts, notificationId);
	}

	protected abstract String getTitle(Context context, T alert);

	protected String getText(Context context, T alert) {
		return alert.getPresentationName();
	}

	protected abstract Intent getIntent(Context context, T alert);

	/** Called with the product's alerts once the notification is posted. */
	protected void onPosted(List<AlertMessage> alerts, int notificationId) {
	}
}
