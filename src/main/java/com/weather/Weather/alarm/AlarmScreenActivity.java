/*
 * Runs the full-screen alarm: it rebuilds the AlarmItem from the launching intent's JSON extra,
 * picks a layout by alarm type and starts one kind of playback (a music-station fragment, a video
 * fragment, or a looping weather soundtrack chosen from the current sky code). It also shows
 * current weather received on the bus and a clock refreshed on every time tick. All delayed work
 * (the soundtrack start, the twenty-minute timeout, the delayed finish after dismissal) is posted
 * on one Handler, and finish() clears it. The isSnooze flag, set by the tap or by
 * AlarmSnoozeController, decides at finish() whether to reschedule the alarm as a snooze or to
 * schedule the next one. Lifecycle calls pair up: the bus is registered in onResume and
 * unregistered in onPause, and the time-tick receiver is registered in onStart and unregistered in
 * onStop, where the vibration is also cancelled and the music volume restored.
 */
package com.weather.Weather.alarm;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmType;
import com.weather.Weather.app.BackgroundManager;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.Weather.app.WeatherController;
import com.weather.Weather.audio.AudioPlayer;
import com.weather.commons.R;
import com.weather.commons.alarm.EarlyWakeupType;
import com.weather.commons.alarm.StaticWakeLock;
import com.weather.commons.analytics.Attribute;
import com.weather.commons.analytics.LocalyticsEvent;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.app.TWCBaseActivity;
import com.weather.commons.audio.AudioFocusAwarePlayer;
import com.weather.commons.audio.TwcMediaPlayer;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.Temperature;
import com.weather.commons.locations.LocationManager;
import com.weather.commons.ui.WxIconBitmapCache;
import com.weather.commons.ups.ui.WxIconItem;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements ContentAvailabilityListener so the music and video fragments can call back into
 * onContentUnavailable and fall back to a local soundtrack.
 */
public final class AlarmScreenActivity extends TWCBaseActivity implements ContentAvailabilityListener {
	/**
	 * Posted on the handler, so a finish() within these three seconds drops the soundtrack start.
	 */
	private final static long MS_DELAY_BEFORE_PLAY_WX_AUDIO = TimeUnit.SECONDS.toMillis(3);
	/**
	 * 24-hour hours and minutes written into current_time on each ACTION_TIME_TICK.
	 */
	private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private BroadcastReceiver broadcastReceiver;
	private AlarmItem alarmItem;
	private TwcMediaPlayer twcMediaPlayer;

	private BackgroundManager backgroundProvider;
	private AlarmSnoozeController snoozeController;

	private TextView currentTemp;
	private TextView temperatureNegativeSymbol;
	private TextView temperatureDegreeSymbol;
	private ImageView wxIcon;
	private TextView phrase;
	private TextView currentLocation;
	private TextView smartMessage;
	/**
	 * Null when the extra is absent, and then init shows no smart message; it is compared
	 * case-insensitively with the RAIN and SNOW type strings.
	 */
	private String earlyWakeupReason;
	/**
	 * Read only in finish(): when true the alarm is rescheduled with REASON_SNOOZE instead of
	 * scheduling the next alarm.
	 */
	private boolean isSnooze;
	/**
	 * Twenty minutes in milliseconds (1,200,000), handed to the video fragment as its playback
	 * limit.
	 */
	private static final int MAX_VIDEO_PLAYBACK_MS = (int) TimeUnit.MINUTES.toMillis(20);
	/**
	 * Twenty minutes: timeoutAfterMaxDuration pauses the soundtrack and finishes after this long.
	 */
	private static final long MAX_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(20);
	/**
	 * Replaced by the device's music-stream maximum before it is used to scale the alarm's
	 * percentage volume.
	 */
	private int maxStreamVolume = 100;
	/**
	 * -1 means the volume was never captured; onStop restores it only when init saved a real value
	 * for a THEME_WX_SOUND alarm.
	 */
	private int oldStreamVolume = -1;

