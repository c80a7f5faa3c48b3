/*
 * Polls which app is in the foreground and shows the quick menu only while a home-screen app is on
 * top, unless the menu is set to show everywhere. onCreate gathers the system services and a home
 * intent. Each start replaces a Timer that runs every 2 s after a 1 s delay: it finds the
 * foreground package with a lookup that depends on the API level and compares it with the packages
 * that handle the home intent. The Timer thread does not touch the menu: it posts 0 (hide) or 1
 * (show) to the handler, which calls QuickMenuHelper.setVisible.
 */
package com.weather.Weather.quickmenu;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class QuickMenuRestrictionService extends Service {


    private PackageManager packageManager;
    private Intent homeIntent;
    private ActivityManager activityManager;
    private UsageStatsManager usageStatsManager;
    private Timer timer;

    /**
     * Created along with the service, so its callback runs on the main thread rather than the
     * Timer thread; any what other than 0 or 1 is ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    QuickMenuHelper.getInstance().setVisible(false);
                    break;
                case 1:
                    QuickMenuHelper.getInstance().setVisible(true);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        activityManager =  (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageManager = getPackageManager();
        // An ACTION_MAIN plus CATEGORY_HOME intent matches home-screen apps, whose package names
        // each tick compares against.
        homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // Set only on M and up, which is the same range in which the usage-stats lookup is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            usageStatsManager =  (UsageStatsManager)getSystemService(USAGE_STATS_SERVICE);
        }
    }

    @Override
    public void onStart(final Intent intent, int startId) {

        // Each start command replaces the previous timer thread with a new one.
        if (timer != null) timer.cancel();
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String foreGroundApp;
                // Queried again on every tick, so a home app installed while the service runs is
                // picked up.
                List<ResolveInfo> mainActivityList = packageManager.queryIntentActivities(homeIntent, 0);
                boolean pkgFound=false;
                // Below Lollipop the top task is read, on Lollipop and Lollipop MR1 the running
                // processes, and from M on the usage stats.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                    foreGroundApp = getForegroundPackageForJellyBean();
                }else if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                    foreGroundApp = getForegroundPackageForMarshmallow();
                }
                else {
                    foreGroundApp = getForegroundPackage();
                }

                // Example in home-only mode: when the launcher, which handles the home intent, is
                // in front, 1 is sent and the menu shows; after switching to a browser the next
                // tick sends 0 and hides it within about 2 s; a null result sends 1.
                if (!QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false)) {
                    if (foreGroundApp != null)
                    {
                        for (ResolveInfo resolveInfo : mainActivityList) {
                            if ((foreGroundApp.trim().equals(resolveInfo.activityInfo.packageName))) {
                                pkgFound = true;
                                break;
                            }
                        }
                        if (pkgFound) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }

                    }
                    else {
                        handler.sendEmptyMessage(1);
                    }
                }
                else {
                    handler.sendEmptyMessage(1);
                }
            }
        },1000,2000);



    }
    @TargetApi(Build.VERSION_CODES.M)
    private String getForegroundPackageForMarshmallow()
    {
        String foreGroundApp = null;

        long time = System.currentTimeMillis();
        // The window covers the last 100000 ms (100 s), so an app unused for longer than that is
        // not seen.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 100000, time);
        if (stats != null) {
            SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : stats) {
                // Keyed by last-used time, so the TreeMap's last key is the most recent app; two
                // apps with the same time keep only the one later in the list.
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (runningTask.isEmpty()) {
                return foreGroundApp;
            }else{
                foreGroundApp =  runningTask.get(runningTask.lastKey()).getPackageName();
            }
        }
        return foreGroundApp;
    }

    private String getForegroundPackage()
    {
        String foreGroundApp = null;
        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                // Takes the first foreground process with no importance reason; its process name
                // is then compared as a package name.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                    foreGroundApp = app.processName;
                    break;
                }
            }
        }
        return foreGroundApp;
    }

    private String getForegroundPackageForJellyBean()
    {
        // Reads the single most recent task, whose top activity's package is taken as the
        // foreground app.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
        return foregroundTaskInfo.topActivity.getPackageName();

    }

    @Override
    public void onDestroy() {
        // Removing pending messages stops a show or hide posted by the last tick from landing
        // after the service is gone.
        if (timer != null) timer.cancel();
        handler.removeCallbacksAndMessages(null);
        stopSelf();
        super.onDestroy();
    }



}
