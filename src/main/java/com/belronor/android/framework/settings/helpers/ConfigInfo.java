package com.belronor.android.framework.settings.helpers;

/**
 * Debug switches of the framework: DEBUG turns on diagnostic logs, DEBUG_RENDERING tints and marks
 * the map cache.
 */
public class ConfigInfo {
    public static boolean DEBUG = false;
    public static boolean DEBUG_RENDERING = false;
}