	/**
	 * Holds every delayed task of this screen so that finish() can drop them all with one call.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = this.getWindow();
		// Show the activity over the keyguard and dismiss it
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Turn the screen on and keep it on
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requests fresh weather data as the alarm opens.
		RequestManager.getInstance().doForcedRefresh();

		// The layout depends on the alarm type, so the item is parsed before setContentView, and
		// the views are bound before init writes to smartMessage.
		alarmItem = getAlarmItem();
		setContentView(getAlarmLayout(alarmItem));

		currentTemp = (TextView) findViewById(R.id.current_temp);

		currentLocation = (TextView) findViewById(R.id.current_location);

		wxIcon = (ImageView) findViewById(R.id.wx_icon);
		temperatureNegativeSymbol = (TextView) findViewById(R.id.temperature_negative_symbol);
		temperatureDegreeSymbol = (TextView) findViewById(R.id.temperature_degree);
		phrase = (TextView) findViewById(R.id.phrase);
		smartMessage = (TextView) findViewById(R.id.smart_message);

		backgroundProvider = new BackgroundManager(this, findViewById(R.id.alarm_screen) );
		// get intent and parse out earlyWakeupReason if available
		if (getIntent().hasExtra("early_wakeup_reason")) {
			earlyWakeupReason = getIntent().getStringExtra("early_wakeup_reason");
		}
		// With no alarm there is no playback, no snooze controller and no timeout, but the
		// background image still loads.
		if (alarmItem != null) {
			init(alarmItem);
			sendLocalyticsSourceEvent(alarmItem);
		} else {
			LogUtil.e(TAG, LoggingMetaTags.TWC_ALARM, "No alarm received");
		}
		backgroundProvider.loadInitialImage();
	}

	/**
	 * Send source event to Localytics according to the type of alarm this was
	 * 
	 * @param alarmItem
	 */
	private void sendLocalyticsSourceEvent(AlarmItem alarmItem) {
		sendLocalyticsSourceEvent(LocalyticsHandler.getInstance(), alarmItem);
	}

	/**
	 * Maps the alarm type to a launch-source tag and tags one LAUNCH_SOURCE event whose single
	 * attribute is that tag's name; the handler is a parameter so a caller can supply its own.
	 */
	public void sendLocalyticsSourceEvent(LocalyticsHandler locHandler, AlarmItem alarmItem) {
		AlarmType alarmType = alarmItem.getAlarmType();
		LocalyticsTags.LaunchSourceTag source = null;
		switch (alarmType) {
		case THEME_WX_SOUND:
			source = LocalyticsTags.LaunchSourceTag.ALARM_CLOCK_WEATHER_TONES;
			break;
		case MILK_MUSIC:
			source = LocalyticsTags.LaunchSourceTag.ALARM_CLOCK_MILK_MUSIC;
			break;
		case FORECAST_ON_DEMAND:
			source = LocalyticsTags.LaunchSourceTag.ALARM_CLOCK_VIDEO;
			break;
		default:
			break;
		}
		Map<Attribute, String> localyticsAttributes = new ArrayMap<Attribute, String>();
		localyticsAttributes.put(LocalyticsEvent.LAUNCH_SOURCE, source.getTagName());
		locHandler.tagEvent(LocalyticsEvent.LAUNCH_SOURCE, localyticsAttributes);

	}

	/**
	 * A null alarm or a type not listed keeps the soundtrack layout.
	 */
	private int getAlarmLayout(AlarmItem alarmItem) {
		int alarmLayout = R.layout.activity_alarm_screen_soundtrack;
		if (alarmItem != null) {
			AlarmType alarmType = alarmItem.getAlarmType();
			switch (alarmType) {
			case THEME_WX_SOUND:
				alarmLayout = R.layout.activity_alarm_screen_soundtrack;
				break;
			case MILK_MUSIC:
				alarmLayout = R.layout.activity_alarm_screen_milk_music;
				break;
			case FORECAST_ON_DEMAND:
				alarmLayout = R.layout.activity_alarm_screen_video;
				break;
			default:
				break;
			}
		}
		return alarmLayout;
	}

