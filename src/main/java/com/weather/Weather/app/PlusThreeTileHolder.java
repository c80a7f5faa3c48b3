/*
 * Binds a PlusThreeTile to one tile layout on the WeatherController screen. When a tile is
 * clicked, it records the tile's analytics tag and then launches an activity, scrolls to a module
 * or fires an intent. Launched activities get extras naming the source screen and, when given, the
 * feed.
 */
package com.weather.Weather.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;
import com.weather.Weather.tenday.DailyForecastDetailActivity;
import com.weather.commons.R;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.ui.fonts.TextViewWithFont;
import com.weather.util.device.LocaleUtil;

/**
 * Based on a provided resource id for the wrapping RelativeLayout for the tile,
 * this class references each View in the tile layout itself, as well as setting up
 * onClick handlers.
 */
public final class PlusThreeTileHolder {
    private final RelativeLayout tileHolder;
    private final ImageView image;
    private final TextViewWithFont leftText;
    private final TextViewWithFont rightText;
    private final WeatherController weatherController;
    private final String feedId;
    private final PlusThreeLocalyticsRecorder plusThreeLocalyticsRecorder;

    /**
     * The holder id must name a RelativeLayout containing image, left_text and right_text views.
     * Any missing view makes checkNotNull throw at construction.
     */
    public PlusThreeTileHolder(WeatherController weatherController, int holderId, PlusThreeLocalyticsRecorder plusThreeLocalyticsRecorder, String feedId) {
        this.weatherController = weatherController;
        this.plusThreeLocalyticsRecorder = plusThreeLocalyticsRecorder;
        this.tileHolder = Preconditions.checkNotNull( (RelativeLayout) weatherController.findViewById(holderId));
        this.image = Preconditions.checkNotNull( (ImageView) tileHolder.findViewById(R.id.image));
        this.leftText = Preconditions.checkNotNull( (TextViewWithFont) tileHolder.findViewById(com.weather.samsung.R.id.left_text));
        this.rightText = Preconditions.checkNotNull( (TextViewWithFont) tileHolder.findViewById(com.weather.samsung.R.id.right_text));
        this.feedId = feedId;
    }

    /**
     * Loads the thumbnail url, if any, directly into Picasso (otherwise the icon resource is shown),
     * and sets the texts and the onClick listener of the tile.
     */
    public void setTile(final PlusThreeTile tileModel) {
        // Always made visible here; setVisibility is the way to hide the holder again.
        tileHolder.setVisibility(View.VISIBLE);
        String videoImageUrl = tileModel.getThumbnailUrl();
        // A thumbnail URL takes precedence over the icon resource, so a tile that sets both shows
        // the thumbnail.
        if (videoImageUrl == null) {
            image.setImageResource(tileModel.getIconResId());
        }
        else {
            //TODO - is this really the correct size?
            Picasso.with(weatherController).load(videoImageUrl).resize(72, 44).into(image);
        }

        leftText.setText(tileModel.getTextLeft(weatherController));
        rightText.setText(tileModel.getTextRight(weatherController));

        // The click action is chosen in this order: activity class, then module id, then intent. A
        // tile with none of the three gets no listener from this call.
        if (tileModel.getActivityClass() != null) {
            tileHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    plusThreeLocalyticsRecorder.recordLocalytics(tileModel.getLocalyticsTileToBeRecorded());
                    startActivity(tileModel.getActivityClass(), feedId);
                }
            });
        }else if (tileModel.getModuleId() != null) {
            tileHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    plusThreeLocalyticsRecorder.recordLocalytics(tileModel.getLocalyticsTileToBeRecorded());
                    weatherController.scrollToModule(tileModel.getModuleId());
                }
            });
        }else if (tileModel.getIntent() != null) {
            tileHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Outside the US, the tile's intent is ignored. The click opens the daily
                    // forecast detail screen with no feed extra and records no analytics.
                    if(LocaleUtil.isDeviceInUS()) {
                        plusThreeLocalyticsRecorder.recordLocalytics(tileModel.getLocalyticsTileToBeRecorded());
                        weatherController.startActivity(tileModel.getIntent());
                    }else{
                        startActivity(DailyForecastDetailActivity.class, null);
                    }
                }
            });
        }
    }

    /**
     * The source-screen extra is always added, but the feed extra only when feedId is non-null.
     */
    private void startActivity(Class<? extends Activity> activityClass, String feedId) {
        final Intent intent = new Intent(weatherController, activityClass);
        if (feedId != null) {
            intent.putExtra("com.weather.fromFeed", feedId);
        }
        intent.putExtra("com.weather.fromScreen", LocalyticsTags.ScreenName.MAIN_FEED_PLUS_THREE);
        weatherController.startActivity(intent);
    }

    /**
     * Takes View visibility constants such as View.GONE. This setting lasts only until the next
     * setTile call.
     */
    public void setVisibility(int visibility) {
        tileHolder.setVisibility(visibility);
    }
}
