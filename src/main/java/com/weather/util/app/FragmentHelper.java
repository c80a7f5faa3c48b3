package com.weather.util.app;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Moves an Activity to another screen of fragments: the new fragment replaces what the Activity's content
 * view ({@code android.R.id.content}) shows, and Back brings the old one again.
 */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    public static void switchToNewFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }
}
