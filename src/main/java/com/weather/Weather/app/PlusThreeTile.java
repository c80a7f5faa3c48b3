/*
 * Holds immutable display data for one plus-three tile: an icon or thumbnail, left and right text,
 * and one of several click targets. Tiles are built with PlusThreeTileBuilder, whose unset fields
 * default to 0 or null. For each side, the text getters resolve a string resource id first and
 * fall back to a literal string. PlusThreeTileHolder reads the getters to render the tile and
 * decide what a click does.
 */
package com.weather.Weather.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weather.commons.video.VideoMessage;

public class PlusThreeTile {
    private final String thumbnailUrl;
    private final int iconResId;
    private final String textLeft;
    private final String textRight;
    /**
     * A value of 0 means no resource id; the matching literal text is then used instead.
     */
    private final int textIdLeft;
    private final int textIdRight;
    private final Class<? extends Activity> activityClass;
    private final String moduleId;
    private final VideoMessage video;
    private final String localyticsTileToBeRecorded;

    /**
     * Click target used only when neither an activity class nor a module id is set.
     */
    private final Intent intent;

    /**
     * Package-private, so code outside this package creates tiles through builder().
     */
    PlusThreeTile(String thumbnailUrl, int iconResId, String textLeft, String textRight, int textIdLeft, int textIdRight, Class<? extends Activity> activityClass, String moduleId, VideoMessage video, String localyticsTileToBeRecorded, Intent intent) {
        this.thumbnailUrl = thumbnailUrl;
        this.iconResId = iconResId;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.textIdLeft = textIdLeft;
        this.textIdRight = textIdRight;
        this.activityClass = activityClass;
        this.moduleId = moduleId;
        this.video = video;
        this.localyticsTileToBeRecorded = localyticsTileToBeRecorded;
        this.intent = intent;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Example: if textIdLeft is non-zero, that resource string wins even when textLeft is set.
     * With a 0 id and a null textLeft the result is "", never null.
     */
    public String getTextLeft(Context context) {
        String value = "";
        if(textIdLeft != 0){
            value = context.getResources().getString(textIdLeft);
        }
        else if (textLeft != null) {
            value = textLeft;
        }
        return value;
    }
    public Intent getIntent(){
        return intent;
    }

    /**
     * Same precedence as getTextLeft: a non-zero resource id, then the literal text, then "".
     */
    public String getTextRight(Context context) {
        String value = "";
        if(textIdRight != 0){
            value = context.getResources().getString(textIdRight);
        }
        else if(textRight != null){
            value = textRight;
        }
        return value;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public String getModuleId() {
        return moduleId;
    }

    public VideoMessage getVideo() {
        return video;
    }

    public String getLocalyticsTileToBeRecorded() {
        return localyticsTileToBeRecorded;
    }

    public static PlusThreeTileBuilder builder() {
        return new PlusThreeTileBuilder();
    }

    /**
     * Each setter returns the builder for chaining. Fields left unset reach the tile as 0 or null,
     * so a minimal tile needs only an icon and some text.
     */
    public static class PlusThreeTileBuilder {
        private String thumbnailUrl;
        private int iconResId;
        private String textLeft;
        private String textRight;
        private int textIdLeft;
        private int textIdRight;
        private Class<? extends Activity> activityClass;
        private String moduleId;
        private VideoMessage video;
        private String localyticsTileToBeRecorded;
        private Intent intent;


        public PlusThreeTileBuilder setIntent(Intent intent){
            this.intent = intent;
            return this;
        }

        /**
         * Private, so builder() is the only way to get one.
         */
        private PlusThreeTileBuilder() {}

        public PlusThreeTileBuilder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public PlusThreeTileBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public PlusThreeTileBuilder setTextLeft(String textLeft) {
            this.textLeft = textLeft;
            return this;
        }

        public PlusThreeTileBuilder setTextRight(String textRight) {
            this.textRight = textRight;
            return this;
        }
        public PlusThreeTileBuilder setTextIdLeft(int textIdLeft){
            this.textIdLeft= textIdLeft;
            return this;
        }

        public PlusThreeTileBuilder setTextIdRight(int textIdRight){
            this.textIdRight= textIdRight;
            return this;
        }

        public PlusThreeTileBuilder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public PlusThreeTileBuilder setModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public PlusThreeTileBuilder setVideo(VideoMessage video) {
            this.video = video;
            return this;
        }
        public PlusThreeTileBuilder setlocalyticsTileToBeRecorded(String localyticsTileToBeRecorded) {
            this.localyticsTileToBeRecorded = localyticsTileToBeRecorded;
            return this;
        }

        /**
         * Takes a snapshot of the current builder values. Calling it again after more setters
         * yields a separate tile.
         */
        public PlusThreeTile build() {
            return new PlusThreeTile(thumbnailUrl, iconResId, textLeft, textRight, textIdLeft, textIdRight, activityClass, moduleId, video, localyticsTileToBeRecorded, intent);
        }
    }
}
