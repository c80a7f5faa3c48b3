/*
 * Controls an external radio app through its content provider and broadcast intents, and reports
 * its track metadata to one MilkMusicImageListener. initializeMilkMusic registers a player-state
 * receiver and a metadata content observer. Both lead to getMilkMetadata, which reads the first
 * metadata row into a MilkMusicItem for the listener, and unregister removes both. Station ids and
 * names are queried fresh from the provider's station list on each use, and station changes, play
 * and pause are sent as broadcasts. Other methods check that a new enough, enabled copy of the app
 * is installed and initialized, and launch it.
 */
package com.weather.Weather.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.weather.Weather.alarm.model.MilkMusicItem;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/*
 * Utility methods to set and play Milk RADIO
 */
public final class MilkMusicHelper {

	private final Context context;
	private final MilkMusicImageListener listener;
	/**
	 * Bound to the looper of the thread that builds the helper; the observer posts its metadata
	 * reads here.
	 */
	private final Handler handler = new Handler();

	private static final String LOG_TAG = "MilkMusicHelper";

	private static final String MILK_PACKAGE= "com.samsung.mdl.radio";

	private static final String URI_MILK_STATION_METADATA = "content://" + MILK_PACKAGE+ ".provider/radio/tracks/station-metadata";
	private static final String MILK_PLAYER_STATE = "com.samsung.radio.PLAYER_STATE";
	private static final String MILK_COMMAND_PLAY = "com.samsung.radio.COMMAND_PLAY";
	private static final String MILK_COMMAND_PAUSE = "com.samsung.radio.COMMAND_PAUSE";
	private static final String MILK_MAIN_ACTIVITY = MILK_PACKAGE + ".MainActivity";
	/**
	 * Minimum required version, compared part by part in isUpdateMilkInstalled.
	 */
	private static final Integer[] MILK_VERSION = {1, 5, 1700013750}; // Version to check for the milk music
	private static final Pattern DOT_PATTERN = Pattern.compile("\\.");
	private static final String MILK_CHANGE_STATION = "com.samsung.radio.CHANGE_STATION";
	private static final String SOURCE = "source";
	private static final String PARTNER_ID ="partner_id" ;

	public static  interface MilkMusicImageListener {
		public void milkMusicItem(MilkMusicItem item);
	}


	public MilkMusicHelper(final Context context, final MilkMusicImageListener listener) {
		this.context = context;
		this.listener = listener;
	}

