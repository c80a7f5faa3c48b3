package com.weather.Weather.video.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.weather.Weather.video.VideoListAdapter;
import com.weather.commons.video.ThumbnailSize;
import com.weather.commons.video.VideoMessage;

/**
 * A row of the video list, bound by position.
 */
public abstract class VideoListViewHolder extends RecyclerView.ViewHolder {

    protected VideoListViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(int position);

    public void onViewRecycled() {
    }

    /**
     * The video of a row; the welcome card (type 3), when shown, is row 0 before the videos.
     */
    static VideoMessage videoAt(VideoListAdapter adapter, int position) {
        int index = adapter.getItemViewType(0) == 3 ? position - 1 : position;
        return adapter.getController().getVideoList().get(index);
    }

    static void showThumbnail(ImageView image, VideoMessage video) {
        String url = video.getThumbnailUrl(ThumbnailSize.MEDIUM);
        if (url != null) {
            Picasso.with(image.getContext()).load(url).into(image);
        }
    }
}
