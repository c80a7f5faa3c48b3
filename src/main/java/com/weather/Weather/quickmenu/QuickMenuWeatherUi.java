/*
 * Holds one shared set of quick menu views and writes weather and alert data into them.
 * initQuickMenuUi must run first to look the views up in the menu's layout, since both show
 * methods dereference them. In each show method a live CurrentWeatherFacade is used in preference
 * to the saved QuickMenuWeatherFacade summary.
 */
package com.weather.Weather.quickmenu;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.TurboWeatherAlertFacade;
import com.weather.commons.ui.WxIconBitmapCache;
import com.weather.commons.ups.ui.WxIconItem;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;

/**
 * Fills the quick menu's weather details and alert marks, from the live facade when there is one,
 * else from the saved summary.
 */
public final class QuickMenuWeatherUi {

    /**
     * Single instance: the view fields point into whichever layout was last passed to
     * initQuickMenuUi.
     */
    private static final QuickMenuWeatherUi INSTANCE = new QuickMenuWeatherUi();

    private View detailsLayout;
    private ImageView weatherIcon;
    private TextView temperature;
    private TextView phrase;
    private TextView location;
    private TextView alertText;
    private TextView alertBadge;

    private QuickMenuWeatherUi() {
    }

    public static QuickMenuWeatherUi getInstance() {
        return INSTANCE;
    }

    public void initQuickMenuUi(ViewGroup mainViewGroup) {
        detailsLayout = mainViewGroup.findViewById(R.id.fab_details_layout);
        weatherIcon = (ImageView) mainViewGroup.findViewById(R.id.fab_weather_icon);
        temperature = (TextView) mainViewGroup.findViewById(R.id.fab_temperature);
        phrase = (TextView) mainViewGroup.findViewById(R.id.fab_phrase);
        location = (TextView) mainViewGroup.findViewById(R.id.fab_location);
        alertText = (TextView) mainViewGroup.findViewById(R.id.fab_alert_text);
        alertBadge = (TextView) mainViewGroup.findViewById(R.id.fab_alert_badge);
    }

    /**
     * If both sources are null, the texts keep their previous values but the details layout is
     * still made visible.
     */
    public void showMainFabViewDetails(CurrentWeatherFacade current, QuickMenuWeatherFacade saved) {
        if (current != null) {
            SavedLocation savedLocation = current.getSavedLocation();
            // A live facade without a saved location passes a null name, which leaves the location
            // text empty.
            showDetails(current.getCurrentTemp().formatShort(), current.getPhrase(),
                    savedLocation == null ? null : savedLocation.getNickname(), current.getSkyCode());
        } else if (saved != null) {
            showDetails(saved.getTemperature(), saved.getWeatherPhraseText(), saved.getLocationName(), saved.getSkyCode());
        }
        detailsLayout.setVisibility(View.VISIBLE);
    }

    private void showDetails(String temp, String phraseText, String locationName, int skyCode) {
        temperature.setText(temp);
        phrase.setText(phraseText);
        location.setText(locationName);
        // The sky code maps to an SVG icon id, and the bitmap for that id comes from the shared
        // cache.
        weatherIcon.setImageBitmap(WxIconBitmapCache.getBitmap(new WxIconItem(skyCode).getSvgIconId()));
    }

    /**
     * Expanded: the alert count in the details. Collapsed: a count badge on the button.
     */
    public void showAlertIfApplicable(boolean expanded, TurboWeatherAlertFacade alerts, CurrentWeatherFacade current,
                                      QuickMenuWeatherFacade saved) {
        // The defaults are no alerts and severity -1, which falls through to the "other" color.
        int count = 0;
        int severity = -1;
        if (current != null) {
            // With live weather but no alert facade, the count stays 0; the saved summary is not
            // consulted in that case.
            if (alerts != null) {
                count = alerts.getSunAlertList().size();
                severity = alerts.getSeverity();
            }
        } else if (saved != null) {
            count = saved.getNoOfAlerts();
            severity = saved.getSeverityLevel();
        }
        Resources res = alertText.getResources();
        // Severity 1 picks the warning color, 2 the watch color, and any other value the other
        // color.
        int color = res.getColor(severity == 1 ? R.color.quick_menu_alert_warning
                : severity == 2 ? R.color.quick_menu_alert_watch : R.color.quick_menu_alert_other);
        alertText.setText(res.getString(R.string.quick_menu_alerts, count));
        alertText.setBackgroundColor(color);
        // Example: expanded with 2 alerts shows the details line and hides the badge; collapsed
        // with 2 alerts shows badge "2"; a count of 0 hides both. Both views get text and color
        // either way, so switching states needs only another call.
        alertText.setVisibility(expanded && count > 0 ? View.VISIBLE : View.GONE);
        alertBadge.setText(String.valueOf(count));
        alertBadge.setBackgroundColor(color);
        alertBadge.setVisibility(!expanded && count > 0 ? View.VISIBLE : View.GONE);
    }
}
