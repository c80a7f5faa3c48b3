/*
 * Binds a feed card row whose title and thumbnail come from the adapter's controller list, found
 * through videoAt so that a leading welcome card is skipped. Tapping the thumbnail hands the video
 * and this card's own frame to the adapter's video starter, so playback happens inside the card.
 * The share button passes the same video to the adapter's sharer. Recycling cancels the pending
 * Picasso load so that a late image does not land in a reused row.
 */
package com.weather.Weather.video.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weather.Weather.video.VideoListAdapter;
import com.weather.commons.video.VideoMessage;
import com.weather.samsung.R;

/**
 * A feed card: the video plays in the card's own frame when its thumbnail is tapped; title and a
 * share button below it.
 */
public class VideoCardViewHolder extends VideoListViewHolder {
    private final VideoListAdapter adapter;
    private final FrameLayout videoFrame;
    private final ImageView thumbnail;
    private final TextView title;

    public VideoCardViewHolder(final VideoListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        videoFrame = (FrameLayout) itemView.findViewById(R.id.card_video_frame);
        thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
        title = (TextView) itemView.findViewById(R.id.video_title);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time, not captured at bind, so the video
                // still matches the row after items above it have moved.
                adapter.getVideoStarter().startVideo(videoAt(adapter, getAdapterPosition()), videoFrame);
            }
        });
        itemView.findViewById(R.id.video_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.getVideoSharer().share(videoAt(adapter, getAdapterPosition()));
            }
        });
    }

    @Override
    public void onBindViewHolder(int position) {
        VideoMessage video = videoAt(adapter, position);
        title.setText(video.getTitle());
        showThumbnail(thumbnail, video);
    }

    @Override
    public void onViewRecycled() {
        Picasso.with(adapter.getAdapterContext()).cancelRequest(thumbnail);
    }
}
