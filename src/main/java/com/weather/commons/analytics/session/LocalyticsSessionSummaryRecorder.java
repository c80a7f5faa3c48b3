package com.weather.commons.analytics.session;

import com.weather.commons.analytics.LocalyticsRecorder;

/**
 * Collects the session's counts (LocalyticsSessionAttribute).
 */
public class LocalyticsSessionSummaryRecorder extends LocalyticsRecorder {
}
