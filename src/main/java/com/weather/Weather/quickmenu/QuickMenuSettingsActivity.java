/*
 * Builds the quick menu settings screen from a preference XML and adds a toolbar on top. It keeps
 * two switches in step with QuickMenuPrefs and starts or stops QuickMenuAddButtonService and
 * QuickMenuRestrictionService as they change. The show-everywhere switch is on screen only while
 * the quick menu is on. On M and later, onResume checks for usage-stats access and asks for it
 * through a dialog when the menu is limited to home screens, because the restriction service's
 * foreground check uses usage stats there. Leaving the screen finishes the activity.
 */
package com.weather.Weather.quickmenu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weather.Weather.settings.SettingsActivity;
import com.weather.samsung.R;

public class QuickMenuSettingsActivity extends PreferenceActivity {

    /**
     * Refreshed in each onResume on M and later and read by the show-everywhere listener only on
     * those versions.
     */
    private boolean usageStatPermission;
    private AlertDialog dialog;
    /**
     * Holds the delayed start of the button service, dropped when the quick menu is switched off.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup root;
        final AppBarLayout appBarLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From ICS on, the toolbar goes into the list's third ancestor; older versions use the
            // content view. In both cases root only supplies layout params to the inflate call,
            // and nothing is attached yet.
            root = (ViewGroup) findViewById(android.R.id.list).getParent().getParent().getParent();
            appBarLayout = (AppBarLayout)LayoutInflater.from(this).inflate(R.layout
                    .fab_settings_screen_tool_bar_layout, root, false);
        }
        else {
            root = (ViewGroup) findViewById(android.R.id.content);
            appBarLayout = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout
                    .fab_settings_screen_tool_bar_layout, root, false);
        }

        final Toolbar toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(getNavigationClickListener());
        toolbar.setTitle(com.weather.commons.R.string.quick_menu_settings);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // Index 0 puts the toolbar above everything already in root.
        root.addView(appBarLayout, 0);
        // Preferences must be loaded before initQuickMenuPreference, or its findPreference calls
        // find nothing.
        addPreferencesFromResource(R.xml.fab_settings_preferences);
        initQuickMenuPreference();
    }
    private View.OnClickListener getNavigationClickListener(){
        // Back goes to SettingsActivity; CLEAR_TOP reuses an instance already on the stack and
        // removes what sits above it, and finish closes this screen in every case.
        final Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(intent);
                finish();
            }
        };
    }
    private void initQuickMenuPreference() {
        final SwitchPreference useQuickMenu = (SwitchPreference) findPreference("switch_quick_menu");
        final SwitchPreference useQuickMenuEverywhere = (SwitchPreference) findPreference("settings_quick_menu_everywhere");
        final PreferenceScreen preferenceScreen=(PreferenceScreen) findPreference("settings_quick_menu_screen");
        if (useQuickMenu != null) {
            useQuickMenu.setChecked(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false));
            useQuickMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Boolean newVal = (Boolean) newValue;
                    if (newVal) {

                        // In home-only mode the restriction service starts first; the button
                        // service starts 1000 ms later and the menu is hidden at once, leaving the
                        // restriction timer's ticks to decide when it shows.
                        if(!useQuickMenuEverywhere.isChecked())
                        {
                            startService(new Intent(QuickMenuSettingsActivity.this,QuickMenuRestrictionService.class));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startService(new Intent(QuickMenuSettingsActivity.this, QuickMenuAddButtonService.class));
                                    QuickMenuHelper.getInstance().setVisible(false);
                                }
                            }, 1000);

                        }else{
                            startService(new Intent(QuickMenuSettingsActivity.this, QuickMenuAddButtonService.class));
                        }
                    } else {
                        // Dropping the pending delayed start first keeps a quick off after on from
                        // starting the button service after it was stopped.
                        handler.removeCallbacksAndMessages(null);
                        stopService(new Intent(QuickMenuSettingsActivity.this, QuickMenuAddButtonService.class));
                        stopService(new Intent(QuickMenuSettingsActivity.this, QuickMenuRestrictionService.class));
                    }
                    // Saved for either value before returning true, which lets the switch take the
                    // new state.
                    QuickMenuPrefs.getInstance().putBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, newVal);
                    // The show-everywhere switch is added only while the menu is on and removed
                    // otherwise.
                    if (preferenceScreen!=null&&useQuickMenuEverywhere!=null&&newVal)
                        preferenceScreen.addPreference(useQuickMenuEverywhere);
                    else if (preferenceScreen!=null&&useQuickMenuEverywhere!=null)
                        preferenceScreen.removePreference(useQuickMenuEverywhere);
                    return true;
                }
            });
        }

        if (useQuickMenuEverywhere != null) {
            // While the screen is present, opening it stops the restriction service, except in
            // home-only mode with the quick menu on. Only toggling a switch starts it again.
            if (preferenceScreen != null && QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false)) {
                preferenceScreen.addPreference(useQuickMenuEverywhere);
                if (QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false))
                    stopService(new Intent(QuickMenuSettingsActivity.this, QuickMenuRestrictionService.class));
            }
            else if (preferenceScreen!=null&&!QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU,false)) {
                preferenceScreen.removePreference(useQuickMenuEverywhere);
                stopService(new Intent(QuickMenuSettingsActivity.this, QuickMenuRestrictionService.class));
            }
            // The switch reflects the stored flag, default false, whether or not it is on screen.
            useQuickMenuEverywhere.setChecked(QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false));
            useQuickMenuEverywhere.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Boolean newVal = (Boolean) newValue;
                    // Turning show-everywhere off on M and later asks for usage access if onResume
                    // last found it missing, then starts the restriction service whether or not
                    // access is given.
                    if (!newVal) {
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!usageStatPermission)
                                displayDialogEnableUsageStats();
                        }
                        startService(new Intent(QuickMenuSettingsActivity.this,QuickMenuRestrictionService.class));
                    } else {
                        // Turning it on stops the home-screen check and shows the menu at once,
                        // since the stopped service can no longer hide it.
                        stopService(new Intent(QuickMenuSettingsActivity.this, QuickMenuRestrictionService.class));
                        QuickMenuHelper.getInstance().setVisible(true);
                    }
                    QuickMenuPrefs.getInstance().putBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, newVal);
                    return true;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts as
            // access, so any other mode reads as missing.
            int mode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            usageStatPermission = mode == AppOpsManager.MODE_ALLOWED;
            // The dialog appears on every resume while access is missing in home-only mode.
            if (!usageStatPermission && !QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false))
                displayDialogEnableUsageStats();
        }
    }

    private void displayDialogEnableUsageStats() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.weather.commons.R.string.settings_quick_menu_dialog_heading);
        builder.setMessage(com.weather.commons.R.string.settings_quick_menu_dialog_summary);
        // Not cancelable, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(com.weather.commons.R.string.settings_quick_menu_dialog_permit,
                new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent;
                        // Before Lollipop there is no usage-access screen, so security settings
                        // open instead; NEW_TASK starts that screen as its own task.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        }
                        else {
                            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);

                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(com.weather.commons.R.string.settings_quick_menu_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses the dialog held in the field, which is the one built most
                        // recently.
                        QuickMenuSettingsActivity.this.dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means that opening system settings or leaving the app ends this
        // screen, and the next visit builds it again through onCreate.
        finish();
    }
}
