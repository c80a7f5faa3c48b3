package com.weather.commons.video;

/**
 * A US designated market area; each has its own local video playlist.
 */
public class Dma {
    private final String code;

    public Dma(String code) {
        this.code = code;
    }

    public String getPlaylistId() {
        return "pl-dma-" + code;
    }
}
