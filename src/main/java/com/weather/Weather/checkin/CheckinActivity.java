package com.weather.Weather.checkin;

import android.app.Activity;

/**
 * The nearby check-ins screen, opened by the +3 tiles; its content is written under its own issue.
 */
public class CheckinActivity extends Activity {
}
