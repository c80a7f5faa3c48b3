/*
 * Maps a numeric precipitation product type to a localized label for a rain alert, using the given
 * Context's resources.
 */
package com.weather.Weather.app;

import android.content.Context;

import com.weather.commons.R;

public class RainAlertType {
    private final Context context;
    private final int productType;

    RainAlertType(int productType, Context context){
        this.productType=productType;
        this.context=context;
    }

    public String getProductTypeString() {
        String alertType = "";
        // Codes 1 and 2 both give the rain string, and 34, for example, gives the rain-and-snow
        // string. Any code not listed returns an empty string rather than null.
        switch(productType){
            case 1:
                alertType = context.getResources().getString(R.string.rain_alert_rain);
                break;
            case 2:
                alertType = context.getResources().getString(R.string.rain_alert_rain);
                break;
            case 8:
                alertType = context.getResources().getString(R.string.rain_alert_sleet);
                break;
            case 3:
                alertType = context.getResources().getString(R.string.rain_alert_rain_hail);
                break;
            case 34:
                alertType = context.getResources().getString(R.string.rain_alert_rain_snow);
                break;
            case 6:
                alertType = context.getResources().getString(R.string.rain_alert_rain_freezing_rain);
                break;
            case 4:
                alertType = context.getResources().getString(R.string.rain_alert_freezing_rain);
                break;
            case 32:
                alertType =  context.getResources().getString(R.string.rain_alert_snow);
                break;
            default:
                break;
        }
        return alertType;
    }
}
