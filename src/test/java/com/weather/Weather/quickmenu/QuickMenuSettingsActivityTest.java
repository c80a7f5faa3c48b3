/*
 * Tests the quick-menu settings screen. click locates a preference's position in the screen's root
 * adapter and sends a list item click, as a user tap would. nextStarted and nextStopped turn
 * recorded service intents into classes. The first test opens the screen with the menu off, turns
 * the menu on, turns on everywhere mode and turns the menu off, checking prefs and services at
 * each step. The second denies usage access and checks that the screen asks for it and opens the
 * usage access settings.
 */
package com.weather.Weather.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.weather.samsung.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matches by identity. It does nothing if the preference is not in the adapter, and it clicks
     * every position holding that preference.
     */
    private static void click(QuickMenuSettingsActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                ListView list = activity.getListView();
                // A null view and an id of 0 are passed; only the position chooses the clicked
                // item.
                screen.onItemClick(list, null, i, 0);
            }
        }
    }

    private Class<?> nextStarted() throws ClassNotFoundException {
        return Class.forName(shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private Class<?> nextStopped() throws ClassNotFoundException {
        return Class.forName(shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchesWriteThePrefsAndStartOrStopTheServices() throws ClassNotFoundException {
        QuickMenuSettingsActivity activity = Robolectric.buildActivity(QuickMenuSettingsActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Quick menu", toolbar.getTitle().toString());
        // The everywhere option is absent while the menu is off.
        assertNull(activity.findPreference("settings_quick_menu_everywhere"));
        // No dialog appears here, unlike the second test, where usage access is set to ignored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Opening the screen with the menu off records a stop of the restriction service.
        assertEquals(QuickMenuRestrictionService.class, nextStopped());

        click(activity, "switch_quick_menu");
        assertTrue(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false));
        // Turning the menu on starts the restriction service at once.
        assertEquals(QuickMenuRestrictionService.class, nextStarted());
        // The button service starts only after one second of main-looper time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(QuickMenuAddButtonService.class, nextStarted());
        assertNotNull(activity.findPreference("settings_quick_menu_everywhere"));

        click(activity, "settings_quick_menu_everywhere");
        assertTrue(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false));
        // Turning on everywhere mode stops the restriction service.
        assertEquals(QuickMenuRestrictionService.class, nextStopped());

        click(activity, "switch_quick_menu");
        assertFalse(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false));
        // Turning the menu off stops the button service and removes the everywhere option again.
        assertEquals(QuickMenuAddButtonService.class, nextStopped());
        assertNull(activity.findPreference("settings_quick_menu_everywhere"));
    }

    @Test
    public void homeOnlyModeWithoutUsageAccessAsksForIt() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for the usage-stats op means the app lacks usage access when the screen
        // opens.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        QuickMenuSettingsActivity activity = Robolectric.buildActivity(QuickMenuSettingsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity from this screen with the usage access settings
        // action.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
