package com.weather.Weather.hourly;

import android.app.Activity;

/**
 * The hourly forecast screen, opened by the +3 tiles; its content is written under its own issue.
 */
public class HourlyForecastDetailActivity extends Activity {
}
