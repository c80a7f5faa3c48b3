/*
 * Binds a playlist row from the adapter's controller list and marks it selected when its position
 * equals the adapter's selection. A tap on the row is forwarded, as its adapter position, to the
 * adapter's item click listener when one is set. The share button sends the row's video to the
 * adapter's sharer, and recycling cancels the row's pending thumbnail load.
 */
package com.weather.Weather.video.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weather.Weather.video.VideoListAdapter;
import com.weather.samsung.R;

/**
 * A playlist row: thumbnail and title, highlighted while selected; a tap plays it, its share button
 * shares its link.
 */
public class VideoViewHolder extends VideoListViewHolder {
    private final VideoListAdapter adapter;
    private final ImageView thumbnail;
    private final TextView title;
    private final View share;

    public VideoViewHolder(final VideoListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
        title = (TextView) itemView.findViewById(R.id.video_title);
        share = itemView.findViewById(R.id.video_share);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched on each tap, so one set on the adapter after this holder
                // was built is still used; with none set, the tap does nothing.
                VideoListAdapter.OnItemClickListener listener = adapter.getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.getVideoSharer().share(videoAt(adapter, getAdapterPosition()));
            }
        });
    }

    @Override
    public void onBindViewHolder(int position) {
        title.setText(videoAt(adapter, position).getTitle());
        showThumbnail(thumbnail, videoAt(adapter, position));
        // The selection is compared with the raw row position, not the video index, so it must be
        // kept in the same row space, including the welcome card's offset.
        itemView.setSelected(position == adapter.getSelection());
    }

    @Override
    public void onViewRecycled() {
        Picasso.with(adapter.getAdapterContext()).cancelRequest(thumbnail);
    }
}
