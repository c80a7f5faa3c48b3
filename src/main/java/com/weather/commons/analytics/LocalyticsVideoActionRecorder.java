/*
 * Sends one analytics event at once for each video action, through the LocalyticsHandler
 * singleton, with nothing kept between calls. Each method starts from attributes(), which gives a
 * fresh map holding the video id and, when known, the start method. The method then adds its own
 * values and passes the map to tag(). The failure events pass no start method, so their maps hold
 * no start-method entry.
 */
package com.weather.commons.analytics;

import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.analytics.LocalyticsVideoTags.VideoAttribute;
import com.weather.commons.video.VideoMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags one event per video action (attempt, start, completion, failures, ads) as it happens.
 */
public class LocalyticsVideoActionRecorder {

    /**
     * String.valueOf turns a null module id into the text "null" instead of failing; the playlist
     * index is written in decimal, e.g. 3 gives "3".
     */
    public void recordVideoAttempt(VideoMessage video, AttributeValue howStarted, String moduleId,
                                   AttributeValue attemptPosition, int videoIndex) {
        Map<Attribute, String> attributes = attributes(video, howStarted);
        attributes.put(VideoAttribute.MODULE_ID, String.valueOf(moduleId));
        attributes.put(VideoAttribute.ATTEMPT_POSITION, attemptPosition.getAttributeValue());
        attributes.put(VideoAttribute.PLAYLIST_INDEX, Integer.toString(videoIndex));
        tag(LocalyticsEvent.VIDEO_ATTEMPT, attributes);
    }

    public void recordVideoStart(VideoMessage video, AttributeValue howStarted) {
        tag(LocalyticsEvent.VIDEO_START, attributes(video, howStarted));
    }

    public void recordVideoComplete(VideoMessage video, AttributeValue howStarted, boolean adStarted) {
        Map<Attribute, String> attributes = attributes(video, howStarted);
        // Whether an ad started goes out as "yes" or "no".
        attributes.put(VideoAttribute.AD_STARTED, adStarted ? "yes" : "no");
        tag(LocalyticsEvent.VIDEO_COMPLETE, attributes);
    }

    public void recordStreamFailure(VideoMessage video, String failure) {
        Map<Attribute, String> attributes = attributes(video, null);
        attributes.put(VideoAttribute.FAILURE, failure);
        tag(LocalyticsEvent.VIDEO_STREAM_FAILURE, attributes);
    }

    public void recordAdStart(VideoMessage video, AttributeValue howStarted, String adTitle) {
        Map<Attribute, String> attributes = attributes(video, howStarted);
        attributes.put(VideoAttribute.AD_TITLE, adTitle);
        tag(LocalyticsEvent.VIDEO_AD_START, attributes);
    }

    public void recordAdComplete(VideoMessage video, AttributeValue howStarted, String adTitle) {
        Map<Attribute, String> attributes = attributes(video, howStarted);
        attributes.put(VideoAttribute.AD_TITLE, adTitle);
        tag(LocalyticsEvent.VIDEO_AD_COMPLETE, attributes);
    }

    public void recordAdFailure(VideoMessage video, String adTitle, long timeoutPeriod) {
        Map<Attribute, String> attributes = attributes(video, null);
        attributes.put(VideoAttribute.AD_TITLE, adTitle);
        // The timeout is written as its plain decimal value, e.g. 5000 gives "5000", in whatever
        // unit the caller passed.
        attributes.put(VideoAttribute.AD_TIMEOUT, Long.toString(timeoutPeriod));
        tag(LocalyticsEvent.VIDEO_AD_FAILURE, attributes);
    }

    /**
     * A new HashMap per call keeps one event's extra values out of the next; video must be
     * non-null, since its id is read unconditionally.
     */
    private static Map<Attribute, String> attributes(VideoMessage video, AttributeValue howStarted) {
        Map<Attribute, String> attributes = new HashMap<>();
        attributes.put(VideoAttribute.VIDEO_ID, video.getId());
        if (howStarted != null) {
            attributes.put(VideoAttribute.START_METHOD, howStarted.getAttributeValue());
        }
        return attributes;
    }

    private static void tag(LocalyticsEvent event, Map<Attribute, String> attributes) {
        LocalyticsHandler.getInstance().tagEvent(event, attributes);
    }
}
