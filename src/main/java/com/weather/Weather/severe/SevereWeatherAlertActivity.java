/*
 * Lists severe alerts in a scrolling column built in code. Pushed alerts from AlertList.severeList
 * come first as a bold headline plus description, followed by the headlines of the current
 * location's Turbo alerts. The list is filled in onCreate from stored data. It is refilled
 * whenever the event bus delivers a CurrentWeatherFacade while the screen is started, and onStart
 * forces a refresh to produce one.
 */
package com.weather.Weather.severe;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.R;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.TurboWeatherAlertFacade;
import com.weather.commons.push.AlertList;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.weatherconnections.RequestManager;

/**
 * The severe alerts: those pushed (headline and text), then those in the current location's weather,
 * shown again when a refresh of that location arrives.
 */
public class SevereWeatherAlertActivity extends Activity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The padding is a quarter of the launcher icon size; for example, 48 px gives 12 px on
        // each side.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        list.setPadding(padding, padding, padding, padding);
        FlagshipApplication app = FlagshipApplication.getInstance();
        // The list is filled from stored data here, before onStart's forced refresh, so content
        // shows at once.
        showAlerts(app.getWeatherDataManager().getCurrentWeatherFacade(app.getLocationManager().restoreCurrentLocation()));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration comes before the forced refresh so that the refreshed facade posted on the
        // bus reaches onCurrentWeather. onStop unregisters to match.
        DataAccessLayer.BUS.register(this);
        RequestManager.getInstance().doForcedRefresh();
    }

    @Override
    protected void onStop() {
        DataAccessLayer.BUS.unregister(this);
        super.onStop();
    }

    /** Only the current location's weather is posted. */
    @Subscribe
    public void onCurrentWeather(CurrentWeatherFacade facade) {
        showAlerts(facade);
    }

    private void showAlerts(CurrentWeatherFacade weather) {
        // Cleared first so each refresh replaces the rows rather than appending to them.
        list.removeAllViews();
        for (AlertMessage alert : AlertList.severeList.getAlerts()) {
            addText(list, alert.getPresentationName(), true);
            addText(list, alert.getDescription(), false);
        }
        // Turbo alerts add only their headline, with no description row.
        TurboWeatherAlertFacade alerts = weather.getTurboWeatherAlertsFacade();
        if (alerts != null) {
            for (TurboWeatherAlertFacade.SunAlert alert : alerts.getSunAlertList()) {
                addText(list, alert.getHeadline(), true);
            }
        }
        // The empty message appears only when neither source added a row.
        if (list.getChildCount() == 0) {
            addText(list, getString(R.string.edgemode_provider_severe_empty), false);
        }
    }

    private void addText(LinearLayout list, String text, boolean headline) {
        TextView view = new TextView(this);
        view.setText(text);
        // Headlines use the large appearance plus bold; other text uses the medium appearance.
        view.setTextAppearance(this, headline ? android.R.style.TextAppearance_Large : android.R.style.TextAppearance_Medium);
        if (headline) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        list.addView(view);
    }
}
