/*
 * Runs the main screen. It builds holders for the four tile slots and the video tile, makes a
 * location current from the launching intent, and hands any rain-alert extras to PlusThreeManager.
 * Between onStart and onStop it listens on the data bus for current conditions and lets
 * PlusThreeManager listen too; it shows what memory holds at once and then asks for a forced
 * refresh. PlusThreeManager reports tiles through setTiles and clearTiles, which post their view
 * work to the UI thread. A module id in the intent is scrolled to on each resume.
 */
package com.weather.Weather.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.weather.Weather.video.VideoActivityStarter;
import com.weather.commons.analytics.LocalyticsAttributeValues;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.locations.LocationManager;
import com.weather.commons.locations.LocationUtils;
import com.weather.commons.video.VideoManager;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.samsung.R;

import java.util.List;

/**
 * The main screen: the current location's conditions and its +3 tiles (plus the video tile), kept
 * up to date by a refresh on each start. Started with "com.weather.moduleId" it scrolls to that
 * module; started with a real-time rain alert's extras it shows the alert's tile; started with a saved
 * location's key it shows that location.
 */
public class WeatherController extends Activity implements HomeScreenUI {
    public static final String EXTRA_MODULE_ID = "com.weather.moduleId";
    public static final String EXTRA_RAIN_ALERT_PRODUCT_TYPE = "com.weather.rainAlert.productType";
    public static final String EXTRA_RAIN_ALERT_START_TIME = "com.weather.rainAlert.startTime";
    public static final String EXTRA_LOCATION_KEY = "com.weather.Weather.ui.LOCATION_KEY";
    private static final String TAG = "WeatherController";
    private static final String FEED_ID = "mainFeed";
    // three tiles, and a fourth place for the social tile, which PlusThreeManager adds beyond the three
    private static final int[] TILE_IDS = {R.id.plus_three_tile_1, R.id.plus_three_tile_2, R.id.plus_three_tile_3,
            R.id.plus_three_tile_4};

