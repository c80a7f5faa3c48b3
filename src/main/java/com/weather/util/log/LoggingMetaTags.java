package com.weather.util.log;

/**
 * Areas a log line belongs to; LogUtil writes the tag's name in front of each message.
 */
public enum LoggingMetaTags {
    TWC_ALARM, TWC_ALERTS, TWC_DAL, TWC_DAL_LBS, TWC_FUI, TWC_GENERAL, TWC_VIDEOS
}
