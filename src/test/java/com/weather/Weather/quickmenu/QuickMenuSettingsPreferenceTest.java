/*
 * Tests the quick-menu row of the main settings screen, which is the list's first child and holds
 * a switch and a gear. Turning the switch on writes the pref. It starts the restriction service
 * twice at once and the button service after one second of looper time. Turning the switch off, on
 * and off again within that second leaves no button start behind. The gear opens the quick-menu
 * settings screen.
 */
package com.weather.Weather.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.weather.Weather.settings.SettingsActivity;
import com.weather.samsung.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuSettingsPreferenceTest {

    /**
     * Reads the next recorded service start and returns its class name; it throws if none is left.
     */
    private static String nextStarted(Application app) {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void settingsRowTurnsTheMenuOnAndItsGearOpensTheQuickMenuSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs pending main-thread work before the list's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        View row = list.getChildAt(0);
        Switch onOff = (Switch) row.findViewById(R.id.custom_switch);

        onOff.setChecked(true);
        assertTrue(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false));
        // home-only mode: the restriction service at once (twice: on the switch and on the mode), the button 1 s later
        assertEquals(QuickMenuRestrictionService.class.getName(), nextStarted(app));
        assertEquals(QuickMenuRestrictionService.class.getName(), nextStarted(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(QuickMenuAddButtonService.class.getName(), nextStarted(app));

        // off, on and off again within the second: the button service is not started after all
        onOff = (Switch) list.getChildAt(0).findViewById(R.id.custom_switch);
        onOff.setChecked(false);
        onOff.setChecked(true);
        onOff.setChecked(false);
        // Starts recorded before this point are cleared, so the check below sees only starts made
        // once the delay passes.
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last toggle was off, so after a second no start of any service is queued.
        assertNull(shadowOf(app).peekNextStartedService());

        // The gear view opens the quick-menu settings activity.
        list.getChildAt(0).findViewById(R.id.fab_settings_switch).performClick();
        assertEquals(QuickMenuSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
