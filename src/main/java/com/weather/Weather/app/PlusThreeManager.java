/*
 * Chooses and builds the home screen's "plus three" tiles for the current location once weather,
 * check-in and video data are all present. A bus event carrying a PlusThreeFacade starts a new
 * round. If the location, observation time or unit type changed, it clears the UI, stores the
 * facade's data and starts async check-in and video fetches. Each receiver callback, setRainAlert
 * and the facade handler call checkForAllData. That method runs calculateTiles only when both
 * flags are set and current data exists. Every piece of shared state is read and written under the
 * single lock object, and each path re-enters it.
 */
package com.weather.Weather.app;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;
import com.weather.Weather.checkin.CheckinCache;
import com.weather.Weather.checkin.CheckinClusterItem;
import com.weather.Weather.checkin.CheckinDataAggregator;
import com.weather.Weather.checkin.CheckinDataAggregatorData;
import com.weather.Weather.hourly.HourlyForecastDetailActivity;
import com.weather.commons.analytics.home.PlusThreeTags;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.DailyWeatherFacade;
import com.weather.commons.facade.HourlyWeatherFacade;
import com.weather.commons.facade.LightningFacade;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.commons.facade.PrecipitationFacade;
import com.weather.commons.video.VideoManager;
import com.weather.commons.video.VideoMessage;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.checkin.CheckinFetcher;
import com.weather.dal2.checkin.GetCheckinResponse;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.net.Receiver;
import com.weather.samsung.R;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.date.TwcDateFormatter;
import com.weather.util.geometry.LatLng;
import com.weather.util.geometry.TwcGeohashUtils;
import com.weather.util.time.SystemTimeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jgeohash.distance.MeasuringUnit;

public class PlusThreeManager {
    private final Object lock = new Object(); //base all access on this lock, rather than on individual booleans

    private final CheckinFetcher<CheckinClusterItem> checkinFetcher;
    private final HomeScreenUI ui;
    private final CheckinDataAggregator checkinDataAggregator;
    private final VideoManager videoManager;

    // Data from the checkin fetch and from the rain alert
    private int iconCode;
    /**
     * checkinCondition comes from the check-in aggregation. precipType is set by setRainAlert and
     * cleared by calculateTiles once its start time has passed; while it is non-null it can
     * produce the real-time rain tile.
     */
    private String checkinCondition, precipType;
    /**
     * Epoch milliseconds, compared with new Date().getTime() in calculateTiles.
     */
    private long startTime;

    // Data from the PlusThree facade
    private CurrentWeatherFacade currentData;
    private HourlyWeatherFacade hourlyData;
    private DailyWeatherFacade dailyData;
    private PrecipitationFacade precip;
    private LightningFacade lightning;

    /**
     * Saved location of the accepted current data. fetchSocial queries around it and
     * calculateTiles compares it with the follow-me location.
     */
    private SavedLocation currentLocation;

    /**
     * Fourth video of the MAIN feed, or null when the feed has fewer than four. It is turned into
     * a separate video tile, not added to the tile list.
     */
    private VideoMessage liftVideo;
    /**
     * Set true when the matching callback finishes, whether it succeeds or fails, and cleared when
     * a new facade is accepted. With non-null currentData, these flags gate tile calculation.
     */
    private boolean hasSocial;
    private boolean hasVideo;


    /**
     * Both outcomes mark video as received, so a failed video fetch still lets the tiles be built,
     * just without a video.
     */
    private final Receiver<List<VideoMessage>, VideoManager.EditorialFeed> editorialFeedVideoReceiver = new Receiver<List<VideoMessage>, VideoManager.EditorialFeed>() {

        @Override
        public void onError(final Throwable e, final VideoManager.EditorialFeed userData) {
            synchronized(lock) {
                hasVideo = true;
                liftVideo = null;
                checkForAllData();
            }
        }

        @Override
        public void onCompletion(final List<VideoMessage> videos, final VideoManager.EditorialFeed feed) {
            synchronized (lock) {
                hasVideo = true;
                // hasVideo is already true when this check runs. A null feed fails checkNotNull,
                // and any feed other than MAIN throws IllegalArgumentException before
                // checkForAllData is reached.
                Preconditions.checkArgument(feed == VideoManager.EditorialFeed.MAIN, "wrong feed type.  expected MAIN, got %s", Preconditions.checkNotNull(feed));

                // Example: five videos gives videos.get(3), the fourth; three videos gives null.
                if (videos.size() >= 4) {
                    liftVideo = videos.get(3);
                }
                else {
                    liftVideo = null;
                }

                checkForAllData();
            }
        }
    };

