/*
 * The single shared entry point to the analytics service. tagEvent turns attribute keys into their
 * names, keeping insertion order, and sends the event. tagSummaryEvent looks up the recorder
 * registered for an event, sends what it collected and then clears it, so the next summary starts
 * empty. The two video recorders are registered in the constructor and the alarm list recorder on
 * first request; the session recorder is kept outside that map, so tagSummaryEvent never sends it.
 */
package com.weather.commons.analytics;

import com.localytics.android.Localytics;
import com.weather.commons.analytics.alarm.AlarmLocalyticsRecorder;
import com.weather.commons.analytics.session.LocalyticsSessionSummaryRecorder;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's way to the analytics service: tags events, and keeps the recorders of summary events.
 */
public final class LocalyticsHandler {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LocalyticsHandler INSTANCE = new LocalyticsHandler();

    private final LocalyticsSessionSummaryRecorder sessionSummaryRecorder = new LocalyticsSessionSummaryRecorder();
    /** The recorder that collects each summary event's attributes. */
    private final Map<LocalyticsEvent, LocalyticsRecorder> summaryRecorders = new EnumMap<>(LocalyticsEvent.class);

    /**
     * These are also returned by the getters, so callers fill the same instances that
     * tagSummaryEvent later sends.
     */
    private final LocalyticsVideo2SummaryRecorder video2SummaryRecorder = new LocalyticsVideo2SummaryRecorder();
    private final LocalyticsVideo2DetailRecorder video2DetailRecorder = new LocalyticsVideo2DetailRecorder();

    private LocalyticsHandler() {
        summaryRecorders.put(LocalyticsEvent.VIDEO_SUMMARY, video2SummaryRecorder);
        summaryRecorders.put(LocalyticsEvent.VIDEO_DETAILS, video2DetailRecorder);
    }

    public static LocalyticsHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Two attributes with the same name collapse into one entry, and the later one wins.
     */
    public void tagEvent(LocalyticsEvent event, Map<Attribute, String> attributes) {
        Map<String, String> named = new LinkedHashMap<>();
        for (Map.Entry<Attribute, String> entry : attributes.entrySet()) {
            named.put(entry.getKey().getName(), entry.getValue());
        }
        Localytics.tagEvent(event.getName(), named);
    }

    /**
     * Tags the summary event with what its recorder collected, then empties the recorder.
     */
    public void tagSummaryEvent(LocalyticsEvent event) {
        LocalyticsRecorder recorder = summaryRecorders.get(event);
        // Events with no registered recorder are ignored, e.g. ALARM_LIST before its recorder has
        // first been requested.
        if (recorder != null) {
            tagEvent(event, recorder.getAttributesMap());
            recorder.clear();
        }
    }

    /** The alarm list screen's summary: tagged as ALARM_LIST when the screen closes. */
    public synchronized AlarmLocalyticsRecorder getAlarmListLocalyticsRecorder() {
        // Synchronized so that two first callers get the same recorder; the cast holds because
        // ALARM_LIST is only ever filled here.
        return (AlarmLocalyticsRecorder) summaryRecorders.computeIfAbsent(LocalyticsEvent.ALARM_LIST, event -> new AlarmLocalyticsRecorder());
    }

    public LocalyticsSessionSummaryRecorder getSessionSummaryRecorder() {
        return sessionSummaryRecorder;
    }

    public LocalyticsVideo2SummaryRecorder getLocalyticsVideo2SummaryRecorder() {
        return video2SummaryRecorder;
    }

    public LocalyticsVideo2DetailRecorder getLocalyticsVideo2DetailRecorder() {
        return video2DetailRecorder;
    }
}
