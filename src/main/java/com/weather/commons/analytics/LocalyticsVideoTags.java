/*
 * Holds the attribute keys of the video analytics. Each constant carries the text that getName
 * returns, and that text, not the constant's name, is what goes out with an event. The holder
 * class itself cannot be created.
 */
package com.weather.commons.analytics;

/**
 * Attributes of the video events.
 */
public final class LocalyticsVideoTags {

    private LocalyticsVideoTags() {
    }

    /**
     * Keys of the video details event; LocalyticsVideo2DetailRecorder counts shares under
     * VIDEO_SHARES.
     */
    public enum VideoDetailsTagName implements Attribute {
        VIDEO_NUMBER_VIEWED("number viewed"),
        VIDEO_SHARES("shares");

        private final String name;

        VideoDetailsTagName(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Attributes of the video summary and of the per-action video events.
     */
    public enum VideoAttribute implements Attribute {
        /**
         * Shared by the summary recorder and the per-action recorder, so a key such as FAILURE
         * reads the same in both kinds of event.
         */
        VIDEO_ID("video id"), TITLE("title"), PREVIOUS_SCREEN("previous screen"), START_METHOD("start method"),
        MODULE_ID("module id"), ATTEMPT_POSITION("attempt position"), PLAYLIST_INDEX("playlist index"),
        DURATION("duration"), SECONDS_WATCHED("seconds watched"), AD_DURATION("ad duration"), EXIT("exit"),
        END_ROLL("end roll"), PAUSES("pauses"), FAILURE("failure"), SHARED("shared"), AD_STARTED("ad started"),
        AD_TITLE("ad title"), AD_TIMEOUT("ad timeout");

        private final String name;

        VideoAttribute(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