    /**
     * One holder per id in TILE_IDS, in the same order; setTiles fills them by index.
     */
    private final PlusThreeTileHolder[] tileHolders = new PlusThreeTileHolder[TILE_IDS.length];
    private PlusThreeTileHolder videoTileHolder;
    private PlusThreeLocalyticsRecorder recorder;
    private PlusThreeManager plusThreeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_controller);
        recorder = new PlusThreeLocalyticsRecorder();
        for (int i = 0; i < TILE_IDS.length; i++) {
            tileHolders[i] = new PlusThreeTileHolder(this, TILE_IDS[i], recorder, FEED_ID);
        }
        videoTileHolder = new PlusThreeTileHolder(this, R.id.plus_three_video_tile, recorder, FEED_ID);
        // Must exist before onRainAlert runs, because onRainAlert passes the alert to it.
        plusThreeManager = new PlusThreeManager(this);
        // Only onCreate opens the intent's location; onNewIntent handles just the rain-alert
        // extras.
        openLocation(getIntent());
        onRainAlert(getIntent());
    }

    /**
     * Makes current the saved location whose key the intent names; without a known key, restores the
     * current location when there is none.
     */
    private void openLocation(Intent intent) {
        LocationManager locationManager = FlagshipApplication.getInstance().getLocationManager();
        // A key that names no saved location gives null here and falls back to restoring the
        // current location.
        SavedLocation named = LocationUtils.getSavedLocation(intent.getStringExtra(EXTRA_LOCATION_KEY));
        if (named != null) {
            locationManager.setCurrentLocation(named, TAG, CurrentLocationChangeEvent.Cause.CLICK_THRU);
        } else {
            locationManager.restoreCurrentLocation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes onResume read the new intent's module id rather than the first one's.
        setIntent(intent);
        onRainAlert(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and unregistered on stop, so updates reach the screen only
        // between the two.
        DataAccessLayer.BUS.register(this);
        plusThreeManager.registerBus();
        SavedLocation location = FlagshipApplication.getInstance().getLocationManager().getCurrentLocation();
        // Shows what memory holds first, so the screen is filled before the refresh answers.
        showCurrentConditions(FlagshipApplication.getInstance().getWeatherDataManager().getCurrentWeatherFacade(location));
        // Asked only after registering, so the refreshed data posted on the bus is not missed.
        RequestManager.getInstance().doForcedRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the same module id scrolls again each time the screen returns.
        String moduleId = getIntent().getStringExtra(EXTRA_MODULE_ID);
        if (moduleId != null) {
            scrollToModule(moduleId);
        }
    }

    @Override
    protected void onStop() {
        // Unregisters in the reverse order of onStart.
        plusThreeManager.unregisterBus();
        DataAccessLayer.BUS.unregister(this);
        super.onStop();
    }

    private void onRainAlert(Intent intent) {
        if (intent.hasExtra(EXTRA_RAIN_ALERT_PRODUCT_TYPE)) {
            // The product type is known to be present here, so its default 0 is not used; a
            // missing start time becomes 0.
            String label = new RainAlertType(intent.getIntExtra(EXTRA_RAIN_ALERT_PRODUCT_TYPE, 0), this).getProductTypeString();
            plusThreeManager.setRainAlert(intent.getLongExtra(EXTRA_RAIN_ALERT_START_TIME, 0L), label);
        }
    }

    @Subscribe
    public void onCurrentWeather(CurrentWeatherFacade facade) {
        // Only the current location's conditions are shown; facades for other locations are
        // ignored.
        if (facade.getSavedLocation().equals(FlagshipApplication.getInstance().getLocationManager().getCurrentLocation())) {
            showCurrentConditions(facade);
        }
    }

    private void showCurrentConditions(CurrentWeatherFacade facade) {
        SavedLocation location = facade.getSavedLocation();
        ((TextView) findViewById(R.id.home_location_name)).setText(location == null ? "" : location.getNickname());
        ((TextView) findViewById(R.id.home_temperature)).setText(facade.getCurrentTemp().format());
        ((TextView) findViewById(R.id.home_phrase)).setText(facade.getPhrase());
        ((TextView) findViewById(R.id.home_feels_like)).setText(facade.isEmpty() ? ""
                : getString(R.string.plus_three_feels_like) + " " + facade.getFeelsLikeTemp().format());
    }

    /**
     * Scrolls to the module view tagged with the id; an unknown id leaves the screen as it is.
     */
    public void scrollToModule(String moduleId) {
        final ScrollView scroll = (ScrollView) findViewById(R.id.home_scroll);
        // Modules are found by view tag, so moduleId must equal a tag set on a view inside the
        // scroll view.
        final View module = scroll.findViewWithTag(moduleId);
        if (module != null) {
            // Posted to run after the current pass of the UI loop, so the scroll uses the module's
            // top as laid out by then.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    // getTop is relative to the module's parent, so it matches the scroll offset
                    // only when that parent is the scroll view's content.
                    scroll.scrollTo(0, module.getTop());
                }
            });
        }
    }

    @Override
    public void setTiles(final List<PlusThreeTile> tiles, final PlusThreeTile videoTile) {
        // PlusThreeManager may call from any thread, and views must change on the UI thread, so
        // the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tileHolders.length; i++) {
                    // Slots past the end of the list are hidden: with three tiles, slot four is
                    // hidden. Tiles beyond four have no slot.
                    if (i < tiles.size()) {
                        tileHolders[i].setTile(tiles.get(i));
                    } else {
                        tileHolders[i].setVisibility(View.GONE);
                    }
                }
                // A null video tile hides its slot.
                if (videoTile == null) {
                    videoTileHolder.setVisibility(View.GONE);
                } else {
                    videoTileHolder.setTile(videoTile);
                    // The listener is set again on each update and captures this videoTile, so a
                    // tap plays the latest tile's video.
                    findViewById(R.id.plus_three_video_tile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap is recorded before the video screen starts.
                            recorder.recordLocalytics(videoTile.getLocalyticsTileToBeRecorded());
                            VideoActivityStarter.start(TAG, WeatherController.this, videoTile.getVideo().getId(), null,
                                    VideoManager.EditorialFeed.MAIN.getPlaylistId(), "plus-three",
                                    LocalyticsTags.ScreenName.MAIN_FEED_PLUS_THREE,
                                    LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_MODULE_CLICK, FEED_ID, false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void clearTiles() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides every slot, the fourth one and the video tile included.
                for (PlusThreeTileHolder holder : tileHolders) {
                    holder.setVisibility(View.GONE);
                }
                videoTileHolder.setVisibility(View.GONE);
            }
        });
    }
}
