/*
 * Immutable snapshot of the weather the quick menu shows: temperature and phrase as strings, the
 * location name, a sky code, an alert count and a severity level. Only these six fields are
 * serialized; the icon bitmap is never stored.
 */
package com.weather.Weather.quickmenu;

import android.graphics.Bitmap;

import com.weather.commons.ui.WxIconBitmapCache;
import com.weather.commons.ups.ui.WxIconItem;

import java.io.Serializable;

public class QuickMenuWeatherFacade implements Serializable{
    private final  String temperature;

    private final String weatherPhraseText;

    private final  String locationName;

    private final int skyCode;

    private final int noOfAlerts;

    private final int severityLevel;

    public QuickMenuWeatherFacade(String temperature, String weatherPhraseText, String locationName, int skyCode, int noOfAlerts, int severityLevel) {
        this.temperature = temperature;
        this.weatherPhraseText = weatherPhraseText;
        this.locationName = locationName;
        this.skyCode = skyCode;
        this.noOfAlerts = noOfAlerts;
        this.severityLevel = severityLevel;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherPhraseText() {
        return weatherPhraseText;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Built on each call by mapping the sky code to an SVG icon id through WxIconItem and fetching
     * that icon's bitmap from WxIconBitmapCache.
     */
    public Bitmap getTempIconBitmap() {
        WxIconItem icon = new WxIconItem(skyCode);
        return WxIconBitmapCache.getBitmap(icon.getSvgIconId());
    }

    public int getSkyCode() {
        return skyCode;
    }

    public int getSeverityLevel() {
        return severityLevel;
    }

    public int getNoOfAlerts() {
        return noOfAlerts;
    }
}
