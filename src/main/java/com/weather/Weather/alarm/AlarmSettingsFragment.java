/*
 * Shows an editor for one alarm and saves it back to AlarmStorage. onCreateView binds the widgets
 * and loads the alarm named in the arguments, or a new one, into them through initializeScreen.
 * Edits live partly in the widgets and partly in fields (days, early wake-up minutes, Milk Music
 * station), and getAlarmItem merges both into a fresh AlarmItem when Done is tapped. saveAlarm
 * then either rejects an overlapping alarm or stores it, schedules the next alarm and pops the
 * fragment, and only a successful save is reported to Localytics. Choosing the Milk Music type
 * goes through MilkMusicHelper, which decides between an update prompt, a launch prompt and a
 * station list.
 */
package com.weather.Weather.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.Weather.alarm.model.AlarmType;
import com.weather.Weather.alarm.model.MilkMusicStationListAdapter;
import com.weather.commons.R;
import com.weather.commons.alarm.ui.dial.FeedbackController;
import com.weather.commons.alarm.ui.dial.TimePickerView;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.alarm.AlarmLocalyticsRecorder;
import com.weather.commons.analytics.alarm.LocalyticsAlarmAttributeValue;
import com.weather.commons.analytics.alarm.LocalyticsAlarmAttributes;
import com.weather.commons.app.ToolBarManager;
import com.weather.commons.config.ConfigurationManagers;
import com.weather.util.config.ConfigException;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlarmSettingsFragment extends Fragment implements View.OnClickListener {

	private static final String LOG_TAG = "AlarmSettingsFragment";

	private TimePickerView timePickerView;
	private SwitchCompat rainToggle;
	private SwitchCompat snowToggle;
	private SeekBar volumeSeekBar;

	private SwitchCompat snoozeToggle;
	private SwitchCompat vibrateToggle;

	private RadioGroup alarmTypeGroup;
	private TextView smartRainPicker;
	private TextView smartSnowPicker;
	/**
	 * Early wake-up minutes for rain. Set from the loaded alarm, changed only by the rain minute
	 * picker, and copied into the alarm built at save time.
	 */
	private int earlyWakeUpForRain;
	private int earlyWakeUpForSnow;
	private MilkMusicHelper milkMusicHelper;
	/**
	 * Station chosen in the station dialog or loaded from the alarm. It only reaches storage when
	 * saveAlarm copies it onto the edited item.
	 */
	private String milkMusicStationID;
	private String milkMusicStationName;
	private FeedbackController feedbackController;
	private ImageView rainSettings;
	private ImageView snowSettings;

	private TextView monButton;
	private TextView tueButton;
	private TextView wedButton;
	private TextView thursButton;
	private TextView friButton;
	private TextView satButton;
	private TextView sunButton;

	/**
	 * Defaults to Monday through Friday until initializeScreen replaces it with the stored alarm's
	 * days. addDay and removeDay build new arrays instead of changing this one in place, so the
	 * array taken from the alarm is never modified.
	 */
	private AlarmItem.Day[] days = new AlarmItem.Day[] {AlarmItem.Day.MONDAY, AlarmItem.Day.TUESDAY, AlarmItem.Day.WEDNESDAY, AlarmItem.Day.THURSDAY, AlarmItem.Day.FRIDAY};

	/**
	 * The stored alarm being edited, or a freshly created one. Its unique id is given to the
	 * edited copy and used as the key when the copy is saved.
	 */
	private AlarmItem alarmFromStorage;
	/**
	 * True when the alarm was created here or the arguments say so. It decides whether the alarm
	 * is first added to storage, whether an overlap removes it, and which analytics values are
	 * recorded.
	 */
	private boolean alarmIsNew;
	private Toolbar toolBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.alarm_settings_fragment, container, false);

		toolBar = (Toolbar) view.findViewById(com.weather.samsung.R.id.toolbar);
		ToolBarManager.initialize((AppCompatActivity) getActivity(), toolBar, true, true);
		timePickerView = (TimePickerView) view.findViewById(R.id.alarm_time_picker);
		feedbackController = new FeedbackController(getActivity());

		alarmTypeGroup = (RadioGroup) view.findViewById(R.id.alarm_type_group);
		smartRainPicker = (TextView) view.findViewById(R.id.smart_wake_up_rain_title);
		// Placeholder labels of 10 and 30 minutes. initializeScreen replaces them with the loaded
		// alarm's values.
		smartRainPicker.setText(getString(R.string.smart_wake_up_rain_title, 10));
		smartSnowPicker = (TextView) view.findViewById(R.id.smart_wake_up_snow_title);
		smartSnowPicker.setText(getString(R.string.smart_wake_up_snow_title, 30));

		rainSettings = (ImageView) view.findViewById(R.id.smart_rain_settings);
		rainSettings.setOnClickListener(this);
		snowSettings = (ImageView) view.findViewById(R.id.smart_snow_settings);
		snowSettings.setOnClickListener(this);

		view.findViewById(R.id.btn_done).setOnClickListener(this);

		rainToggle = (SwitchCompat) view.findViewById(R.id.smart_wake_up_rain);
		snowToggle = (SwitchCompat) view.findViewById(R.id.smart_wake_up_snow);
		volumeSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
		snoozeToggle = (SwitchCompat) view.findViewById(R.id.snooze_toggleButton);
		vibrateToggle = (SwitchCompat) view.findViewById(R.id.vibrate_toggleButton);

		monButton = (TextView)view.findViewById(R.id.alarm_monday);
		tueButton = (TextView)view.findViewById(R.id.alarm_tuesday);
		wedButton = (TextView)view.findViewById(R.id.alarm_wednesday);
		thursButton = (TextView)view.findViewById(R.id.alarm_thursday);
		friButton = (TextView)view.findViewById(R.id.alarm_friday);
		satButton = (TextView)view.findViewById(R.id.alarm_saturday);
		sunButton = (TextView)view.findViewById(R.id.alarm_sunday);

		view.findViewById(R.id.alarm_type_info).setOnClickListener(this);

		setDayOnClickListener(monButton, AlarmItem.Day.MONDAY);
		setDayOnClickListener(tueButton, AlarmItem.Day.TUESDAY);
		setDayOnClickListener(wedButton, AlarmItem.Day.WEDNESDAY);
		setDayOnClickListener(thursButton, AlarmItem.Day.THURSDAY);
		setDayOnClickListener(friButton, AlarmItem.Day.FRIDAY);
		setDayOnClickListener(satButton, AlarmItem.Day.SATURDAY);
		setDayOnClickListener(sunButton, AlarmItem.Day.SUNDAY);

		// initializeMilkMusic runs here, before any isMilkInitialized check made by the Milk Music
		// paths.
		milkMusicHelper = new MilkMusicHelper(getActivity(), null);
		milkMusicHelper.initializeMilkMusic();

		View milkMusicSettings = view.findViewById(R.id.alarm_type_milk_music_settings);
		milkMusicSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                milkMusicClickedOrSelected();
			}
		});

		// The rain and snow toggles only recolour their settings icons. Their checked state is
		// read later, when the alarm is built and when analytics are recorded.
		rainToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                if (checked) {
					rainSettings.setImageResource(R.drawable.fab_twc_settings_blue_icon);
				} else {
					rainSettings.setImageResource(com.weather.samsung.R.drawable.ic_settings_steel);
				}
			}
		});

		snowToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
				if (checked) {
					snowSettings.setImageResource(R.drawable.fab_twc_settings_blue_icon);
				} else {
					snowSettings.setImageResource(com.weather.samsung.R.drawable.ic_settings_steel);
				}
			}
		});

		// Runs after the toggle listeners are set, so a loaded alarm also gets the right icon
		// colours. It runs before the radio group listener is set, so checking a stored Milk Music
		// type does not open the Milk Music dialogs.
		getOrCreateAlarmItem(getArguments());

		alarmTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// the third radio button is the milk music alarm type
				if (alarmTypeGroup.indexOfChild(alarmTypeGroup.findViewById(checkedId)) == AlarmType.MILK_MUSIC.getAlarmTypePosition()) {
					LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "On Radio Group changed");
					milkMusicClickedOrSelected();
				}
			}
		});

		return view;
	}

	/**
	 * Picks one of three paths. If the required Milk Music update is not installed, OK opens the
	 * configured store link. If Milk Music is installed and initialized, the station list opens.
	 * Otherwise OK launches Milk Music. Declining either prompt sets the first alarm type again
	 * through showDialog.
	 */
	private void milkMusicClickedOrSelected(){
		if(!milkMusicHelper.isUpdateMilkInstalled()) {
			showDialog(getActivity(), null, getString(R.string.milk_music_update_dialog_msg), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
						String milkMusicGalaxyStoreUrl = ConfigurationManagers.getInstance().getFlagshipConfig().getMilkMusicAppStoreLink();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(milkMusicGalaxyStoreUrl)));
					}catch(final ConfigException | ActivityNotFoundException e){
						LogUtil.e(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Error while showing milk music dialog %s", e);
					}
				}
			});
		} else if (milkMusicHelper.isMilkInitialized()) {
			showDialogWithStations();
		} else {
			showDialog(getActivity(), null, getString(R.string.milk_music_launch_dialog_msg), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundle = new Bundle();
					// Keeps this fragment instance across activity recreation while Milk Music is
					// in front. The current edits travel along as JSON under the "AlarmItem" key.
					setRetainInstance(true);
					bundle.putSerializable("AlarmItem", AlarmUtil.serializeToJson(getAlarmItem()));
					milkMusicHelper.launchMilk(bundle);
				}
			});
		}
	}

	/**
	 * Without arguments, or when "alarm_id" is absent or no longer stored, a new alarm is created.
	 * If "alarm_is_new" is absent, the flag stays false for a stored alarm.
	 */
	private void getOrCreateAlarmItem(final Bundle arguments) {
		if (arguments == null) {
			alarmFromStorage = AlarmUtil.createNewAlarm();
			alarmIsNew = true;
		} else {
			if(arguments.containsKey("alarm_is_new")){
				alarmIsNew = arguments.getBoolean("alarm_is_new");
			}
			final String alarmId =arguments.getString("alarm_id");
			if(alarmId != null) {
				alarmFromStorage = AlarmStorage.getInstance().getAlarmWithId(alarmId);
			}
			if (alarmFromStorage == null) {
				alarmFromStorage = AlarmUtil.createNewAlarm();
				alarmIsNew = true;
			}
		}
		// The screen is filled only when an alarm exists. Otherwise the widgets keep their layout
		// defaults.
		if(alarmFromStorage != null) {
			initializeScreen(alarmFromStorage);
				LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Showing retrieved alarm %s", alarmFromStorage.toJsonString());
		}
	}

	/**
	 * Copies the station map into two lists in a single pass, so a row position in the dialog
	 * (which) picks the matching id. An empty map shows no dialog at all.
	 */
	private void showDialogWithStations() {
		MilkMusicStationListAdapter adapter;
		final Map<String, String> allStations = milkMusicHelper.getAllStationsList();

		if (!allStations.isEmpty()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.milk_station_dialog_msg));

			final Collection<String> stationNames = new ArrayList<String>();
			final List<String> stationIds = new ArrayList<String>();

			Iterator<Map.Entry<String, String>> it = allStations.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pair = it.next();
				stationIds.add(pair.getKey());
				stationNames.add(pair.getValue());
			}
			String milkMusicCurrentStationName = allStations.get(milkMusicStationID);
			// The highlighted row is the stored station's name, or the helper's default station
			// when the stored id has no name in the map.
			if (milkMusicCurrentStationName == null || milkMusicCurrentStationName.isEmpty()) {
				milkMusicCurrentStationName = milkMusicHelper.getDefaultStation();
			}
			adapter = new MilkMusicStationListAdapter(getActivity(), stationNames, milkMusicCurrentStationName);

			dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A selection only updates the fields. Nothing is stored until the alarm is
					// saved.
					milkMusicStationID = stationIds.get(which);
					milkMusicStationName = allStations.get(milkMusicStationID);
					LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "User selected milk music station id " + milkMusicStationID);
				}
			});
			dialogBuilder.show();
		}
	}

	private void initializeScreen(AlarmItem currentAlarm) {
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "initializing with alarm: %s", currentAlarm);
		Calendar calendar = currentAlarm.getAlarmTime();
		// Hour and minute come from the alarm's Calendar. The 12 or 24 hour dial follows the
		// device's time format setting.
		timePickerView.initialize(feedbackController, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));

		snoozeToggle.setChecked(currentAlarm.isSnoozeEnabled());
		vibrateToggle.setChecked(currentAlarm.isVibrateEnabled());
		volumeSeekBar.setProgress(currentAlarm.getAlarmVolume());

		// Toggles are only switched on here, never off, and because the toggle listeners are
		// already set, the icons follow.
		if (currentAlarm.isEarlyWakeUpForRainEnabled()) {
			rainToggle.setChecked(true);
		}
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "smartRainPicker text %s", getString(R.string.smart_wake_up_rain_title, currentAlarm.getEarlyWakeUpDurationInMinutesForRain()));
		smartRainPicker.setText(getString(R.string.smart_wake_up_rain_title, currentAlarm.getEarlyWakeUpDurationInMinutesForRain()));
		earlyWakeUpForRain = currentAlarm.getEarlyWakeUpDurationInMinutesForRain();

		if (currentAlarm.isEarlyWakeUpForSnowEnabled()) {
			snowToggle.setChecked(true);
		}
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "smartSnowPicker text %s", getString(R.string.smart_wake_up_snow_title, currentAlarm.getEarlyWakeUpDurationInMinutesForSnow()));
		smartSnowPicker.setText(getString(R.string.smart_wake_up_snow_title, currentAlarm.getEarlyWakeUpDurationInMinutesForSnow()));
		earlyWakeUpForSnow = currentAlarm.getEarlyWakeUpDurationInMinutesForSnow();

		((Checkable) alarmTypeGroup.getChildAt(currentAlarm.getAlarmType().getAlarmTypePosition())).setChecked(true);

		days = currentAlarm.getDays();
		// Marks each stored Day by its ordinal. Index 0 drives the Sunday button and index 6 the
		// Saturday button, so with days holding only the Day of ordinal 1, only monButton is
		// selected.
		final boolean[] dayStates = new boolean[7];
		for (final AlarmItem.Day day : days) {
			dayStates[day.ordinal()] = true;
		}
		sunButton.setSelected(dayStates[0]);
		monButton.setSelected(dayStates[1]);
		tueButton.setSelected(dayStates[2]);
		wedButton.setSelected(dayStates[3]);
		thursButton.setSelected(dayStates[4]);
		friButton.setSelected(dayStates[5]);
		satButton.setSelected(dayStates[6]);

		milkMusicStationID = currentAlarm.getMilkMusicStationId();
		milkMusicStationName = currentAlarm.getMilkMusicStationName();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Feedback is started here and stopped in onPause, so it runs only while the fragment is
		// resumed.
		feedbackController.start();
		ToolBarManager.setToolbarTitle(toolBar, getString(R.string.set_alarm));
	}

	@Override
	public void onPause() {
		super.onPause();
		feedbackController.stop();
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.smart_rain_settings) {
			// The title string is passed without a minute argument, so it stays a format string.
			// The picker's positive action fills it in with the chosen minutes.
			showMinutePickerDialogRain(smartRainPicker, getString(R.string.smart_wake_up_rain_title));
		} else if (view.getId() == R.id.smart_snow_settings){
			showMinutePickerDialogSnow(smartSnowPicker, getString(R.string.smart_wake_up_snow_title));

		} else if (view.getId() == R.id.alarm_type_info){
			showInfoDialog(getActivity(), R.string.alarm_type_info_title, R.string.alarm_type_info_text);
		} else if (view.getId() == R.id.btn_done){
			saveAlarm();
		}
	}

	private void saveAlarm() {
		// Saves with finishFragment true and fromPause false, so a successful save enables the
		// alarm, shows a toast and closes the screen. Analytics are recorded only when saveAlarm
		// returns true.
		AlarmItem item = getAlarmItem();
		boolean isSaved = saveAlarm(item, true, false);
		if(isSaved){
			recordLocalyticsBeforeExit(item);
		}
	}

	private void recordLocalyticsBeforeExit(AlarmItem alarmSaved) {
		recordLocalyticsAlarmDetails(alarmSaved, alarmIsNew);
		if (alarmIsNew) {
			// putValueIfAbsent leaves an action already recorded in the list recorder unchanged.
			LocalyticsHandler.getInstance().getAlarmListLocalyticsRecorder().putValueIfAbsent(
					LocalyticsAlarmAttributes.ALARM_LIST_ACTION, LocalyticsAlarmAttributeValue.ALARM_ADDED.getName());
		}
	}

	/**
	 * The early rain and snow values come from the toggles, not from the alarm. A null station id
	 * or name is reported as an empty string, and any alarm type other than the three listed is
	 * reported as null.
	 */
	private void recordLocalyticsAlarmDetails(final AlarmItem alarm, final boolean isAlarmNew) {
		final AlarmLocalyticsRecorder rec = LocalyticsHandler.getInstance().getAlarmListLocalyticsRecorder();

		final LocalyticsAlarmAttributeValue earlyRain;
		final LocalyticsAlarmAttributeValue earlySnow;
		if (rainToggle.isChecked()) {
			earlyRain = LocalyticsAlarmAttributeValue.ON;
		} else {
			earlyRain = LocalyticsAlarmAttributeValue.OFF;
		}
		if (snowToggle.isChecked()) {
			earlySnow = LocalyticsAlarmAttributeValue.ON;
		} else {
			earlySnow = LocalyticsAlarmAttributeValue.OFF;
		}
		final String stnId = alarm.getMilkMusicStationId();
		final String stnNm = alarm.getMilkMusicStationName();
		final String mmStationId = stnId == null ? "" : stnId;
		final String mmStationName = stnNm == null ? "" : stnNm;

		final LocalyticsAlarmAttributeValue isNew = isAlarmNew ? LocalyticsAlarmAttributeValue.ALARM_CONDITION_NEW
                : LocalyticsAlarmAttributeValue.ALARM_CONDITION_EXISTING;
		LocalyticsAlarmAttributeValue alarmTp = null;
		switch (alarm.getAlarmType()) {
			case MILK_MUSIC:
				alarmTp = LocalyticsAlarmAttributeValue.ALARM_TYPE_MILK;
				break;
			case THEME_WX_SOUND:
				alarmTp = LocalyticsAlarmAttributeValue.ALARM_TYPE_WEATHER_SOUNDS;
				break;
			case FORECAST_ON_DEMAND:
				alarmTp = LocalyticsAlarmAttributeValue.ALARM_TYPE_VIDEO;
				break;
			default:
				break;
		}

		rec.reportAlarmDetails(earlyRain, earlySnow, isNew, alarmTp, mmStationName, mmStationId);
	}

	/**
	 *returns true if the alarm save was successful.
	 */
	private synchronized boolean saveAlarm(AlarmItem alarm, final boolean finishFragment, final boolean fromPause) {
		boolean saved = false;

		// A Milk Music alarm whose app is neither updated nor initialized is not saved. The prompt
		// is shown again and false is returned.
		if (alarm.getAlarmType() == AlarmType.MILK_MUSIC && !milkMusicHelper.isUpdateMilkInstalled() && !milkMusicHelper.isMilkInitialized()) {
			milkMusicClickedOrSelected();
		} else {

			alarm.setMilkMusicStationId(milkMusicStationID);
			alarm.setMilkMusicStationName(milkMusicStationName);
			// With finishFragment true the alarm is always enabled. Otherwise it stays enabled
			// only if it was enabled and is not new. For example, an existing enabled alarm stays
			// true, and a new one becomes false. The only call in this class passes true.
			alarm.setEnabled(finishFragment || (alarm.isEnabled() && !alarmIsNew));
			LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Save Alarm: snooze=%b snow %d rain %d all=%s", alarm.isSnoozeEnabled(), earlyWakeUpForSnow, earlyWakeUpForRain, alarm);
			if (alarmIsNew) {
				// A new alarm is added to storage first, with -1, before the overlap check.
				AlarmStorage.getInstance().saveAlarm(alarmFromStorage, -1);
			}
			// On overlap, the enabled flag is set to finishFragment. An existing alarm is removed
			// only when the screen is not closing, while a new one is always removed again because
			// it was just added. saved stays false, so the screen stays open and nothing is
			// reported.
			if (AlarmUtil.isOverlappingIgnore(alarm, alarmFromStorage)) {
				alarm.setEnabled(finishFragment);
				LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "overlaps");
				if (!alarmIsNew) {
					LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "unable to save shouldGoBack=%b", finishFragment);
					if (!finishFragment) AlarmStorage.getInstance().removeItem(alarmFromStorage); 
				} else {
					AlarmStorage.getInstance().removeItem(alarmFromStorage);
				}
				if (!fromPause) {
					Toast.makeText(getActivity(), R.string.alarm_conflict_msg, Toast.LENGTH_LONG).show();
				}
			} else {
				LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "save id=%s, shouldGoBack=%b enabled=%b time=%s",
						alarmFromStorage.getUniqueId(), finishFragment, alarm.isEnabled(), alarm.getAlarmTime().getTime());
				// The edited copy is stored under the loaded alarm's id. A failed store is only
				// logged, and the scheduling and closing below still run.
				saved = AlarmStorage.getInstance().saveAlarm(alarm, alarmFromStorage.getUniqueId());
				if(!saved){
					LogUtil.e(LOG_TAG, LoggingMetaTags.TWC_ALARM, "FAILED TO SAVE");
				}
				// Only an enabled alarm triggers scheduling. The toast is skipped when the save
				// comes from pausing.
				if (alarm.isEnabled()) {
					final Context context = getActivity();
					if (!fromPause) {
						Toast.makeText(context, alarm.getTimeUntilNextAlarmMessage(context), Toast.LENGTH_LONG).show();
					}
					AlarmUtil.scheduleNextAlarm(getActivity());
				}
				if (finishFragment) {
					getFragmentManager().popBackStack(); //dismiss fragment
				}
			}
		}
		return saved;
	}

	/**
	 * Appends the day only if it is absent, so days keeps no duplicates but is not kept in week
	 * order. For example, {MONDAY} plus FRIDAY gives {MONDAY, FRIDAY}, and adding MONDAY again
	 * leaves it unchanged.
	 */
	private void addDay(final AlarmItem.Day day) {
		boolean contains = false;
		for (final AlarmItem.Day d : days) {
			if (d == day) {
				contains = true;
			}
		}
		if (!contains) {
			final List<AlarmItem.Day> result = new LinkedList<AlarmItem.Day>();
			Collections.addAll(result, days);
			result.add(day);
			days = result.toArray(new AlarmItem.Day[result.size()]);
		}
	}

	/**
	 * Copies every day except the given one. A day that is not present yields an equal copy.
	 */
	private void removeDay(final AlarmItem.Day day) {
		final List<AlarmItem.Day> result = new LinkedList<AlarmItem.Day>();
		for (final AlarmItem.Day d : days) {
			if (d != day) {
				result.add(d);
			}
		}
		days = result.toArray(new AlarmItem.Day[result.size()]);
	}

	private AlarmItem getAlarmItem() {
		// Maps the index of the checked radio child to an AlarmType. When that lookup returns
		// null, the alarm falls back to FORECAST_ON_DEMAND.
		AlarmType alarmType = AlarmType.getAlarmType(alarmTypeGroup.indexOfChild(alarmTypeGroup.findViewById(alarmTypeGroup.getCheckedRadioButtonId())));
		alarmType = (alarmType != null) ? alarmType : AlarmType.FORECAST_ON_DEMAND;

        // Enabled is copied from the stored alarm, or is true when there is none. saveAlarm later
        // sets the final value.
        boolean newEnabled = true;
        if(alarmFromStorage != null){
            newEnabled = alarmFromStorage.isEnabled();
        }

		return new AlarmItem.AlarmItemBuilder()
            .setId(alarmFromStorage.getUniqueId())
            .setHour(timePickerView.getHourlyTime())
            .setMinutes(timePickerView.getMinuteTime())
            .setEnabled(newEnabled)
            .setDays(days)
            .setAlarmType(alarmType)
            .setEarlyWakeUpForRain(earlyWakeUpForRain)
            .setIsRainEnabled(rainToggle.isChecked())
            .setEarlyWakeUpForSnow(earlyWakeUpForSnow)
            .setIsSnowEnabled(snowToggle.isChecked())
            .setSnoozeEnabled(snoozeToggle.isChecked())
            .setVibrateEnabled(vibrateToggle.isChecked())
            .setAlarmVolume(volumeSeekBar.getProgress())
            .createAlarmItem();
	}

	private void showMinutePickerDialogRain(final TextView smartPicker, final String text) {
		// The picker opens at the current minutes, and the title is formatted with them too.
		final MinutePickerDialog minutePickerDialog = new MinutePickerDialog(getActivity(), feedbackController, earlyWakeUpForRain);
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "showMinutePickerDialogRain text %d", earlyWakeUpForRain);
		String title = getString(R.string.smart_wake_up_dialog_text);
		title = String.format(title, earlyWakeUpForRain);
		minutePickerDialog.setTitle(title);
		minutePickerDialog.setActionEventListener(new MinutePickerDialog.OnMinutePickerDialogActionListener() {
			@Override
			public void OnPositiveAction(final Dialog sender, final int result) {
				// Accepting updates the label, the field and the toggle, and the toggle listener
				// turns the icon blue. Cancelling changes nothing.
				smartPicker.setText(String.format(text, result));
				earlyWakeUpForRain = result;
				rainToggle.setChecked(true);
				LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "set earlyWakeUpForRain %d", earlyWakeUpForRain);
			}

			@Override
			public void OnNegativeAction(final Dialog sender) {
			}
		});

		minutePickerDialog.show();
	}

	private void showMinutePickerDialogSnow(final TextView smartPicker, final String text) {
		// Works like the rain picker but reads and writes earlyWakeUpForSnow and snowToggle.
		final MinutePickerDialog minutePickerDialog = new MinutePickerDialog(getActivity(), feedbackController, earlyWakeUpForSnow);
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "showMinutePickerDialogSnow text %d", earlyWakeUpForSnow);
		String title = getString(R.string.smart_wake_up_dialog_text);
		title = String.format(title, earlyWakeUpForSnow);
		minutePickerDialog.setTitle(title);
		minutePickerDialog.setActionEventListener(new MinutePickerDialog.OnMinutePickerDialogActionListener() {
			@Override
			public void OnPositiveAction(final Dialog sender, final int result) {
				smartPicker.setText(String.format(text, result));
				earlyWakeUpForSnow = result;
				LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "set earlyWakeUpForSnow %d", earlyWakeUpForSnow);
				snowToggle.setChecked(true);
			}

			@Override
			public void OnNegativeAction(final Dialog sender) {
			}
		});

		minutePickerDialog.show();
	}

	/**
	 * Used for both Milk Music prompts. OK runs the given listener, while the Cancel button and a
	 * dismissal by cancel both check the first alarm type again, so Milk Music is not left
	 * selected after the user declines. A null title shows no title.
	 */
	private void showDialog(final Activity activity, final CharSequence title, final CharSequence message, final DialogInterface.OnClickListener onClickListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.weather.samsung.R.style.twcAlarmDialog);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    ((Checkable) alarmTypeGroup.getChildAt(0)).setChecked(true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((Checkable) alarmTypeGroup.getChildAt(0)).setChecked(true);
			}
		});
		
		builder.show();
	}

	private void showInfoDialog(final Context context, final int titleRes, final int messageRes) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context, com.weather.samsung.R.style.twcAlarmDialog);
		builder.setTitle(titleRes);
		builder.setMessage(messageRes);
		// A null listener makes OK simply dismiss the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	@Override
	public void onDestroyView() {
		// The helper made with this view is unregistered only if it was created.
		if (milkMusicHelper != null)
			milkMusicHelper.unregister();
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "destroy alarm settings frag");
		super.onDestroyView();
	}

	/**
	 * The view's selected state decides the action. The day is added or removed first, then the
	 * selection flips, so tapping an unselected Monday adds MONDAY and selects the button.
	 */
	private void setDayOnClickListener(TextView tv, final AlarmItem.Day day) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!v.isSelected()) {
					addDay(day);
				} else {
					removeDay(day);
				}
				v.setSelected(!v.isSelected());
			}
		});
	}
}