	/**
	 * Returns null when there are no extras or the "AlarmItem" string is missing or empty;
	 * onResume and onStop call this again and get a freshly parsed object, not the alarmItem
	 * field.
	 */
	private AlarmItem getAlarmItem() {
		AlarmItem alarmItem = null;

		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {
			String extra = (String) extras.get("AlarmItem");
			if (!Strings.isNullOrEmpty(extra)) {
				alarmItem = AlarmUtil.deserializeFromJson(extra);
			}
		}
		return alarmItem;
	}

	/**
	 * A tap pauses the soundtrack and marks the snooze before the controller finishes the
	 * activity; shake detection starts here and is stopped in onPause or when the snooze runs.
	 */
	private void snoozeSetup(final AlarmItem alarmItem) {
		final View snoozeImage = findViewById(R.id.snooze_image);
		snoozeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseAlarm();
				isSnooze = true;
				snoozeController.snoozeClicked();
			}
		});
		snoozeController = new AlarmSnoozeController(this, alarmItem);
		snoozeController.hideIfDisabled(snoozeImage);
		snoozeController.startListeningForShake();
	}

	/**
	 * Makes finish() schedule a snooze; set by AlarmSnoozeController for the button and the shake.
	 */
	void setSnooze() {
		isSnooze = true;
	}

	/**
	 * Sets up snooze, the optional early-wake-up message and the type-specific playback, then arms
	 * the timeout for every alarm type.
	 */
	private void init(AlarmItem alarmItem) {

		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		LogUtil.d(TAG, LoggingMetaTags.TWC_ALARM, "Received alarm %s", alarmItem);

		snoozeSetup(alarmItem);

		// setup smart message if early alarm reason was rain/snow
		if (EarlyWakeupType.RAIN.getType().equalsIgnoreCase(earlyWakeupReason)) {
			final int rainDuration = alarmItem.getEarlyWakeUpDurationInMinutesForRain();
			if (rainDuration > 0) {
				String rainText = getString(R.string.alarm_smart_message, getString(R.string.alarm_smart_rain), rainDuration);
				smartMessage.setText(rainText);
				smartMessage.setVisibility(View.VISIBLE);
			}
		} else if (EarlyWakeupType.SNOW.getType().equalsIgnoreCase(earlyWakeupReason)) {
			final int snowDuration = alarmItem.getEarlyWakeUpDurationInMinutesForSnow();
			if (snowDuration > 0) {
				String snowText = getString(R.string.alarm_smart_message, getString(R.string.alarm_smart_snow), snowDuration);
				smartMessage.setText(snowText);
				smartMessage.setVisibility(View.VISIBLE);

			}
		}

		final AlarmType alarmType = alarmItem.getAlarmType();

		LogUtil.i(TAG, LoggingMetaTags.TWC_ALARM, "AlarmType " + alarmType);
		if (alarmType == AlarmType.MILK_MUSIC) {
			MilkMusicFragment milkMusicFragment = new MilkMusicFragment();
			Bundle arguments = new Bundle();
			arguments.putString("station_id", alarmItem.getMilkMusicStationId());
			arguments.putInt("volume_level", alarmItem.getAlarmVolume());
			milkMusicFragment.setArguments(arguments);
			milkMusicFragment.setContentAvailabilityListener(this);
			// Each branch commits the same transaction once, adding its fragment to
			// alarm_fragment_container.
			transaction.add(R.id.alarm_fragment_container, milkMusicFragment).commit();
		} else if (alarmType == AlarmType.FORECAST_ON_DEMAND) {
			AlarmVideoFragment alarmVideoFragment = new AlarmVideoFragment();
			final Display display = getWindowManager().getDefaultDisplay();
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			Bundle args = new Bundle();
			// The video gets a third of the screen height, e.g. 1920 px tall gives 640 px.
			int vidHeight = displayMetrics.heightPixels / 3;
			args.putInt("vidHeightPx", vidHeight);
			final int alarmVolume = alarmItem.getAlarmVolume();
			// -1 means no volume was set, and the fragment then gets no vidVolume; otherwise the
			// percentage becomes a fraction, e.g. 75 becomes 0.75.
			if (alarmVolume > -1) {
				args.putFloat("vidVolume", alarmVolume / 100f);
			}
			args.putInt("stop_after_seconds", MAX_VIDEO_PLAYBACK_MS);
			alarmVideoFragment.setArguments(args);
			alarmVideoFragment.setContentAvailabilityListener(this);
			transaction.add(R.id.alarm_fragment_container, alarmVideoFragment).commit();
		} else if (alarmType == AlarmType.THEME_WX_SOUND) {
			final AudioManager audMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audMan != null) {
				maxStreamVolume = audMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				oldStreamVolume = audMan.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Scales the alarm percentage to the stream range with integer division, e.g. 50%
				// of a maximum of 15 gives 750 / 100 = 7; the prior volume was saved just above
				// for onStop.
				audMan.setStreamVolume(AudioManager.STREAM_MUSIC, (alarmItem.getAlarmVolume() * maxStreamVolume) / 100, 0);
			}
			SavedLocation location = AlarmReceiver.alarmLocation();
			CurrentWeatherFacade currentWeatherFacade = FlagshipApplication.getInstance().getWeatherDataManager()
				.getCurrentWeatherFacade(location);
			// The soundtrack follows the sky code of the current weather at the alarm's location.
			int soundtrackToPlay = new WxIconItem(currentWeatherFacade.getSkyCode()).getAlarmSoundId();
			final AudioPlayer ap = new AudioPlayer(soundtrackToPlay);
			ap.setVolume(1);
			ap.setLooping(true);
			twcMediaPlayer = new AudioFocusAwarePlayer(AbstractTwcApplication.getRootContext(), AudioManager.STREAM_MUSIC, ap);
			// The percentage goes to the focus-aware wrapper while the inner player stays at 1,
			// e.g. 60 gives 0.6.
			float alarmVolume = alarmItem.getAlarmVolume() / 100f;
			if (alarmVolume == 1) {
				// Don't set fixed volume to 1.0
				alarmVolume = 0.99f;
			}
			twcMediaPlayer.setVolume(alarmVolume);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					twcMediaPlayer.play(false);
				}
			}, MS_DELAY_BEFORE_PLAY_WX_AUDIO);
		}
		// Armed for every alarm type, including video and music, which are not started through
		// twcMediaPlayer.
		timeoutAfterMaxDuration();
	}

	private void timeoutAfterMaxDuration() {
		// After max duration, pause if still playing and finish()
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pauseAlarm only stops twcMediaPlayer; finish() then does the rescheduling and
				// opens the main screen.
				pauseAlarm();
				finish();
			}
		}, MAX_DURATION_MILLIS);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The follow-me location takes priority; otherwise the first fixed location is used, and
		// with neither the current location is left unchanged.
		LocationManager locMgr = LocationManager.getLocationManager();
		if (locMgr.getFollowMeLocation() != null) {
			locMgr.setFollowMeAsCurrent(TAG + ".setLocation(locType, location)", CurrentLocationChangeEvent.Cause.APP_RESTORE);
		} else {
			List<SavedLocation> locationList = FixedLocations.getInstance().viewLocations();
			if (!locationList.isEmpty()) {
				// use fixed locations if they exist
				locMgr.setCurrentLocation(locationList.get(0), TAG, CurrentLocationChangeEvent.Cause.APP_RESTORE);
			}
		}
		AlarmItem alarmItem = getAlarmItem();
		if (alarmItem != null && alarmItem.isVibrateEnabled()) {
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

			if (v.hasVibrator()) {
				// Waits 1500 ms, vibrates for 500 ms, and repeats from index 0 until onStop
				// cancels it.
				v.vibrate(new long[] { 1500, 500 }, 0);
			}
		}

		// Paired with the unregister in onPause, so weather events reach this screen only while it
		// is resumed.
		DataAccessLayer.BUS.register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ACTION_TIME_TICK arrives once a minute, so the clock text is first set at the first tick
		// after onStart.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				if ((intent.getAction()).compareTo(Intent.ACTION_TIME_TICK) == 0) {
					TextView currentTime = (TextView) findViewById(R.id.current_time);
					currentTime.setText(sdfWatchTime.format(new Date()));
				}
			}
		};
		this.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

	}

	@Subscribe
	public void onCurrentWeatherFacade(final CurrentWeatherFacade cwf) {
		// Runs the view updates on the main thread whatever thread the bus delivers on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty facade shows the placeholder state instead of stale or partial values.
				if (cwf.isEmpty()) {
					setNoCurrentWeather();
				} else {
					setCurrentTemperature(cwf.getCurrentTemp());
					setWeatherIcon(cwf.getSkyCode());
					String phraseText = cwf.getPhrase();
					// A null or empty phrase becomes an empty string; any other phrase is
					// upper-cased in the default locale.
					phrase.setText(phraseText != null && !phraseText.isEmpty() ? phraseText.toUpperCase(Locale.getDefault()) : "");
					phrase.invalidate();
					phrase.requestLayout();
					SavedLocation savedLoc = cwf.getSavedLocation();
					currentLocation.setText(savedLoc == null ? "" : savedLoc.getPresentationName());
				}
			}
		});
	}

	@Subscribe
	public void onAlarmDismissed(AlarmDismissedEvent dismiss) {
		// Sound stops at once, while the finish waits for the snooze-button animation duration.
		pauseAlarm();
		// delay finish for the length of the snooze button animation
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				AlarmScreenActivity.this.finish();
			}
		}, getResources().getInteger(com.weather.samsung.R.integer.increase_snooze_button_size_anim_dur_ms));
	}

	/**
	 * Affects only the soundtrack or fallback player and does nothing if it is absent or not
	 * playing.
	 */
	private void pauseAlarm() {
		if (twcMediaPlayer != null && twcMediaPlayer.isPlaying()) {
			twcMediaPlayer.pausePermanently();
		}
	}

	/**
	 * Takes the current Temperature and sets the value to the view
	 * 
	 * @param temp
	 */
	private void setCurrentTemperature(final Temperature temp) {
		// The minus sign is a separate view shown only for a non-null value below zero; the main
		// text holds the absolute value, so -5 shows the minus view next to the formatted 5.
		int visibility = View.GONE;
		if (temp.value != null && temp.value < 0) {
			visibility = View.VISIBLE;
		}
		temperatureNegativeSymbol.setVisibility(visibility);
		currentTemp.setText(temp.formatAbsValue());
		temperatureDegreeSymbol.setVisibility(View.VISIBLE);
	}

	/**
	 * Set weather icon on the alarm.
	 * 
	 * @param sky
	 *          sky code
	 */
	private void setWeatherIcon(final Integer sky) {
		Bitmap iconBitmap = getWxIconBitmap(sky);
		wxIcon.setImageBitmap(iconBitmap);
	}

	/**
	 * Gets the bitmap for the wx icon
	 * @param sky
	 *          sky code
	 */
	private Bitmap getWxIconBitmap(final Integer sky){
		// The sky code picks an SVG icon id, and the bitmap comes from the shared icon cache.
		return WxIconBitmapCache.getBitmap(new WxIconItem(sky).getSvgIconId());
	}
	
	private void setNoCurrentWeather() {
		temperatureNegativeSymbol.setVisibility(View.GONE);
		// The placeholder shows "--" and hides both the minus and the degree symbols.
		currentTemp.setText("--");
		temperatureDegreeSymbol.setVisibility(View.GONE);
		setWeatherIcon(CurrentWeatherFacade.NOT_AVAILABLE_SKY_CODE); // -- icon
	}

	@Override
	protected void onPause() {
		LogUtil.i(TAG, LoggingMetaTags.TWC_ALARM, "onPause");

		if (snoozeController != null) {
			// Stops shake-to-snooze while the screen is not in the foreground.
			snoozeController.stopListeningForShake();
		}
		DataAccessLayer.BUS.unregister(this);
		// The static wake lock is released when the screen pauses.
		StaticWakeLock.lockOff();
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the repeating pattern started in onResume.
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		if (v.hasVibrator()) {
			v.cancel();
		}
		if (broadcastReceiver != null) {
			this.unregisterReceiver(broadcastReceiver);
		}
		// Restores the music volume only when init saved a real value for a THEME_WX_SOUND alarm.
		pauseAlarm();
		// if theme-wx audio plays, restore audio to previous state
		AlarmItem alarm = getAlarmItem();
		if (alarm != null) {
			final AlarmType alarmType = alarm.getAlarmType();
			if (alarmType == AlarmType.THEME_WX_SOUND && oldStreamVolume > -1) {
				final AudioManager audMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (audMan != null) {
					audMan.setStreamVolume(AudioManager.STREAM_MUSIC, oldStreamVolume, 0);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// No-op because we don't want this activity to go away w/o a snooze or a dismiss
	}

	@Override
	protected void onUserLeaveHint() {
		// If we get a HOME key, pause and close
		super.onUserLeaveHint();
		// Pressing Home ends the alarm through finish(), which schedules the next alarm unless a
		// snooze was marked.
		pauseAlarm();
		finish();
	}

	@Override
	public void finish() {
		// Every exit passes through here: timeout, dismiss, Home, and snooze via
		// AlarmSnoozeController. Snooze reschedules this alarm. An early wake-up that fired early
		// schedules the second-earliest alarm; anything else schedules the next alarm. What is
		// still posted (delayed playback, the timeout, a delayed finish) is dropped.
		handler.removeCallbacksAndMessages(null);
		// When snoozing, the alarmItem field is rescheduled, while the other branch schedules from
		// stored alarms instead.
		if (isSnooze) {
			alarmItem.schedule(this, AlarmItem.REASON_SNOOZE);
		} else {
			if (alarmItem != null && alarmItem.isEarlyWakeUp() && alarmItem.isActivatedEarly()) {
				AlarmUtil.scheduleSecondEarliestAlarm(this);
			} else {
				AlarmUtil.scheduleNextAlarm(this);
			}
		}

		// Take user to main screen.
		Intent intent = new Intent(this, WeatherController.class);
		// The "top" module id and FLAG_ACTIVITY_CLEAR_TOP take the user to the main activity and
		// clear any activities above it on the stack.
		final Bundle bundle = new Bundle();
		bundle.putString("com.weather.moduleId", "top");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);

		super.finish();
	}

	@Override
	public void onContentUnavailable() {
		// play default wx audio
		if (twcMediaPlayer != null) {
			twcMediaPlayer.pausePermanently();
			twcMediaPlayer = null;
		}

		final int soundtrackToPlay = new WxIconItem(32).getAlarmSoundId();
		final AudioPlayer ap = new AudioPlayer(soundtrackToPlay);
		ap.setLooping(true);
		twcMediaPlayer = new AudioFocusAwarePlayer(AbstractTwcApplication.getRootContext(), AudioManager.STREAM_MUSIC, ap);
		twcMediaPlayer.play(false);
	}
}
