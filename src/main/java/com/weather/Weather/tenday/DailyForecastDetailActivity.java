package com.weather.Weather.tenday;

import android.app.Activity;

/**
 * The daily forecast screen, opened by the +3 tiles; its content is written under its own issue.
 */
public class DailyForecastDetailActivity extends Activity {
}
