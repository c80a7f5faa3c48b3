package com.weather.Weather.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver that reschedules the next alarm whenever it is triggered. **/
public class SmartAlarmServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		AlarmUtil.scheduleNextAlarm(context);
	}

}