    /**
     * While registered, PlusThreeFacade events posted on the data layer bus reach
     * onPlusThreeFacade.
     */
    public void registerBus() {
        DataAccessLayer.BUS.register(this);
    }

    public void unregisterBus() {
        DataAccessLayer.BUS.unregister(this);
    }

    /**
     * Turns the check-in fetch started by fetchSocial into an icon code and condition for the
     * social tile.
     */
    private final Receiver<Map<String, GetCheckinResponse<CheckinClusterItem>>, SavedLocation> checkinReceiver =
        new Receiver<Map<String, GetCheckinResponse<CheckinClusterItem>>, SavedLocation>() {

        @Override
        public void onError(Throwable e, SavedLocation userData) {
            synchronized (lock) {
                hasSocial = true;
                // -1 and null are the "no social data" values passed on to getSocialTile.
                iconCode = -1;
                checkinCondition = null;
                checkForAllData();
            }
        }

        @Override
        public void onCompletion(Map<String, GetCheckinResponse<CheckinClusterItem>> results, SavedLocation savedLocation) {
            // A null map throws here, before the lock is taken and before hasSocial is set, so the
            // tiles stay pending.
            Preconditions.checkNotNull(results);
            synchronized (lock) {
                hasSocial = true;
                // A null result from the aggregator is treated the same as a fetch error.
                CheckinDataAggregatorData social = checkinDataAggregator.updateCheckinData(results, savedLocation);
                if(social != null){
                    iconCode = social.getIconCode();
                    checkinCondition = social.getCondition();
                } else {
                    iconCode = -1;
                    checkinCondition = null;
                }
                checkForAllData();
            }

        }
    };

    /**
     * Uses the shared near-me check-in cache. The aggregator is built with the mile radius from
     * resources, the same value fetchSocial uses for its geohash area.
     */
    public PlusThreeManager(HomeScreenUI ui) {
        this.ui = ui;
        checkinFetcher = CheckinCache.NEAR_ME_CACHE;
        Context context = AbstractTwcApplication.getRootContext();
        checkinDataAggregator = new CheckinDataAggregator(context, SystemTimeProvider.getInstance(),
                                        FlagshipApplication.getInstance().getLocationManager(),
                                        context.getResources().getInteger(R.integer.checkin_module_map_mile_radius));
        videoManager = FlagshipApplication.getInstance().getVideoManager();
    }

