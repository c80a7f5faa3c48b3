/*
 * Provides a switch preference with its own layout: a switch that turns the quick menu on or off
 * and an icon that opens QuickMenuSettingsActivity. Each bind reads the stored state into the
 * switch and colors the icon to match. Flipping the switch runs startStopServices, which starts or
 * stops the button and restriction services, saves the flag and rebinds the view through
 * notifyChanged. The context given to the constructor is used for every start, stop and activity
 * launch.
 */
package com.weather.Weather.quickmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.weather.samsung.R;

public class QuickMenuSettingsPreference extends SwitchPreference {

    private final Context activityContext;
    private ImageView fabCustomSettingIcon;
    private Switch fabCustomSwitch;
    /**
     * Holds the delayed start of the button service, dropped when the menu is switched off.
     */
    private final Handler handler = new Handler();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuickMenuSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activityContext=context;
        setLayoutResource(R.layout.fab_custom_switch_preference_layout);
    }

    public QuickMenuSettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityContext=context;
        setLayoutResource(R.layout.fab_custom_switch_preference_layout);
    }

    public QuickMenuSettingsPreference(Context context) {
        super(context, null);
        activityContext=context;
        setLayoutResource(R.layout.fab_custom_switch_preference_layout);
    }

    @Override
    protected void onBindView(View view){
        super.onBindView(view);
        fabCustomSettingIcon = (ImageView) view.findViewById(R.id.fab_settings_switch);
        fabCustomSwitch = (Switch) view.findViewById(R.id.custom_switch);
        boolean isQuickMenuEnabled = QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, false);
        fabCustomSwitch.setChecked(isQuickMenuEnabled);
        // Runs on every bind, so each rebind while the helper has no option list starts the button
        // service again.
        if(QuickMenuHelper.getInstance().getOptionList() == null && isQuickMenuEnabled)
            activityContext.startService(new Intent(activityContext, QuickMenuAddButtonService.class));

        // Clearing the listener before setting a new one leaves one listener per bind on a reused
        // view.
        fabCustomSwitch.setOnCheckedChangeListener(null);
        fabCustomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startStopServices(isChecked);
            }
        });

        fabCustomSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityContext.startActivity(new Intent(activityContext, QuickMenuSettingsActivity.class));
            }
        });
        // The icon color follows the switch, so it also refreshes after notifyChanged triggers a
        // rebind.
        if(fabCustomSwitch.isChecked()){
            fabCustomSettingIcon.setImageResource(com.weather.commons.R.drawable.fab_twc_settings_blue_icon);
        }
        else{
            fabCustomSettingIcon.setImageResource(R.drawable.ic_settings_steel);
        }
    }

    @Override
    public void setChecked(final boolean checked) {
        super.setChecked(checked);
        // Before the first bind the custom switch is null and only the base state changes; once
        // bound, a changed state fires the switch listener and so runs startStopServices.
        if (fabCustomSwitch != null) {
            fabCustomSwitch.setChecked(checked);
        }
    }

    private void startStopServices(boolean isChecked)
    {   final boolean isQuickMenuShowEverywhere=QuickMenuPrefs.getInstance().getBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU_EVERYWHERE, false);
        if (isChecked) {
            if(!isQuickMenuShowEverywhere) {
                activityContext.startService(new Intent(activityContext, QuickMenuRestrictionService.class));
                // As in the settings screen, the button service starts 1000 ms after the
                // restriction service and the menu is hidden at once; turning off drops that
                // pending start.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activityContext.startService(new Intent(activityContext, QuickMenuAddButtonService.class));
                        QuickMenuHelper.getInstance().setVisible(false);
                    }
                }, 1000);
            }
            else
                activityContext.startService(new Intent(activityContext, QuickMenuAddButtonService.class));
        }
        else {
            handler.removeCallbacksAndMessages(null);
            activityContext.stopService(new Intent(activityContext, QuickMenuAddButtonService.class));
            activityContext.stopService(new Intent(activityContext, QuickMenuRestrictionService.class));
        }
        // Saved before notifyChanged so the rebind reads the new value into the switch.
        QuickMenuPrefs.getInstance().putBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, isChecked);
        fabCustomSwitch.setChecked(isChecked);
        notifyChanged();
        // Home-only mode starts the restriction service again only when the menu is switched on.
        if (isQuickMenuShowEverywhere)
        {
            activityContext.stopService(new Intent(activityContext, QuickMenuRestrictionService.class));
            QuickMenuHelper.getInstance().setVisible(true);
        }
        else if (isChecked) {
            // This second start reaches the running service's onStart, which replaces its timer,
            // and the menu is hidden again until a tick shows it.
            activityContext.startService(new Intent(activityContext, QuickMenuRestrictionService.class));
            QuickMenuHelper.getInstance().setVisible(false);
        }
    }

}
