/*
 * Installs a Toolbar as an activity's action bar and sets its home display; it also sets a
 * toolbar's title directly.
 */
package com.weather.commons.app;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/** Makes a screen's Toolbar its action bar. */
public final class ToolBarManager {
    private ToolBarManager() {
    }

    public static void initialize(AppCompatActivity activity, Toolbar toolbar, boolean showHome, boolean homeAsUp) {
        // Must run first so that getSupportActionBar returns this toolbar's bar; the null check
        // skips the home flags if none comes back.
        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(showHome);
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }
    }

    public static void setToolbarTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
    }
}
