package com.weather.Weather.app;

import java.util.List;

/**
 * The home screen as PlusThreeManager sees it; called from any thread.
 */
public interface HomeScreenUI {
    void setTiles(List<PlusThreeTile> tiles, PlusThreeTile videoTile);

    void clearTiles();
}
