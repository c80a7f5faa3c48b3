/*
 * Reacts to broadcasts for the quick menu. On locale change or boot, it restarts the button
 * service if the menu is on. It also restarts the restriction service if show-everywhere is off,
 * whatever the main switch says. Both restarts happen only for US English or US Spanish devices,
 * and each one hides the menu. On the two widget refresh actions, it pushes fresh weather into the
 * menu, again only with the menu on and one of those two locales.
 */
package com.weather.Weather.quickmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.util.device.LocaleUtil;
import com.weather.util.prefs.TwcPrefs;

public class QuickMenuReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startFUIService(context, intent);
        startFUIRestrictionService(context, intent);

        if (QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false)) {
            if (intent.getAction().equals("com.weather.samsung.widgets.action.REFRESH")
                    || intent.getAction().equals("com.weather.samsung.widgets.action.CLOCK_REFRESH")) {
                if (LocaleUtil.isDeviceInUSEnglish() || LocaleUtil.isDeviceInUSSpanish()) {
                    // The stored location-services flag, default false, is handed to the helper
                    // unchanged.
                    boolean useLocationBasedService = TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false);
                    QuickMenuHelper.getInstance().setWeatherFacadeInQuickMenu(useLocationBasedService);
                }
            }
        }
    }

    private void startFUIService(Context context, Intent intent) {
        if (QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false) && (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)
                || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))) {
            // Stopping first makes the start below a fresh start; on any other locale the service
            // is left stopped.
            context.stopService(new Intent(context, QuickMenuAddButtonService.class));
            if (LocaleUtil.isDeviceInUSEnglish() || LocaleUtil.isDeviceInUSSpanish()) {
                context.startService(new Intent(context, QuickMenuAddButtonService.class));
                QuickMenuHelper.getInstance().setVisible(false);
            }
        }
    }

    private void startFUIRestrictionService(Context context,Intent intent)
    {
        if (!QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false)
                && (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))) {
            context.stopService(new Intent(context, QuickMenuRestrictionService.class));
            if (LocaleUtil.isDeviceInUSEnglish() || LocaleUtil.isDeviceInUSSpanish()) {
                context.startService(new Intent(context, QuickMenuRestrictionService.class));
                QuickMenuHelper.getInstance().setVisible(false);
            }
        }
    }
}