    /**
     * Adds the severe thunderstorm tile only when the list is non-null and holds fewer than three
     * tiles, and the generator returns a tile for the given is24Hours flag. It returns true only
     * when a tile was added.
     */
    boolean createSevereThunderStormTile(List<PlusThreeTile> tileModels, PlusThreeTileGenerator tileGenerator, boolean is24Hours){
        if((tileModels != null) && (tileModels.size() < 3)){
            PlusThreeTile severeThunderstromTile = tileGenerator.getSevereThunderStormTile(dailyData, currentLocation, is24Hours);
            if(severeThunderstromTile != null) {
                tileModels.add(severeThunderstromTile);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills at most three tiles in priority order. The order is lightning, real-time rain, severe
     * thunderstorm (true pass), significant change, snow accumulation, severe thunderstorm (false
     * pass) and no significant change. Social, feels-like, sunrise/sunset and tomorrow's forecast
     * come last. The result is handed to the UI along with a separate video tile.
     */
    public void calculateTiles() {

        synchronized (lock) {
            List<PlusThreeTile> tileModels = new ArrayList<>();
            boolean shouldHideNoSignificantChangeTile = false;
            // The lightning tile is added with no count check because the list is still empty at
            // this point.
            PlusThreeTileGenerator tileGenerator = new PlusThreeTileGenerator();

            PlusThreeTile lightningTile = tileGenerator.getLightningTile(lightning);
            if(lightningTile != null) {
                tileModels.add(lightningTile);
            }

            boolean hasRealTimeRainAlert = false;
            if(precipType != null){
                // An alert whose start time is already past is dropped here, and that hides the
                // rain tile on this and later passes.
                if (startTime < new Date().getTime()) {
                    precipType = null; // this will make the ui to hide the rain tile
                } else if (currentLocation.equals(FlagshipApplication.getInstance().getLocationManager().getFollowMeLocation())) {
                    hasRealTimeRainAlert = true;
                    String startTimeText = TwcDateFormatter.formathmm(new Date(startTime), TimeZone.getDefault());

                    lightningTile = PlusThreeTile.builder()
                        .setIconResId(com.weather.commons.R.drawable.home_rain_icon)
                        .setTextLeft(precipType)
                        .setTextRight(startTimeText)
                        .setActivityClass(tileGenerator.getMapActivityIntentClass(HourlyForecastDetailActivity.class))
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_REAL_TIME_RAIN_TILE.getName())
                        .build();
                    tileModels.add(lightningTile);
                }
            }
            boolean thunderStormTile48Hrs = false;
            // Runs the thunderstorm check with true first. The false pass at the later step only
            // runs if this one added nothing, so at most one thunderstorm tile appears.
            if (createSevereThunderStormTile(tileModels, tileGenerator, true)) {
                thunderStormTile48Hrs = true;
                shouldHideNoSignificantChangeTile = true;
            }
            // Example: lightning, rain alert and thunderstorm give three tiles, so this step, snow
            // and no-significant-change are all skipped. The rain alert alone would also skip this
            // step.
            if (!hasRealTimeRainAlert && currentData != null && tileModels.size() < 3 ) { //skip if there are already three tiles
                lightningTile = tileGenerator.getSignificantChangeTile(precip, currentLocation, hourlyData, currentData.getSkyCode());
                if (lightningTile != null) {
                    shouldHideNoSignificantChangeTile = true;
                    tileModels.add(lightningTile);
                }
            }

            if(tileModels.size() < 3 ){//skip if there are already three tiles
                lightningTile = tileGenerator.getSnowAccumulationTile(dailyData);
                if (lightningTile != null) {
                    shouldHideNoSignificantChangeTile = true;
                    tileModels.add(lightningTile);
                }
            }

            if(!thunderStormTile48Hrs && createSevereThunderStormTile(tileModels, tileGenerator, false)) {
                shouldHideNoSignificantChangeTile = true;
            }

            // The no-significant-change tile is only a fallback. Any thunderstorm, significant
            // change or snow tile, or a real-time rain alert, suppresses it.
            if (!hasRealTimeRainAlert && !shouldHideNoSignificantChangeTile && tileModels.size() < 3) {//don't show if there are already three tiles
                lightningTile = tileGenerator.getNoSignificantChangeTile(hourlyData, currentData, currentLocation);
                if (lightningTile != null) {
                    tileModels.add(lightningTile);
                }
            }

            PlusThreeTile videoTile = tileGenerator.getVideoTile(liftVideo);
            PlusThreeTile socialModel = tileGenerator.getSocialTile(iconCode, currentData, checkinCondition);

            // The social tile is added whenever the generator returns one, without the three-tile
            // check the other steps use.
            if (socialModel != null) {
                tileModels.add(socialModel);
            }

            // The remaining steps only fill free slots, up to three tiles.
            if(tileModels.size() < 3) {
                socialModel = tileGenerator.getFeelsLikeTile(currentData);
                if (socialModel != null) {
                    tileModels.add(socialModel);
                }
            }

            if(tileModels.size() < 3) {
                socialModel = tileGenerator.getSunriseSunsetTile(currentLocation, currentData, dailyData);
                if (socialModel != null) {
                    tileModels.add(socialModel);
                }
            }

            if(tileModels.size() < 3){
                lightningTile = tileGenerator.getTomorrowForecastTile(dailyData, currentLocation);
                if(lightningTile != null) {
                    tileModels.add(lightningTile);
                }
            }

            // Runs inside the lock, on whichever thread triggered the calculation.
            ui.setTiles(tileModels, videoTile);
        }
    }

    /**
     * Java monitors are reentrant, so this method can be called from callers that already hold the
     * lock.
     */
    private void checkForAllData() {
        synchronized (lock) {
            if (hasSocial && hasVideo && currentData != null) {
                calculateTiles();
            }
        }
    }

    /**
     * Only the MAIN feed is requested, and the video receiver checks for exactly that feed.
     */
    private void fetchVideos(boolean forceFetch) {
        videoManager.requestProgrammedVideos(editorialFeedVideoReceiver, forceFetch, VideoManager.EditorialFeed.MAIN);
    }

    /**
     * Nothing is fetched when no location has been accepted yet.
     */
    private void fetchSocial() {
        SavedLocation savedLocation;
        synchronized (lock) {
            // Reads the location under the lock and then fetches outside it. The shown call site
            // already holds the lock.
            savedLocation = currentLocation;
        }
        if (savedLocation != null) {
            LatLng currentLatLng = new LatLng(savedLocation.getLat(), savedLocation.getLng());
            Context context = AbstractTwcApplication.getRootContext();
            Collection<String> geoHashes =  TwcGeohashUtils.getAdjacentGeohashes(currentLatLng,
                                                    context.getResources().getInteger(R.integer.checkin_module_map_mile_radius),
                                                    context.getResources().getInteger(R.integer.checkin_module_map_mile_radius),
                                                    MeasuringUnit.MILE,
                                                    7);
            // savedLocation is passed as the callback's user data and reaches the aggregator in
            // onCompletion.
            checkinFetcher.asyncFetch(geoHashes, checkinReceiver, savedLocation);
        }
    }

    /**
     * Can be called from any thread
     */
    public void setRainAlert(final long startTime, final String alert){
        // A new alert updates the tile list right away only if social, video and current data are
        // already in.
        synchronized (lock) {
            precipType = alert;
            this.startTime = startTime;
            checkForAllData();
        }
    }


    @Subscribe
    public void onPlusThreeFacade(final PlusThreeFacade ptf) {
        // Does the work on a new thread, so the bus handler returns at once. The lock orders this
        // work against the fetch callbacks.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // The facade is accepted when there is no current data yet, when the saved
                    // location differs, when both observation times exist and differ, or when the
                    // unit type differs. In any other case the event is ignored.
                    if (currentData == null || (currentData.getSavedLocation() != null && !currentData.getSavedLocation().equals(ptf.getCurrentData().getSavedLocation()))
                            || (currentData.getObservationTime() != null && ptf.getCurrentData().getObservationTime() != null && !currentData.getObservationTime().equals(ptf.getCurrentData().getObservationTime())
                            || currentData.getUnitType() != ptf.getCurrentData().getUnitType())) {
                        // Clearing both flags makes calculateTiles wait for fresh social and video
                        // results for the new data.
                        ui.clearTiles();
                        hasSocial = false;
                        hasVideo = false;
                        currentData = ptf.getCurrentData();
                        currentLocation = currentData.getSavedLocation();

                        // Fetches start before the rest of the facade fields are stored. Callbacks
                        // that take the lock on another thread wait until this block ends, so they
                        // see all of the new data.
                        fetchSocial();
                        fetchVideos(false);
                        dailyData = ptf.getDailyData();
                        hourlyData = ptf.getHourlyData();
                        lightning = ptf.getLightning();
                        precip = ptf.getPrecip();

                        checkForAllData(); // in case video and social come first
                    }
                }
            }

        }, "PlusThreeManager.onPlusThreeFacade()");
        thread.start();
    }
}
