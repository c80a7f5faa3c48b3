package com.weather.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.localytics.android.Localytics;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.weather.Weather.edgemode.EdgeModeBreakingNewsProvider;
import com.weather.Weather.edgemode.EdgeModeRealTimeRainProvider;
import com.weather.Weather.edgemode.EdgeModeSevereProvider;
import com.samsung.mdl.radio.RadioProvider;
import com.weather.Weather.alarm.AlarmUtil;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.dal2.config.DalConfigManager;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Starts the stand-ins that a run needs (the weather-data server over a data folder, and the user's saved locations,
 * as a device that ran the app before holds them) and prints what the stand-ins were handed.
 */
final class StandIns {
    static final String SAMPLE = "stubs/data";
    static final String LAUNCHER = "com.sec.android.app.launcher";
    private static final OffsetDateTime SAMPLE_NOW = OffsetDateTime.parse("2026-12-18T08:00:00-05:00");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    private static final Pattern ISO_TIME = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}");
    private static final String[] DEFAULT_LOCATIONS = {"Atlanta, GA@33.75,-84.39", "New York, NY@40.71,-74.01"};
    private static final List<Class<?>> EDGE_PROVIDERS = List.of(EdgeModeSevereProvider.class,
            EdgeModeRealTimeRainProvider.class, EdgeModeBreakingNewsProvider.class);
    private StandIns() {
    }

    /** Before the app starts: the data server, and the data URL setting pointed at it. */
    static void serve(String dataDir) throws Exception {
        File served = SAMPLE.equals(dataDir) ? sampleMovedToNow() : new File(dataDir);
        WeatherDataServer server = WeatherDataServer.start(served, 0);
        System.setProperty(DalConfigManager.DATA_URL_PROPERTY, server.getUrl());
        System.out.println("Weather data stand-in at " + server.getUrl() + " over " + dataDir
                + (SAMPLE.equals(dataDir) ? ", its times moved to the current hour" : ""));
    }

    /**
     * A copy of the sample data whose times are all moved by one amount, so that its observation (8 AM on the day it
     * was written) is the current hour: the app leaves out hours and check-ins that are past.
     */
    private static File sampleMovedToNow() throws Exception {
        Duration shift = Duration.between(SAMPLE_NOW, OffsetDateTime.now(ZoneOffset.ofHours(-5)).truncatedTo(ChronoUnit.HOURS));
        Path copy = Files.createTempDirectory("weather-data");
        try (Stream<Path> files = Files.walk(Paths.get(SAMPLE))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(Paths.get(SAMPLE).relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Matcher time = ISO_TIME.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    StringBuffer moved = new StringBuffer();
                    while (time.find()) {
                        time.appendReplacement(moved, OffsetDateTime.parse(time.group(), ISO).plus(shift).format(ISO));
                    }
                    time.appendTail(moved);
                    Files.write(to, moved.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return copy.toFile();
    }

    /**
     * Saves the locations (NAME@LAT,LNG[@KEY]) when none is saved, as the user saved them; with followMe, the first is
     * also the device's own location. The app itself makes one current and fetches its weather.
     */
    static void prepare(List<String> locations, boolean followMe) {
        if (FixedLocations.getInstance().viewLocations().isEmpty()) {
            List<String> given = locations.isEmpty() ? List.of(DEFAULT_LOCATIONS) : locations;
            for (String location : given) {
                String[] nameAndPlace = location.split("@");
                String[] latLng = nameAndPlace[1].split(",");
                String key = nameAndPlace.length > 2 ? nameAndPlace[2] : latLng[0] + "," + latLng[1] + ":GEO";
                FixedLocations.getInstance().addLocation(new SavedLocation(key,
                        Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), nameAndPlace[0], null, -5));
            }
        }
        if (followMe) {
            FollowMe.getInstance().setLocation(FixedLocations.getInstance().viewLocations().get(0));
        }
    }

    /** Saves the alarms (AlarmItem JSON) as the user set them; with a file, Milk Music is installed and answers from it. */
    static void alarms(List<String> alarms, String milkFile) throws Exception {
        for (String alarm : alarms) {
            AlarmStorage.getInstance().saveAlarm(AlarmUtil.deserializeFromJson(alarm), -1);
        }
        if (milkFile != null) {
            Robolectric.setupContentProvider(RadioProvider.class, RadioProvider.AUTHORITY);
            RadioProvider.load(new String(Files.readAllBytes(new File(milkFile).toPath()), StandardCharsets.UTF_8));
            RadioProvider.install(RuntimeEnvironment.getApplication());
            PackageInfo milk = new PackageInfo();
            milk.packageName = "com.samsung.mdl.radio";
            milk.versionName = "1.5.1700013750";
            milk.applicationInfo = new ApplicationInfo();
            milk.applicationInfo.packageName = milk.packageName;
            milk.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(milk);
        }
    }

    static void report() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        if (next != null) {
            System.out.println("System alarm set for " + new Date(next.triggerAtTime) + ": "
                    + shadowOf(next.operation).getSavedIntent().getExtras());
        }
        if (RadioProvider.getCurrentStationId() != null) {
            System.out.println("Milk Music stand-in: station " + RadioProvider.getCurrentStationId() + ", playing " + RadioProvider.isPlaying());
        }
        for (Localytics.TaggedEvent event : new ArrayList<>(Localytics.getTaggedEvents())) {
            System.out.println("Analytics event: " + event);
        }
    }

    /** The watch connects, then hands each request to its socket; prints what the app sent back, then what it sends later. */
    static void playWatch(SAAgent agent, List<String> requests) throws InterruptedException {
        SASocket socket = agent.requestServiceConnection(new SAPeerAgent());
        for (String request : requests) {
            socket.onReceive(104, request.getBytes(StandardCharsets.UTF_8));
            SASocket.Message sent = socket.awaitSent(3000);
            System.out.println("Watch asked " + request + ", got: "
                    + (sent == null ? "nothing" : new String(sent.data, StandardCharsets.UTF_8)));
        }
        Start.Host.settle();
        for (SASocket.Message later; (later = socket.awaitSent(0)) != null; Start.Host.settle()) {
            System.out.println("Watch got later: " + new String(later.data, StandardCharsets.UTF_8));
        }
    }

    /** The user adds the three Edge panels to the Edge screen. */
    static void addEdgePanels(Context context) {
        for (Class<?> provider : EDGE_PROVIDERS) {
            SlookCocktailManager.getInstance(context).enablePanel(context, new ComponentName(context, provider));
        }
    }

    static void printEdgePanels(Context context) {
        SlookCocktailManager host = SlookCocktailManager.getInstance(context);
        for (Class<?> provider : EDGE_PROVIDERS) {
            for (int id : host.getCocktailIds(new ComponentName(context, provider))) {
                RemoteViews views = host.getShownViews(id);
                System.out.println("Edge panel " + provider.getSimpleName() + ":");
                if (views != null) {
                    Start.Host.printTexts(views.apply(context, new FrameLayout(context)));
                }
            }
        }
    }

    /** The device's home screen is its launcher app; the usage stats say that PACKAGE is the app in front. */
    static void inFront(Context context, String packageName) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Launcher";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }
}
