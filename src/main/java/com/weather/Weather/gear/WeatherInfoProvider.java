/*
 * Runs as an accessory-SDK agent service that answers a paired watch's JSON requests with current
 * and hourly weather, and can open the main app. Bytes arriving on a WeatherProviderConnection are
 * decoded to a string and stored with that socket as the latest request. They are then posted to
 * one background HandlerThread, where a request containing weather-data-req, widget-data-req or
 * twc-open-req goes to sendCurrentWeatherToGear, sendHourlyDataToGear or launchTWCApp. Three
 * broadcasts registered in onCreate either replay the stored request or feed weather extras into
 * the same builders. The builders share instance fields (icon strings, temperatures, result,
 * reason, hour list, sun positions) that one step fills and sendGearDataRsp or sendHourListMsg
 * then serialize, so they run in order on that single thread.
 */
package com.weather.Weather.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.SparseArray;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.Weather.app.WeatherController;
import com.weather.Weather.gear.GearJsonModelImpl.AlwaysOnModelJson;
import com.weather.Weather.gear.GearJsonModelImpl.CurrentWeatherData;
import com.weather.Weather.gear.GearJsonModelImpl.TBHourJson;
import com.weather.Weather.gear.GearJsonModelImpl.TBHourListRespMsg;
import com.weather.Weather.gear.GearJsonModelImpl.TBModelJson;
import com.weather.commons.facade.HourlyWeather;
import com.weather.commons.locations.LocationManager;
import com.weather.commons.ups.ui.WxIconItem;
import com.weather.dal2.DalPrefs;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.facade.WeatherDataManager;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.prefs.TwcPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoProvider extends SAAgent {

    /**
     * Returned from onBind; LocalBinder declares no members, so a bound client gets nothing beyond
     * the base Binder.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Socket class given to the SAAgent constructor; the SDK creates a WeatherProviderConnection
     * of this class for each accepted connection, which is why that inner class needs an
     * accessible no-argument constructor.
     */
    private static final Class<WeatherProviderConnection> SASOCKET_CLASS = WeatherProviderConnection.class;
    /**
     * Posts go to the looper of the thread started in onCreate; stays null if onCreate returns
     * early after an unsupported-SDK error, and onDestroy checks for that.
     */
    private Handler backgroundHandler;
    private SA accessory;
    /**
     * Created lazily by the first successful connection response, so closeConnection and
     * onServiceConnectionLost must accept null here.
     */
    private SparseArray<WeatherProviderConnection> connectionsMap;
    /**
     * Only ever incremented, so an id is not reused while the service lives, even after its socket
     * is removed from the map.
     */
    private int nextConnectionId;

    /**
     * Status string copied into every response; "failure" until pullDownscaledImg succeeds or an
     * hourly build sets "success".
     */
    private String result;
    /**
     * Base64 PNG of the current icon; emptied at the start of each request and then filled by
     * pullDownscaledImg or bitmapToString.
     */
    private String imgData;
    private Bitmap currentWeatherIcon;
    private String currentTemp;
    private String maxTemp;
    private String minTemp;
    private String windSpeed;
    private String precipitation;
    private String sunrise;
    private String sunset;
    /**
     * The socket of the most recent incoming message; the broadcast receiver answers only this
     * peer, even when several sockets are in connectionsMap.
     */
    private WeatherProviderConnection providerConnection;
    /**
     * Raw JSON text of the most recent message; the receiver checks it for the request keywords
     * and replays it after an UPDATE broadcast.
     */
    private String reqData;
    private String alwaysOnImgData;
    private Bitmap alwaysOnWeatherIcon;
    private String alertTitle;
    private int severity;
    private int alertSize;
    /**
     * Numeric reason sent with result; 2 accompanies a failure or an hourly reply, and only
     * pullDownscaledImg sets 0.
     */
    private int reason = 2;
    private SavedLocation savedLocation;
    /**
     * Reused list of hour entries; cleared at the start of each hourly build, and also embedded in
     * every current-weather reply.
     */
    private List<TBHourJson> hourTb;

    /**
     * Hour slots 1 to 4 of the hour list where sunrise or sunset falls, or -1 if they fall
     * outside; reset to -1 per hourly build.
     */
    private int sunrisePos;
    private int sunsetPos;
    /**
     * 24-hour text of the first hourly forecast entry, e.g. "21"; keeps its value from the last
     * hourly build when a current-weather reply is sent.
     */
    private String firstHour;
    /**
     * Constructor of WeatherInfoProvider class
     */
    public WeatherInfoProvider() {
        // The name string and socket class are how the accessory framework matches this agent and
        // builds its sockets.
        super("WeatherInfoProvider", SASOCKET_CLASS);
    }

    /*
     * The class represents the service connection. It will be passed to/from the
     * service connection methods.
     */
    public class WeatherProviderConnection extends SASocket {
        /**
         * Key of this socket in connectionsMap, assigned in onServiceConnectionResponse and used
         * here to remove the entry when the link drops.
         */
        private int socketConnectionId;

        protected WeatherProviderConnection() {
            // A null name is passed to the SASocket base constructor.
            super(null);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            LogUtil.e("WeatherProviderConnection", LoggingMetaTags.TWC_GENERAL, "onError");
        }

        /**
         * Runs for each message from the watch: the text is remembered with this socket, then
         * handed to the background thread for parsing and a reply.
         */
        @Override
        public void onReceive(int channelId, byte[] data) {
            String strToUpdateUI = getStringFromBytes(data);
            // Stored before dispatch so later UPDATE or REFRESH broadcasts can answer the same
            // request again without a new message.
            reqData = strToUpdateUI;
            providerConnection = this;
            // With the app not marked running, nothing else is keeping weather fresh, so a
            // location is ensured and a forced refresh is started; the request is still answered
            // now from whatever data is cached.
            boolean isAppRunning = DalPrefs.getInstance().getBoolean(DalPrefs.Keys.IS_APP_RUNNING, false);
            if (!isAppRunning) {
                FlagshipApplication flagApp = FlagshipApplication.getInstance();
                LocationManager locManager = flagApp.getLocationManager();
                if (locManager.getCurrentLocation() == null) {
                    locManager.setCurrentLocation();
                }
                RequestManager requests = RequestManager.getInstance();
                requests.doForcedRefresh();
            }
            onDataAvailableOnChannel(this, strToUpdateUI);
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            // The map may not exist yet if this socket never got a successful connection response.
            if (connectionsMap != null) {
                connectionsMap.remove(socketConnectionId);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weather.gear.action.UPDATE_WEATHER");
        filter.addAction("com.weather.Weather.gear.action.UPDATE");
        filter.addAction("com.weather.Weather.gear.action.REFRESH");
        // only senders holding the app's own signature permission, as the app does, are heard
        registerReceiver(receiver, filter, "com.weather.samsung.permission.GEAR_UPDATE", null);
        accessory = new SA();
        // Left null until the first successful connection so onServiceConnectionResponse creates
        // the SparseArray on demand.
        connectionsMap = null;
        result = "failure";
        // Allocated here, before any request, because sendGearDataRsp reads hourTb.size() even
        // when no hourly build has run.
        hourTb = new ArrayList<>();
        try {
            accessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // True for unsupported vendor or device (the service is also stopped), for a missing
            // or outdated library, and for unknown types; returning skips the handler thread, so
            // later posts would fail.
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e1) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "onCreate Exception " + e1);
            // stopSelf only asks the system to stop the service; execution continues and the
            // handler thread below is still created.
            stopSelf();
        }
        // Create a thread that we don't touch the main thread
        HandlerThread thread = new HandlerThread("WeatherProvider");
        thread.start();
        Looper looper = thread.getLooper();
        if (looper == null) {
            // getLooper waits for the started thread's looper and returns null only if the thread
            // is no longer alive.
            throw new RuntimeException("Could not get Looper from Handler Thread");
        }
        backgroundHandler = new Handler(looper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLowMemory() {
        // Closes every accepted socket and clears the map; providerConnection still points at the
        // last socket used.
        closeConnection();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after the base teardown, and quitting the looper ends the
        // background thread, dropping any posts still queued.
        accessory = null;
        unregisterReceiver(receiver);
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quit();
        }
    }

    private void closeConnection() {
        if (connectionsMap != null) {
            // Walks indexes from the end so close() callbacks cannot shift the entries still to be
            // visited; the map is cleared only after all are closed.
            for (int index = connectionsMap.size() - 1; index >= 0; index--) {
                WeatherProviderConnection weatherProviderConnection = connectionsMap.valueAt(index);
                if (weatherProviderConnection != null) {
                    weatherProviderConnection.close();
                }
            }
            connectionsMap.clear();
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // Only a zero result registers the socket; other results leave nothing to track.
        if (result == 0) {
            WeatherProviderConnection weatherConnection = (WeatherProviderConnection) socket;
            if (connectionsMap == null) {
                connectionsMap = new SparseArray<>();
            }
            // Post-increment gives ids 0, 1, 2 and so on; the id is stored on the socket so its
            // own connection-lost callback can find and remove it.
            weatherConnection.socketConnectionId = nextConnectionId++;
            connectionsMap.put(weatherConnection.socketConnectionId, weatherConnection);
        }
    }

    /**
     * Returns whether onCreate should stop setting up: false only for
     * LIBRARY_UPDATE_IS_RECOMMENDED, true for every other listed type and for any type not listed.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "processUnsupportedException sdk UnsupportedException");
        switch (e.getType()) {
            case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
            case SsdkUnsupportedException.DEVICE_NOT_SUPPORTED:
                stopSelf();
                return true;
            case SsdkUnsupportedException.LIBRARY_NOT_INSTALLED:
                LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "You need to install Accessory SDK to use this application");
                break;
            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED:
                LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "You need to update Accessory SDK to use this application");
                break;
            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED:
                LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "recommend that you update your Accessory SDK");
                return false;
        }
        return true;
    }

    /**
     * Every request is parsed and answered on the background thread; a string without any of the
     * three keywords is ignored, as is a null one from a failed decode.
     */
    private void onDataAvailableOnChannel(final WeatherProviderConnection connection, final String data) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // Matched with contains, so the first matching keyword in this order wins if a
                // message holds more than one.
                if (data != null && data.contains("weather-data-req")) {
                    sendCurrentWeatherToGear(connection, data);
                } else if (data != null && data.contains("twc-open-req")) {
                    boolean isAppRunning = DalPrefs.getInstance().getBoolean(DalPrefs.Keys.IS_APP_RUNNING, false);
                    // The app is opened only when not already marked running; no reply is sent for
                    // this request.
                    if (!isAppRunning) {
                        launchTWCApp();
                    }
                } else if (data != null && data.contains("widget-data-req")) {
                    // An empty Bundle is passed because the hourly builder falls back to extras
                    // only when helper data is missing; with empty extras those fallbacks read
                    // null and 0.
                    sendHourlyDataToGear(connection, data, new Bundle());
                }
            }
        });
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Re-answers the stored request for the stored socket, but only when the intent's
                // info extra equals "gear" ignoring case; an open-app request is never replayed.
                case "com.weather.Weather.gear.action.UPDATE":
                    if (providerConnection != null) {
                        if (reqData != null && !reqData.contains("twc-open-req")) {
                            if (intent.getStringExtra("info").equalsIgnoreCase("gear")) {
                                onDataAvailableOnChannel(providerConnection, reqData);
                            }
                        }
                    }
                    break;
                // Only asks GearDataHelper to reload weather info, passing the USE_LBS preference;
                // no reply is sent from here.
                case "com.weather.gear.action.UPDATE_WEATHER":
                    if (providerConnection != null) {
                        if (reqData != null && !reqData.contains("twc-open-req")) {
                            boolean isLBs = TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false);
                            GearDataHelper.getInstance().setGearWeatherInfo(isLBs);
                        }
                    }
                    break;
                // Handles weather pushed by broadcast while the app is not running, answering the
                // stored request with the intent's extras when their location name matches the
                // chosen location.
                case "com.weather.Weather.gear.action.REFRESH":
                    boolean isAppRunning = DalPrefs.getInstance().getBoolean(DalPrefs.Keys.IS_APP_RUNNING, false);
                    if (providerConnection != null && !isAppRunning) {
                        FlagshipApplication flagship = FlagshipApplication.getInstance();
                        WeatherDataManager weatherDataManager = flagship.getWeatherDataManager();
                        LocationManager locationManager = flagship.getLocationManager();
                        weatherDataManager.getFollowMeCurrentWeatherFacade();
                        // Both facade calls are made and their results are not kept here.
                        weatherDataManager.getCurrentWeatherFacade(locationManager.getCurrentLocation());
                        SavedLocation currentLocation = locationManager.getCurrentLocation();
                        // The location chosen here mirrors setCurrentLocationForOptionClick:
                        // follow-me if USE_LBS, otherwise the first fixed location, or the current
                        // one if there are no fixed ones.
                        if (locationManager.hasLocation()) {
                            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false)|| locationManager.getFixedLocations().isEmpty()) {
                                if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false)) {
                                    currentLocation = locationManager.getFollowMeLocation();
                                }
                            } else {
                                currentLocation = locationManager.getFixedLocations().get(0);
                            }
                        } else {
                            locationManager.setCurrentLocation();
                            currentLocation = locationManager.getCurrentLocation();
                        }
                        Bundle originalExtras = intent.getExtras();
                        // A copy of the extras goes to the background task, so it reads its own
                        // Bundle rather than the intent's.
                        final Bundle extras = originalExtras == null ? null : (Bundle) originalExtras.clone();
                        if (extras != null) {
                            // Recorded as the current location, which may differ from
                            // currentLocation chosen above.
                            savedLocation = locationManager.getCurrentLocation();
                            String locationCWF = extras.getString("com.weather.Weather.gear.LOCATION_NAME_KEY");
                            String locationNickName = "";
                            if (currentLocation != null) {
                                locationNickName = currentLocation.getNickname();
                            }
                            // the watch's data is built on the background thread, as for its own requests
                            final WeatherProviderConnection connection = providerConnection;
                            final String request = reqData;
                            // Replies only when the nickname of the chosen location equals
                            // LOCATION_NAME_KEY ignoring case; a null currentLocation leaves the
                            // nickname empty, which matches only an empty name.
                            if (reqData != null && reqData.contains("widget-data-req") && locationNickName.equalsIgnoreCase(locationCWF)) {
                                backgroundHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendHourlyDataToGear(connection, request, extras);
                                    }
                                });
                            } else if (reqData != null && reqData.contains("weather-data-req") && locationNickName.equalsIgnoreCase(locationCWF)) {
                                backgroundHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDataFromBroadcastToGear(extras);
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds a current-weather reply from broadcast extras instead of GearDataHelper and sends it
     * to providerConnection; icons are sent full size, not downscaled.
     */
    private void setDataFromBroadcastToGear(Bundle extras) {
        boolean isAlert;
        currentTemp = extras.getString("com.weather.Weather.gear.TEMPERATURE_KEY");
        maxTemp = extras.getString("com.weather.Weather.gear.HIGH_TEMPERATURE_KEY");
        minTemp = extras.getString("com.weather.Weather.gear.LOW_TEMPERATURE_KEY");
        windSpeed = extras.getString("com.weather.Weather.gear.WIND_SPEED_KEY");
        precipitation = extras.getString("com.weather.Weather.gear.PRECIPITATION_KEY");
        sunrise = extras.getString("com.weather.Weather.gear.SUNRISE_KEY");
        sunset = extras.getString("com.weather.Weather.gear.SUNSET_KEY");
        Context context = AbstractTwcApplication.getRootContext();
        // getInt yields 0 when the key is missing, so a missing icon key maps sky code 0 to an
        // icon.
        int skyCode = extras.getInt("com.weather.Weather.gear.ICON_KEY");
        int resId = new WxIconItem(skyCode).getGearIconId();
        currentWeatherIcon = BitmapFactory.decodeResource(context.getResources(), resId);
        // A failed decode marks the reply as failure; result is not set to success here, so it
        // keeps its last value otherwise.
        if (currentWeatherIcon != null) {
            imgData = bitmapToString(currentWeatherIcon);
        } else {
            result = "failure";
            reason = 2;
        }
        int blackWhiteResId = new WxIconItem(skyCode).getGearBlackWhiteIconId();
        alwaysOnWeatherIcon = BitmapFactory.decodeResource(context.getResources(), blackWhiteResId);
        if (alwaysOnWeatherIcon != null) {
            alwaysOnImgData = bitmapToString(alwaysOnWeatherIcon);
        }
        alertTitle = extras.getString("com.weather.Weather.gear.TITLE_KEY");
        severity = extras.getInt("com.weather.Weather.gear.ALERT_SEVERITY_KEY");
        alertSize = extras.getInt("com.weather.Weather.gear.ALERT_COUNT_KEY");
        // A missing severity key reads as 0, which is treated as no alert.
        isAlert = severity > 0;
        sendGearDataRsp(providerConnection, currentTemp, minTemp, maxTemp, windSpeed,
                precipitation, isAlert, alertTitle, severity, alertSize);
    }

    /**
     * Answers a current-weather request: resets icons and status, reads the requested icon size
     * from the JSON, fills fields from GearDataHelper when its data is available, and sends one
     * CurrentWeatherData reply.
     */
    private void sendCurrentWeatherToGear(WeatherProviderConnection connection, String request) {
        JSONObject requestJson;
        String alertMessage;
        String windData;
        String precipData;
        String curTemp;
        String lowTemp;
        String hiTemp;
        // Reset first so a parse failure below leaves no stale icon or success status; on such a
        // failure nothing is sent and the watch gets no reply.
        imgData = "";
        alwaysOnImgData = "";
        result = "failure";
        reason = 2;
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendCurrentWeatherToGear JSONException " + e);
            return;
        }
        GearJsonModelImpl uMessage = new GearJsonModelImpl();
        try {
            uMessage.fromJSON(requestJson);
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendCurrentWeatherToGear JSONException " + e);
            return;
        }
        boolean isAlert;
        int width = uMessage.getWidth();
        int height = uMessage.getHeight();
        GearDataHelper gearDataHelper = GearDataHelper.getInstance();
        // Without helper data, the fields keep values from an earlier request or broadcast, which
        // may still be null.
        if (gearDataHelper.isCurrentWeatherDataFacadeAvailable()) {
            currentWeatherIcon = gearDataHelper.getSvgIcon();
            alwaysOnWeatherIcon = gearDataHelper.getAlwaysOnSvgIcon();
            currentTemp = gearDataHelper.getCurrentTemp();
            maxTemp = gearDataHelper.getHiTemp();
            minTemp = gearDataHelper.getLoTemp();
            windSpeed = gearDataHelper.getWind();
            precipitation = gearDataHelper.getPrecipitation();
            sunrise = gearDataHelper.getSunrise();
            sunset = gearDataHelper.getSunset();
            savedLocation = gearDataHelper.getSavedLocation();
        }
        if (currentWeatherIcon != null) {
            // pullDownscaledImg scales to the watch's width and height and is the only step that
            // turns result into "success" for this reply.
            imgData = pullDownscaledImg(currentWeatherIcon, width, height);
        } else {
            result = "failure";
            reason = 2;
        }
        if (alwaysOnWeatherIcon != null) {
            alwaysOnImgData = pullDownscaledImg(alwaysOnWeatherIcon, width, height);
        }
        isAlert = gearDataHelper.isAlertAvailable();
        if (isAlert) {
            alertMessage = gearDataHelper.getTitle();
            alertTitle = alertMessage != null ? alertMessage : "";
            severity = gearDataHelper.getSev();
            alertSize = gearDataHelper.getAlertSize();
        } else {
            alertTitle = "";
            severity = -1;
            alertSize = -1;
        }
        // Nulls are sent as empty strings so the JSON always holds the five text fields.
        windData = windSpeed != null ? windSpeed : "";
        precipData = precipitation != null ? precipitation : "";
        curTemp = currentTemp != null ? currentTemp : "";
        lowTemp = minTemp != null ? minTemp : "";
        hiTemp = maxTemp != null ? maxTemp : "";
        sendGearDataRsp(connection, curTemp, lowTemp, hiTemp, windData, precipData, isAlert, alertTitle, severity, alertSize);
    }

    /**
     * Builds and sends the hour list: the first entry is current conditions, followed by each
     * forecast hour except the one matching the location's current hour, with sunrise and sunset
     * slots worked out along the way.
     */
    private void sendHourlyDataToGear(WeatherProviderConnection connection, String request, Bundle extras) {
        List<HourlyWeather> hourlyData;
        JSONObject requestJson;
        String curTemp;
        String container = "";
        String hour;
        String temp;
        imgData = "";
        alwaysOnImgData = "";
        // Hourly replies are sent as success with reason 2 unless a parse failure returns early,
        // in which case nothing is sent.
        result = "success";
        reason = 2;
        Bitmap weatherIcon;
        sunrisePos = -1;
        sunsetPos = -1;
        if (!hourTb.isEmpty()) {
            hourTb.clear();
        }
        try {
            requestJson = new JSONObject(request);
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendHourlyDataToGear JSONException " + e);
            return;
        }
        GearJsonModelImpl uMessage = new GearJsonModelImpl();
        try {
            uMessage.fromJSON(requestJson);
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendHourlyDataToGear JSONException " + e);
            return;
        }
        GearDataHelper gearDataHourHelper = GearDataHelper.getInstance();
        sunrise = gearDataHourHelper.getSunrise();
        sunset = gearDataHourHelper.getSunset();
        // Broadcast extras are used only when the helper has neither time; if it has one of them,
        // the other stays null.
        if (sunrise == null && sunset == null) {
            sunrise = extras.getString("com.weather.Weather.gear.SUNRISE_KEY");
            sunset = extras.getString("com.weather.Weather.gear.SUNSET_KEY");
        }
        hourlyData = gearDataHourHelper.getHourlyData();
        curTemp = gearDataHourHelper.getCurrentTemp();
        weatherIcon = gearDataHourHelper.getSvgIcon();
        // A null current temperature is taken to mean the helper has no data, so both temperature
        // and icon come from extras; an extras icon key missing reads as sky code 0.
        if (curTemp == null) {
            curTemp = extras.getString("com.weather.Weather.gear.TEMPERATURE_KEY");
            int skyCode = extras.getInt("com.weather.Weather.gear.ICON_KEY");
            int resId = new WxIconItem(skyCode).getGearIconId();
            Context context = AbstractTwcApplication.getRootContext();
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (weatherIcon != null) {
            container = bitmapToString(weatherIcon);
        }
        if (curTemp == null) {
            curTemp = "";
        }
        // Entry 0 is current conditions; its icon may be empty if no bitmap could be obtained.
        TBHourJson hourMsg = new TBHourJson(container, curTemp);
        hourTb.add(hourMsg);

        for (int hourIndex = 0; hourIndex < hourlyData.size(); hourIndex++) {
            String startHour = hourlyData.get(hourIndex).formatHour();
            // firstHour records the first forecast hour in 24-hour text, e.g. "09 PM" becomes "21"
            // in 12-hour mode, or "21:00" becomes "21" in 24-hour mode.
            if (hourIndex == 0) {
                if (DateFormat.is24HourFormat(getBaseContext())) {
                    firstHour = stringToHourFormat(startHour);
                } else {
                    firstHour = to24HourFormat(startHour, "hh a");
                }
            }
            String timeOffset = hourlyData.get(hourIndex).getTimeOffset();
            // Returns {hour, minute, am/pm flag} for the location's current time, derived from the
            // device time and the entry's offset.
            int[] timeContainer = getCurrentTimeForLocation(timeOffset);
            if (DateFormat.is24HourFormat(getBaseContext())) {
                hour = stringToHourFormat(startHour);
            } else {
                hour = to24HourFormat(startHour, "hh a");
            }
            // A failed 12-hour parse yields "100", which can never equal a clock hour, so such an
            // entry is always kept.
            int hourStart = Integer.parseInt(hour);
            // Converts a 12-hour result to 0..23: flag 1 (PM) adds 12, so 3 PM becomes 15; in
            // 24-hour mode the flag is -1 and the hour is already 0..23.
            if (timeContainer[2] == 1) {
                if (timeContainer[0] != 12) {
                    timeContainer[0] = timeContainer[0] + 12;
                }
            } else if (timeContainer[2] == 0 && timeContainer[0] == 12) {
                timeContainer[0] = 0;
            }
            // The forecast hour equal to the location's current hour is left out, as entry 0
            // already gives current conditions.
            if (hourStart != timeContainer[0]) {
                temp = hourlyData.get(hourIndex).getTemperature().formatShort();
                Integer skyCode = hourlyData.get(hourIndex).getSky();
                // Without a sky code the previous icon is reused
                if (skyCode != null) {
                    int resId = new WxIconItem(skyCode).getGearIconId();
                    Context context = AbstractTwcApplication.getRootContext();
                    weatherIcon = BitmapFactory.decodeResource(context.getResources(), resId);
                }
                // Retried for every kept hour while still -1, since each call compares against
                // that entry's current time for the location.
                if (sunrisePos == -1) {
                    sunrisePos = getSunrisePos(timeContainer);
                }
                if (sunsetPos == -1) {
                    sunsetPos = getSunsetPos(timeContainer);
                }
                if (weatherIcon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    weatherIcon.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    // Each entry is encoded from scratch; if no bitmap exists, container still
                    // holds the previous entry's string.
                    container = bitmapToString(weatherIcon);
                }
                TBHourJson indexHourMsg = new TBHourJson(container, temp);
                hourTb.add(indexHourMsg);
            }
        }
        sendHourListMsg(connection);
    }

    /**
     * Compresses to PNG and Base64-encodes without line breaks so the string embeds in JSON on one
     * line; the quality 80 does not affect PNG.
     */
    private String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        String iconData = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        try {
            stream.close();
        } catch (IOException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "bitmapToString IOException " + e);
        } catch (Exception e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "bitmapToString Exception " + e);
        }
        return iconData;
    }

    /**
     * Parses time with the given pattern in the current locale and reformats it as an unpadded
     * 24-hour hour, e.g. "06:45 PM" with "hh:mm a" gives "18"; returns "100" when parsing fails.
     */
    private String to24HourFormat(String time, String format) {
        Locale current = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("H", current);
        SimpleDateFormat sdf = new SimpleDateFormat(format, current);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "to24HourFormat IOException " + e);
        }
        if (date == null) {
            return "100";
        }
        return dateFormat.format(date);
    }

    /**
     * Slot of sunrise within the next hours: sunrise hour minus current hour plus 1, e.g. sunrise
     * at 6 with current hour 4 gives 3; only 1 to 4 is returned, anything else -1.
     */
    private int getSunrisePos(int[] timeCurrent) {
        String riseHourOnly;
        int riseHourValue;
        int sunrisePos;
        if (DateFormat.is24HourFormat(getBaseContext())) {
            riseHourOnly = stringToHourFormat(sunrise);
        } else {
            riseHourOnly = to24HourFormat(sunrise, "hh:mm a");
        }
        // In 12-hour mode a failed parse returns "100", giving a slot far above 4 and so -1.
        if (!riseHourOnly.isEmpty()) {
            riseHourValue = Integer.parseInt(riseHourOnly);
            sunrisePos = riseHourValue - timeCurrent[0] + 1;
            if (sunrisePos >= 1 && sunrisePos <= 4) {
                return sunrisePos;
            }
        }
        return -1;
    }

    /**
     * The "Z" pattern formats a GMT calendar as "+0000", which parses to 0, and offset is read as
     * the same signed HHMM integer; the absolute difference is then split into hours and minutes
     * and applied to the device's local clock.
     */
    private int[] getCurrentTimeForLocation(String offset) {
        int[] returnArray = new int[3];
        int locationTime;
        int locTime;
        int difference, hourDiff, minuteDiff;
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
        Date currentLocalTime = calendar.getTime();
        SimpleDateFormat date = new SimpleDateFormat("Z", locale);
        String localTime = date.format(currentLocalTime);
        locTime = Integer.parseInt(localTime);
        locationTime = Integer.parseInt(offset);
        // Example: locTime 0 and offset "-0500" give difference 500, so hourDiff 5 and minuteDiff
        // 0, and the location is taken as 5 hours behind.
        if (locTime > locationTime) {
            difference = locTime - locationTime;
        } else {
            difference = locationTime - locTime;
        }
        hourDiff = difference / 100;
        minuteDiff = difference % 100;
        // Subtracting HHMM integers can leave a borrowed hundred in the minutes: 100 minus 30 is
        // 70, which becomes 30 minutes with hourDiff 0.
        if (minuteDiff > 60) {
            minuteDiff = minuteDiff - 40;
        }
        calendar = Calendar.getInstance();
        if (DateFormat.is24HourFormat(this)) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (locationTime < locTime) {
                minute -= minuteDiff;
                // Borrowing a minute takes one hour off and wraps below 0 back into 0..23 via
                // format24Hour.
                if (minute < 0) {
                    minute = 60 + minute;
                    hour -= 1;
                    hour = format24Hour(hour);
                }
                hour = hour - hourDiff;
                hour = format24Hour(hour);
            } else {
                minute += minuteDiff;
                if (minute >= 60) {
                    minute -= 60;
                    hour += 1;
                    hour = format24Hour(hour);
                }
                hour = hour + hourDiff;
                hour = format24Hour(hour);
            }
            returnArray[0] = hour;
            returnArray[1] = minute;
            // -1 marks a 24-hour result so the caller's AM/PM conversion is skipped.
            returnArray[2] = -1;
        } else {
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            // Calendar.AM_PM is 0 for AM and 1 for PM, and HOUR is 0..11, so the flag and hour
            // together give the 12-hour time.
            int amPm = calendar.get(Calendar.AM_PM);
            int[] hourFormat;
            if (locationTime < locTime) {
                minute -= minuteDiff;
                if (minute < 0) {
                    minute = 60 + minute;
                    hour -= 1;
                    hourFormat = format12Hour(hour, amPm);
                    hour = hourFormat[0];
                }
                hour = hour - hourDiff;
                hourFormat = format12Hour(hour, amPm);
                hour = hourFormat[0];
            } else {
                minute += minuteDiff;
                if (minute >= 60) {
                    minute -= 60;
                    hour += 1;
                    hourFormat = format12Hour(hour, amPm);
                    hour = hourFormat[0];
                }
                hour = hour + hourDiff;
                hourFormat = format12Hour(hour, amPm);
                hour = hourFormat[0];
            }
            returnArray[0] = hour;
            returnArray[1] = minute;
            // hourFormat is always assigned by one of the two branches, so the flag reflects the
            // last wrap.
            returnArray[2] = hourFormat[1];
        }
        return returnArray;
    }

    /**
     * Wraps once into 0..23, e.g. 25 becomes 1 and -2 becomes 22; any shift larger than one day in
     * either direction stays out of range.
     */
    private int format24Hour(int hour) {
        if (hour > 23) {
            hour = hour - 24;
        } else if (hour < 0) {
            hour = hour + 24;
        }
        return hour;
    }

    /**
     * Wraps one step into 0..11 and flips the AM/PM flag on each wrap, e.g. 13 with AM gives 1
     * with PM, and -1 with PM gives 11 with AM.
     */
    private int[] format12Hour(int hour, int amPm) {
        int[] timeFormat = new int[2];
        if (hour > 11) {
            hour = hour - 12;
            if (amPm == 0) {
                amPm = 1;
            } else {
                amPm = 0;
            }
        } else if (hour < 0) {
            hour = hour + 12;
            if (amPm == 0) {
                amPm = 1;
            } else {
                amPm = 0;
            }
        }
        timeFormat[0] = hour;
        timeFormat[1] = amPm;
        return timeFormat;
    }

    /**
     * Same rule as getSunrisePos applied to sunset: sunset at 19 with current hour 17 gives slot
     * 3, and anything outside 1 to 4 gives -1.
     */
    private int getSunsetPos(int[] timeCurrent) {
        String setHourOnly;
        int setHourValue;
        int sunsetPos;
        if (DateFormat.is24HourFormat(getBaseContext())) {
            setHourOnly = stringToHourFormat(sunset);
        } else {
            setHourOnly = to24HourFormat(sunset, "hh:mm a");
        }
        if (!setHourOnly.isEmpty()) {
            setHourValue = Integer.parseInt(setHourOnly);
            sunsetPos = setHourValue - timeCurrent[0] + 1;
            if (sunsetPos >= 1 && sunsetPos <= 4) {
                return sunsetPos;
            }
        }
        return -1;
    }

    /**
     * Returns the text before the first colon, e.g. "06:45" gives "06"; without a colon, the text
     * before the first whitespace, e.g. "6 AM" gives "6".
     */
    private String stringToHourFormat(String value) {
        String spacePattern = "\\s+";
        Pattern pattern = Pattern.compile(spacePattern);
        String stringPattern = ":";
        Pattern patternColon = Pattern.compile(stringPattern);
        if (value.contains(":")) {
            return patternColon.split(value)[0];
        } else {
            return pattern.split(value)[0];
        }
    }

    /**
     * Sends the hour list reply; if JSON building fails, an empty string is still sent, so the
     * watch gets an empty message.
     */
    private void sendHourListMsg(WeatherProviderConnection connection) {
        String uJsonStringToSend = "";
        TBHourListRespMsg uRMessage = new TBHourListRespMsg(result, reason, sunrise, sunset, sunrisePos, sunsetPos, firstHour, hourTb.size(), hourTb);
        try {
            JSONObject uJsonObjectToSend = uRMessage.toJSON();
            uJsonStringToSend = uJsonObjectToSend.toString();
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendHourListMsg JSONException " + e);
        }
        try {
            // The reply goes out as UTF-8 bytes on channel 104, the same channel sendGearDataRsp
            // uses.
            connection.send(104, getBytesFromString(uJsonStringToSend));
        } catch (IOException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendHourListMsg IOException " + e);
        }
    }

    /**
     * Assembles one reply from the arguments plus shared fields: both icon strings, result and
     * reason, and the current hour list with its sunrise and sunset slots from the last hourly
     * build.
     */
    private void sendGearDataRsp(WeatherProviderConnection connection, String temp, String minTempValue,
                                 String maxTempValue, String windSpeedValue,
                                 String precipitationValue, boolean isAlert, String alertMessage,
                                 int severityValue, int alertSizeValue) {
        String imgDefaultName = "Icon";
        String imgAlwaysOn = "alwaysOnIcon";
        CurrentWeatherData uResponse;
        String reasonString, uJsonStringToSend = "";
        TBModelJson msg = new TBModelJson(imgDefaultName, imgData);
        AlwaysOnModelJson msgAlwaysOn = new AlwaysOnModelJson(imgAlwaysOn, alwaysOnImgData);
        // The hour list is included as it stands, so it may be empty or left over from an earlier
        // widget request.
        TBHourListRespMsg uRMessage = new TBHourListRespMsg(result, reason, sunrise, sunset, sunrisePos, sunsetPos, firstHour, hourTb.size(), hourTb);
        reasonString = Integer.toString(reason);
        uResponse = new CurrentWeatherData(result, reasonString, msg, temp, minTempValue, maxTempValue
                , windSpeedValue, precipitationValue, isAlert, alertMessage, severityValue, alertSizeValue, uRMessage, msgAlwaysOn);
        try {
            JSONObject uJsonObjectToSend = uResponse.toJSON();
            uJsonStringToSend = uJsonObjectToSend.toString();
        } catch (JSONException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendGearDataRsp JSONException " + e);
        }
        try {
            connection.send(104, getBytesFromString(uJsonStringToSend));
        } catch (IOException e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "sendGearDataRsp IOException " + e);
        }
    }

    /**
     * Scales the bitmap to exactly width by height without filtering and returns it as Base64 PNG;
     * invalid sizes or scaling errors return an empty string and leave result unchanged.
     */
    private String pullDownscaledImg(Bitmap bitmap, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        String imageData = "";
        opt.inScaled = false;
        opt.inSampleSize = 4;

        // Zero or negative sizes would make createScaledBitmap throw, so they are rejected first.
        if (width <= 0 || height <= 0) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "pullDownscaledImg invalid size " + width + "x" + height);
            return imageData;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "pullDownscaledImg size " + width + "x" + height + " " + e);
            return imageData;
        }
        if (scaledBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                imageData = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            } catch (OutOfMemoryError e) {
                LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "pullDownscaledImg size " + width + "x" + height + " " + e);
                return "";
            }
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "pullDownscaledImg IOException " + e);
            }
        }
        // Reached even if scaledBitmap is null, so an empty image can still be reported as success
        // with reason 0.
        result = "success";
        reason = 0;
        return imageData;
    }

    /**
     * Picks the location to open the app on: follow-me when USE_LBS is set, else the first fixed
     * location, else the current one, and makes it current with cause CLICK_THRU.
     */
    private SavedLocation setCurrentLocationForOptionClick() {
        FlagshipApplication flagshipApp = FlagshipApplication.getInstance();
        LocationManager locationManager = flagshipApp.getLocationManager();

        SavedLocation currentLocation = locationManager.getCurrentLocation();

        if (locationManager.hasLocation()) {
            // With USE_LBS off and no fixed locations, the current location is kept as is.
            if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false) || locationManager.getFixedLocations().isEmpty()) {
                if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false)) {
                    currentLocation = locationManager.getFollowMeLocation();
                }
            } else {
                currentLocation = locationManager.getFixedLocations().get(0);
            }
        } else {
            // With no location at all, one is set first and then read back, which may still be
            // null.
            locationManager.setCurrentLocation();
            currentLocation = locationManager.getCurrentLocation();
        }
        locationManager.setCurrentLocation(currentLocation, "WeatherInfoProvider",
                CurrentLocationChangeEvent.Cause.CLICK_THRU);
        return currentLocation;
    }

    /**
     * launch TWC app with appropriate location
     */
    private void launchTWCApp() {
        Intent mainLauncherIntent;
        Bundle extras;
        Context context = AbstractTwcApplication.getRootContext();
        // Also stored in savedLocation, which sendCurrentWeatherToGear may later overwrite from
        // GearDataHelper.
        savedLocation = setCurrentLocationForOptionClick();
        mainLauncherIntent = new Intent(context, WeatherController.class);
        // Without a location the app opens with no location extra.
        if (savedLocation != null) {
            extras = new Bundle();
            extras.putString("com.weather.Weather.ui.LOCATION_KEY", savedLocation.getKeyTypeCountry());
            mainLauncherIntent.putExtras(extras);
        }
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // clears any existing task first.
        mainLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainLauncherIntent);
    }

    /**
     * UTF-8 is a charset every Java platform supports, so the null return after the catch is not
     * expected in practice.
     */
    private byte[] getBytesFromString(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            LogUtil.w("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "getBytesFromString ex=" + ex, ex);
        }
        return bytes;
    }

    /**
     * Decodes the watch's bytes as UTF-8; a null result is ignored by onDataAvailableOnChannel.
     */
    private String getStringFromBytes(byte[] bytes) {
        String val = null;
        try {
            val = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            LogUtil.w("WeatherInfoProvider", LoggingMetaTags.TWC_GENERAL, "getStringFromBytes ex=" + ex, ex);
        }
        return val;
    }

    /**
     * Declares no members, so binding to the service exposes nothing beyond the base Binder.
     */
    private class LocalBinder extends Binder {
    }
}
