package com.weather.Weather.app.bounce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weather.Weather.app.WeatherController;
import com.weather.commons.push.AlertResponseField;

/**
 * Opens the news article it is given (its URL in the articleUrl extra); without one, the main screen.
 */
public class BreakingNews extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(AlertResponseField.ARTICLE_URL.getName());
        Intent next = url == null ? new Intent(this, WeatherController.class) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (getIntent().getExtras() != null) {
            next.putExtras(getIntent().getExtras());
        }
        startActivity(next);
        finish();
    }
}
