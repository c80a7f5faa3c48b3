// Stand-in for the Samsung Milk Music app (package com.samsung.mdl.radio): its content provider
// (stations, now-playing metadata, set-up state) and its command broadcasts, answering from the
// stations and tracks it is given with load().
package com.samsung.mdl.radio;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.mdl.radio.provider";
    public static final Uri METADATA_URI = Uri.parse("content://" + AUTHORITY + "/radio/tracks/station-metadata");
    private static final String[] METADATA_COLUMNS = {"track_id", "station_id", "track_title", "album_title",
            "artist_name", "station_genre", "station_name", "track_index", "is_playing", "track_coverart_url",
            "metadata_coverart_file_path"};

    private static JSONObject data = new JSONObject();
    private static String currentStationId;
    private static boolean playing;

    /**
     * The app's state: {"initialized":true,"stations":[{"id","name","tracks":[{"id","title","album",
     * "artist","coverArtUrl"}]}]}; nothing playing.
     */
    public static synchronized void load(String json) throws JSONException {
        data = new JSONObject(json);
        currentStationId = null;
        playing = false;
    }

    /** Listens for the commands the app takes (play, pause, change station), as the installed app does. */
    public static void install(Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.radio.COMMAND_PLAY");
        filter.addAction("com.samsung.radio.COMMAND_PAUSE");
        filter.addAction("com.samsung.radio.CHANGE_STATION");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                command(ctx, intent);
            }
        }, filter);
    }

    public static synchronized boolean isPlaying() {
        return playing;
    }

    public static synchronized String getCurrentStationId() {
        return currentStationId;
    }

    private static synchronized void command(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.endsWith("PAUSE")) {
            playing = false;
        } else {
            if (action.endsWith("CHANGE_STATION")) {
                currentStationId = intent.getStringExtra("stationId");
            } else if (currentStationId == null && stations().length() > 0) {
                currentStationId = stations().optJSONObject(0).optString("id");
            }
            playing = station(currentStationId) != null;
        }
        context.getContentResolver().notifyChange(METADATA_URI, null);
        context.sendBroadcast(new Intent("com.samsung.radio.PLAYER_STATE"));
    }

    private static JSONArray stations() {
        final JSONArray stations = data.optJSONArray("stations");
        return stations == null ? new JSONArray() : stations;
    }

    private static JSONObject station(String id) {
        for (int i = 0; i < stations().length(); i++) {
            if (stations().optJSONObject(i).optString("id").equals(id)) {
                return stations().optJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = uri.getPath();
        if ("/radio/init".equals(path)) {
            final MatrixCursor cursor = new MatrixCursor(new String[] {"initialized"});
            cursor.addRow(new Object[] {String.valueOf(data.optBoolean("initialized"))});
            return cursor;
        }
        if ("/radio/stations/all".equals(path)) {
            final MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "station_id", "station_name"});
            for (int i = 0; i < stations().length(); i++) {
                final JSONObject station = stations().optJSONObject(i);
                cursor.addRow(new Object[] {i, station.optString("id"), station.optString("name")});
            }
            return cursor;
        }
        if ("/radio/tracks/station-metadata".equals(path)) {
            final MatrixCursor cursor = new MatrixCursor(METADATA_COLUMNS);
            final JSONObject station = station(currentStationId);
            final JSONArray tracks = station == null ? null : station.optJSONArray("tracks");
            if (tracks != null && tracks.length() > 0) {
                final JSONObject track = tracks.optJSONObject(0);
                cursor.addRow(new Object[] {track.optString("id"), currentStationId, track.optString("title"),
                        track.optString("album"), track.optString("artist"), station.optString("genre"),
                        station.optString("name"), 0, playing ? 1 : 0, track.optString("coverArtUrl", null), null});
            }
            return cursor;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
