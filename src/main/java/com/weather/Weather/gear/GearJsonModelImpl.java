/*
 * Reads and writes the JSON messages of the watch link. fromJSON takes a request and keeps the
 * icon size it asks for. The nested classes are immutable payloads whose toJSON writes fixed keys,
 * and CurrentWeatherData nests the icon, the always-on icon and a whole hourly reply inside its
 * own message.
 */
package com.weather.Weather.gear;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The JSON messages of the watch link. A request is {"msgId": "weather-data-req", "width": 120, "height": 120};
 * width and height, the size of the icon the watch wants, are left out by the hourly request.
 */
public class GearJsonModelImpl {
    private int width;
    private int height;

    public void fromJSON(JSONObject json) throws JSONException {
        // The value is discarded, but getString throws when "msgId" is missing or null, so such a
        // request is rejected and width and height keep their earlier values.
        json.getString("msgId");
        // optInt gives 0 when the key is absent or not a number, so the hourly request leaves a 0
        // × 0 size.
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A named image: a Base64 PNG. */
    public static class TBModelJson {
        private final String name;
        private final String image;

        public TBModelJson(String name, String image) {
            this.name = name;
            this.image = image;
        }

        /**
         * Package-private; called from the toJSON of the enclosing messages.
         */
        JSONObject toJSON() throws JSONException {
            return new JSONObject().put("name", name).put("image", image);
        }
    }

    /** The black and white image the watch shows when always on. */
    public static class AlwaysOnModelJson extends TBModelJson {
        /**
         * Adds nothing to TBModelJson; the separate type only marks which icon CurrentWeatherData
         * takes.
         */
        public AlwaysOnModelJson(String name, String image) {
            super(name, image);
        }
    }

    /** One hour of the hourly list: icon and temperature. */
    public static class TBHourJson {
        private final String image;
        private final String temp;

        public TBHourJson(String image, String temp) {
            this.image = image;
            this.temp = temp;
        }

        /**
         * With the JSONObject that Android provides, put with a null value removes the key, so a
         * null temp leaves "temp" out of the object.
         */
        JSONObject toJSON() throws JSONException {
            return new JSONObject().put("image", image).put("temp", temp);
        }
    }

    /**
     * The reply to widget-data-req: the hours from now, the first hour of the list (0-23), and where sunrise and
     * sunset fall in it (1-4, else -1).
     */
    public static class TBHourListRespMsg {
        private final String result;
        /**
         * An int here, while CurrentWeatherData keeps its reason as a String.
         */
        private final int reason;
        private final String sunrise;
        private final String sunset;
        private final int sunrisePos;
        private final int sunsetPos;
        private final String firstHour;
        private final int count;
        private final List<TBHourJson> hours;

        public TBHourListRespMsg(String result, int reason, String sunrise, String sunset, int sunrisePos, int sunsetPos,
                                 String firstHour, int count, List<TBHourJson> hours) {
            this.result = result;
            this.reason = reason;
            this.sunrise = sunrise;
            this.sunset = sunset;
            this.sunrisePos = sunrisePos;
            this.sunsetPos = sunsetPos;
            this.firstHour = firstHour;
            this.count = count;
            this.hours = hours;
        }

        /**
         * Hours are written in list order; count is written as given and is not derived from the
         * list size.
         */
        public JSONObject toJSON() throws JSONException {
            JSONArray list = new JSONArray();
            for (TBHourJson hour : hours) {
                list.put(hour.toJSON());
            }
            // Null sunrise, sunset or firstHour drop out of the object.
            return new JSONObject().put("msgId", "widget-data-rsp").put("result", result).put("reason", reason)
                    .put("sunrise", sunrise).put("sunset", sunset).put("sunrisePos", sunrisePos).put("sunsetPos", sunsetPos)
                    .put("firstHour", firstHour).put("count", count).put("hours", list);
        }
    }

    /** The reply to weather-data-req: the current weather, its icons, the alert and the last hourly list. */
    public static class CurrentWeatherData {
        private final String result;
        private final String reason;
        private final TBModelJson icon;
        private final String temp;
        private final String minTemp;
        private final String maxTemp;
        private final String wind;
        private final String precip;
        private final boolean isAlert;
        private final String alertMessage;
        private final int severity;
        private final int alertSize;
        private final TBHourListRespMsg hours;
        private final AlwaysOnModelJson alwaysOnIcon;

        public CurrentWeatherData(String result, String reason, TBModelJson icon, String temp, String minTemp, String maxTemp,
                                  String wind, String precip, boolean isAlert, String alertMessage, int severity, int alertSize,
                                  TBHourListRespMsg hours, AlwaysOnModelJson alwaysOnIcon) {
            this.result = result;
            this.reason = reason;
            this.icon = icon;
            this.temp = temp;
            this.minTemp = minTemp;
            this.maxTemp = maxTemp;
            this.wind = wind;
            this.precip = precip;
            this.isAlert = isAlert;
            this.alertMessage = alertMessage;
            this.severity = severity;
            this.alertSize = alertSize;
            this.hours = hours;
            this.alwaysOnIcon = alwaysOnIcon;
        }

        /**
         * icon, hours and alwaysOnIcon must be non-null, since their toJSON is called directly;
         * null strings such as minTemp or alertMessage drop out of the message, and the hourly
         * reply sits under "hourly" with its own msgId.
         */
        public JSONObject toJSON() throws JSONException {
            return new JSONObject().put("msgId", "weather-data-rsp").put("result", result).put("reason", reason)
                    .put("icon", icon.toJSON()).put("temp", temp).put("minTemp", minTemp).put("maxTemp", maxTemp)
                    .put("wind", wind).put("precip", precip).put("isAlert", isAlert).put("alertMessage", alertMessage)
                    .put("severity", severity).put("alertSize", alertSize).put("hourly", hours.toJSON())
                    .put("alwaysOnIcon", alwaysOnIcon.toJSON());
        }
    }
}
