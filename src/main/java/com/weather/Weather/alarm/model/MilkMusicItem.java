/*
 * Holds one snapshot of what the music app reports as playing: track, station, titles, artist,
 * play state and artwork. Instances come only through Builder. Its setters fill a single hidden
 * instance and return the builder for chaining, and build hands that instance out.
 */
package com.weather.Weather.alarm.model;

/** What Milk Music reports it is playing. */
public final class MilkMusicItem {
    private String trackId;
    private String stationId;
    private String songTitle;
    private String albumTitle;
    private String artistName;
    private String stationName;
    /**
     * Kept as the int the builder received; the class gives its values no meaning.
     */
    private int isPlaying;
    private String coverArtUrl;
    private String imageFilePath;

    /**
     * Private, so that instances come only from Builder.
     */
    private MilkMusicItem() {
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getCoverArtUrl() {
        return coverArtUrl;
    }

    public String getStationName() {
        return stationName;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public static class Builder {
        /**
         * build returns this same instance and not a copy. Setters called after build still change
         * the item already returned, and a second build gives the same object.
         */
        private final MilkMusicItem item = new MilkMusicItem();

        public Builder setTrackId(String trackId) {
            item.trackId = trackId;
            return this;
        }

        public Builder setStationId(String stationId) {
            item.stationId = stationId;
            return this;
        }

        public Builder setSongTitle(String songTitle) {
            item.songTitle = songTitle;
            return this;
        }

        public Builder setAlbumTitle(String albumTitle) {
            item.albumTitle = albumTitle;
            return this;
        }

        public Builder setArtistName(String artistName) {
            item.artistName = artistName;
            return this;
        }

        public Builder setStationName(String stationName) {
            item.stationName = stationName;
            return this;
        }

        public Builder setIsPlaying(int isPlaying) {
            item.isPlaying = isPlaying;
            return this;
        }

        public Builder setCoverArtUrl(String coverArtUrl) {
            item.coverArtUrl = coverArtUrl;
            return this;
        }

        public Builder setImageFilePath(String imageFilePath) {
            item.imageFilePath = imageFilePath;
            return this;
        }

        public MilkMusicItem build() {
            return item;
        }
    }
}
