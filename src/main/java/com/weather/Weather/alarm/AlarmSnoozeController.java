/*
 * Ends an alarm activity as a snooze, whether from a tap or from a shake reported by a one-shot
 * movement detector. Either trigger records an analytics event, re-enables the alarm in storage,
 * stops shake listening, marks the activity as snoozing and finishes it; setSnooze must come
 * before finish so that the activity reschedules the alarm as a snooze.
 */
package com.weather.Weather.alarm;

import android.app.Activity;
import android.view.View;

import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.commons.analytics.alarm.AlarmLocalyticsRecorder;
import com.weather.commons.analytics.alarm.LocalyticsAlarmAttributeValue;
import com.weather.commons.detection.MovementDetectionListener;
import com.weather.commons.detection.OneShotMovementDetector;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

/**
 * Support snooze within an alarm activity
 */
public class AlarmSnoozeController implements MovementDetectionListener {
	private final Activity activity;
	private final AlarmItem alarm;
	private final OneShotMovementDetector shakeToSnooze;

	public AlarmSnoozeController(Activity activity, AlarmItem alarm) {
		// The detector gets 10 as its movement threshold and reports back to
		// onSignificantMovementDetected.
		shakeToSnooze = new OneShotMovementDetector(activity, this, 10d);
		this.activity = activity;
		this.alarm = alarm;
	}

	public void snoozeClicked() {
		// A tap reports the highest acceleration the detector has seen so far, alongside the
		// click.
		new AlarmLocalyticsRecorder().reportSnoozeClick(shakeToSnooze.getHighestAcceleration());
		snooze();
	}

	@Override
	public void onSignificantMovementDetected(double acceleration) {
		new AlarmLocalyticsRecorder().reportSnooze(LocalyticsAlarmAttributeValue.SNOOZE_TRIGGER_SHAKE, acceleration);
		snooze();
	}

	/**
	 * The alarm is saved as enabled before the activity finishes, and stopping the detector first
	 * keeps a late shake from starting a second snooze.
	 */
	private void snooze() {
		LogUtil.d("AlarmSnoozeController", LoggingMetaTags.TWC_ALARM, "execute snooze");
		alarm.setEnabled(true);
		AlarmStorage.getInstance().updateAlarm(alarm);
		stopListeningForShake();
		if (activity instanceof AlarmScreenActivity) {
			((AlarmScreenActivity) activity).setSnooze();
		}
		activity.finish();
		LogUtil.d("AlarmSnoozeController", LoggingMetaTags.TWC_ALARM, "done execute snooze");
	}

	public void startListeningForShake() {
		LogUtil.d("AlarmSnoozeController", LoggingMetaTags.TWC_ALARM, "startListeningForShake");
		shakeToSnooze.startListening();
	}

	public void stopListeningForShake() {
		LogUtil.d("AlarmSnoozeController", LoggingMetaTags.TWC_ALARM, "stopListeningForShake");
		shakeToSnooze.stopListening();
	}

	/**
	 * A disabled snooze removes the button from the layout with GONE, so a tap cannot trigger it.
	 */
	public void hideIfDisabled(View snoozeView) {
		LogUtil.d("AlarmSnoozeController", LoggingMetaTags.TWC_ALARM, "show snooze: %b", alarm.isSnoozeEnabled());
		if (alarm.isSnoozeEnabled()) {
			snoozeView.setVisibility(View.VISIBLE);
		} else {
			snoozeView.setVisibility(View.GONE);
		}
	}
}