	// registers for broadcasts and content changes to help update our image
	public void initializeMilkMusic() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(MILK_PLAYER_STATE);
		context.registerReceiver(receiver, filter);
		// we get the contentobserver when milk music image is written to the disk.
		context.getContentResolver().registerContentObserver(Uri.parse(URI_MILK_STATION_METADATA), false , observer);
	}

	/**
	 * With a null handler the platform calls onChange on a binder thread, which is why
	 * onChange(boolean, Uri) reposts the read to handler.
	 */
	private final ContentObserver observer = new MilkContentObserver(null){};

	private class MilkContentObserver extends ContentObserver {

		private MilkContentObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(final boolean selfChange) {
			// This path reads the metadata twice: once later on the handler's thread through the
			// call above, and once right away on the calling thread.
			onChange(selfChange, null);
			getMilkMetadata();
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getMilkMetadata();
				}});
		}
	}

	private void getMilkMetadata() {
		final Uri metadataUri = Uri.parse(URI_MILK_STATION_METADATA);
		Cursor cursor = context.getContentResolver().query(metadataUri, null, null,
				null, null);
		// Only the first row is read. No cursor, no row or no listener means no callback, and
		// every path closes the cursor.
		if (cursor != null && cursor.moveToNext() && listener != null) {
			logCursor(cursor);
			final MilkMusicItem.Builder builder = new MilkMusicItem.Builder();
			// Columns 0 to 4, 6 and 8 are read by position, so this depends on the provider's
			// column order; columns 5 and 7 are skipped.
			builder.setTrackId(cursor.getString(0)).setStationId(cursor.getString(1)).setSongTitle(cursor.getString(2))
			.setAlbumTitle(cursor.getString(3)).setArtistName(cursor.getString(4))
			.setStationName(cursor.getString(6)).setIsPlaying(cursor.getInt(8));

			// The cover art columns are looked up by name and left unset when the provider does
			// not have them.
			final int coverArtUrlIndex = cursor.getColumnIndex("track_coverart_url");
			if (coverArtUrlIndex != -1) {
				builder.setCoverArtUrl(cursor.getString(coverArtUrlIndex));
			}
			final int coverArtPathIndex = cursor.getColumnIndex("metadata_coverart_file_path");
			if (coverArtPathIndex != -1) {
				builder.setImageFilePath(cursor.getString(coverArtPathIndex));
			}
			listener.milkMusicItem(builder.build());
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

	}
	
	private void logCursor(Cursor cursor) {
		final StringBuilder stbuilder = new StringBuilder();
		for(int i = 0; i < cursor.getColumnCount();i++) {
			stbuilder.append(i).append(". ").append(cursor.getColumnName(i)).append(": ").append(cursor.getString(i)).append('\n');
		}
		LogUtil.v(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Got milk meta data with %d items \n%s", cursor.getColumnCount(), stbuilder.toString());
	}
	
	
	//get map of all the stations as supported by MilkRadio
	public Map<String, String> getAllStationsList() {
	    String URL = "content://com.samsung.mdl.radio.provider/radio/stations/all";
	    final Uri metadataUri = Uri.parse(URL);

		Cursor cursor = context.getContentResolver().query(metadataUri, null, null,
				null, null);
    	// LinkedHashMap keeps the provider's row order, which the "first station" choices in
    	// setDefaultStation and setStationByID depend on. Column 1 is the id and column 2 the
    	// name; a repeated id keeps its first position and takes the last name.
    	final Map<String, String> stationsList = new LinkedHashMap<String, String>();
		// A null cursor gives an empty map, which callers treat as no known stations.
		if (cursor != null) {
			
		    while (cursor.moveToNext()) {
		    	stationsList.put(cursor.getString(1),  cursor.getString(2));
		    }
		    cursor.close();
		}
		return stationsList;
	}

	//set default milk music station
	public void setDefaultStation(){
		final String defaultStationId = "42";
		final Map<String, String> stationsList = getAllStationsList();
		final String stationId ;
		// The first listed id is used only when the default id is missing and the list is not
		// empty. With an empty list the default id is still passed on, and doSetStationById then
		// sends play instead.
		if (stationsList.get(defaultStationId) != null || stationsList.isEmpty()) {
			stationId = defaultStationId;
		} else {
		    stationId = ImmutableList.copyOf(stationsList.keySet()).get(0);
		}
		setStationByID(stationId);
	}

	//get the default milk music station
	public String getDefaultStation(){
		final String defaultStationId = "42";
		final Map<String, String> stationsList = getAllStationsList();
		final String stationId ;
		if (stationsList.get(defaultStationId) != null || stationsList.isEmpty()) {
			stationId = defaultStationId;
		} else {
		    stationId = ImmutableList.copyOf(stationsList.keySet()).get(0);
		}
		// Returns the station's name, not its id, and null when the list is empty.
		return  stationsList.get(stationId);
	}
	
	/*
	 * Set station by sending the  CHANGE_STATION broadcast action. By updating the stationId to different
	 * and desired stationId and sending the broadcast.
	 */
	public  void setStationByID(final String stationId) {
		// The station list is fetched here and again in each isStationIdValid call, so one call
		// can make up to three provider queries.
		final Map<String, String> stationsList = getAllStationsList();
		String distinctStationId = null;
		final Set<String> stationIdList = stationsList.keySet();
		// Picks the first listed id that differs from the wanted one; a list of 7 and 42 with 7
		// wanted gives 42.
		for (final String s : stationIdList) {
			if (!stationId.equals(s)) {
				distinctStationId = s;
				break;
			}
		}
		if (distinctStationId != null) {
			doSetStationById(distinctStationId);
		}  else {
			LogUtil.w(LOG_TAG, LoggingMetaTags.TWC_ALARM, "No alternate station that is different than desired station "+stationId);
		}
		// The wanted station is always sent last, after any switch to a different station, so it
		// is the final change.
		doSetStationById(stationId);
	}

	private void doSetStationById(final String stationId) {
		// An id that is not in the station list never sends a change; the app is only told to
		// play.
		if (isStationIdValid(stationId)) {	
			final Intent broadcast = new Intent(MILK_CHANGE_STATION);
			broadcast.putExtra("stationId", stationId);
			broadcast.putExtra("genre", "testgenre");
			context.sendBroadcast(broadcast);
			LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Update the station  of milk music to " + stationId);
		} else {
			playMilkMusic();
		}
	}
	
	// starts milk music.
	public void playMilkMusic() {
		final Intent intent = new Intent(MILK_COMMAND_PLAY);
		context.sendBroadcast(intent);
		LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Playing milk music ");
	}

	// pauses the milk music.
	public void pauseMilkMusic() {
		final Intent pauseBroadcast = new Intent(MILK_COMMAND_PAUSE);
		context.sendBroadcast(pauseBroadcast);
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "broadcast sent for pause");
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			final String action = intent.getAction();
			LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Broadcast Received with INTENT_PLAYER_STATE intent %s", action);
			// The filter registers only MILK_PLAYER_STATE, and any other action throws
			// IllegalStateException here.
			Preconditions.checkState(MILK_PLAYER_STATE.equals(action), "Missing intent action  %s", MILK_PLAYER_STATE);
			getMilkMetadata();
		}
	};

	// unregisters the player state receiver and the metadata observer
	public void unregister() {
		// receiver is set to null after the first call, so repeat calls (e.g. from giveUpOnMusic
		// and then onDestroy) do nothing. The platform rejects unregistering the same receiver
		// twice with IllegalArgumentException.
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			context.getContentResolver().unregisterContentObserver(observer);
			receiver = null;
		}
	}

	// checks if the stationID is valid station ID as per milk music
	public boolean isStationIdValid(final String stationId) {
		// A null id throws NullPointerException; otherwise an id is valid when the current station
		// list maps it to a name.
		Preconditions.checkNotNull(stationId);
		final Map<String, String> stationsList = getAllStationsList();
		return stationsList.get(stationId) != null;
	}

	// checks if a new enough Milk Music is installed and enabled on the device
	public boolean isUpdateMilkInstalled() {
		boolean versionFound = false;
		final PackageManager pm = context.getPackageManager();
		try {
			// Throws NameNotFoundException when the package is absent, which leaves versionFound
			// false.
			pm.getPackageInfo(MILK_PACKAGE, PackageManager.GET_ACTIVITIES);
			final String versionName = pm.getPackageInfo(MILK_PACKAGE, PackageManager.GET_ACTIVITIES).versionName;
			final String[] versions = DOT_PATTERN.split(versionName);
			// Compares from the first part and stops at the first part that differs, or at the
			// last part; missing parts count as 0. For "1.6.2", part 1 equals 1, part 6 differs
			// from 5 and 6 >= 5 gives true. For "1.5", the third part is 0, which is below the
			// required value, giving false.
			for (int i = 0; i < MILK_VERSION.length; i++) {
				final int part = i < versions.length ? Integer.parseInt(versions[i]) : 0;
				if (part != MILK_VERSION[i] || i == MILK_VERSION.length - 1) {
					versionFound = part >= MILK_VERSION[i];
					break;
				}
			}
			LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Current Milk Music versionName "+versionName);
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			// exception ignored as isMilkEnabled returns true only if the app is installed; a
			// version part that is not a number counts as not new enough.
		}

		// Both must hold, and isMilkEnabled is false when the package is missing.
		return isMilkEnabled() && versionFound;
	}

	private boolean isMilkEnabled() {
		PackageManager pm = context.getPackageManager();
		boolean enabled = false;
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(MILK_PACKAGE, 0);
			enabled = applicationInfo.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Milk Music NameNotFoundException "+e);
		}
		return enabled;
	}

	// checks if milk music has been initializated or not.
	public boolean isMilkInitialized() {
		boolean isInitialized = false;
		if(isUpdateMilkInstalled()) {

			String URL = "content://com.samsung.mdl.radio.provider/radio/init";
			final Uri metadataUri = Uri.parse(URL);
			Cursor cursor = context.getContentResolver().query(metadataUri, null, null,
					null, null);
			// Uses the first column of the first row. Boolean.parseBoolean is true only for "true"
			// in any letter case, and false for null or anything else.
			if (cursor != null && cursor.moveToNext()) {

				LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Current Milk Music version is initialized");
				isInitialized = Boolean.parseBoolean(cursor.getString(0));
				cursor.close();
				return isInitialized;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtil.i(LOG_TAG, LoggingMetaTags.TWC_ALARM, "Milk Music is not initialized");
		return isInitialized;
	}

	//launch milk music app
	
	public void launchMilk(Bundle bundle){
	    	Intent intent = new Intent();
	    	// The caller's bundle is changed in place and must not be null.
	    	bundle.putString(SOURCE, "Sample Forecast App");
	    	bundle.putString(PARTNER_ID,"YOUR_PARTNER_ID");
	    	intent.putExtras(bundle);
	    	intent.setComponent(new ComponentName(MILK_PACKAGE, MILK_MAIN_ACTIVITY));
			final Intent launchIntent = new Intent(context, AlarmListActivity.class);
			// Gives the launched app an intent back to AlarmListActivity, with request code 0 and
			// no flags.
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
			intent.putExtra("launchIntent", pendingIntent);
	    	// The intent targets an explicit component, so it fails with ActivityNotFoundException
	    	// if that activity is not installed.
	    	context.startActivity(intent);
    }

}
