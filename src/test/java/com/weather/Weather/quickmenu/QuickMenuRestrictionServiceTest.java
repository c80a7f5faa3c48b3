/*
 * Tests home-only mode in the restriction service. The test registers a launcher package as the
 * answer to the HOME intent, creates the button service and keeps its window view. It then marks
 * the button visible and fakes usage-stats entries to choose which package is in front. The
 * restriction service checks on a timer in real time, so each step sleeps and then runs the main
 * looper before reading the button's visibility. Finally the service is started again and
 * destroyed, and a non-home app in front no longer hides the button.
 */
package com.weather.Weather.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuRestrictionServiceTest {

    /**
     * Package registered below as the only activity resolving the HOME intent.
     */
    private static final String LAUNCHER = "com.sec.android.app.launcher";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a usage entry for the package, covering the last second and last used now. Each call's
     * entry is therefore newer than those added earlier.
     */
    private void inFront(String packageName) {
        long now = System.currentTimeMillis();
        UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @Test
    public void homeOnlyModeShowsTheButtonOnlyWhileAHomeScreenIsInFront() throws InterruptedException {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Launcher";
        // Resolving an ACTION_MAIN intent with CATEGORY_HOME now returns the launcher, which makes
        // it a home screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        Robolectric.buildService(QuickMenuAddButtonService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Index 1 is the button's root view, the same index used in QuickMenuAddButtonServiceTest.
        View button = windows.getViews().get(1);
        QuickMenuHelper.getInstance().setVisible(true);

        inFront("com.android.chrome");
        ServiceController<QuickMenuRestrictionService> service =
                Robolectric.buildService(QuickMenuRestrictionService.class).create().startCommand(0, 1);
        // The sleep lets the service's timer fire at least once; the idle then applies what it
        // posted to the main thread.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // A non-home package in front hides the button.
        assertEquals(View.GONE, button.getVisibility());

        // Sleeping keeps the launcher entry's timestamp later than the other package's.
        Thread.sleep(10);
        inFront(LAUNCHER);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // With the launcher in front, the button is shown again.
        assertEquals(View.VISIBLE, button.getVisibility());

        // started again, then stopped: no timer is left to hide the button
        service.startCommand(0, 2).destroy();
        inFront("com.android.chrome");
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // The button stays visible after a non-home package returns to the front, because the
        // service was destroyed.
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
