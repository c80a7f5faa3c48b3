/*
 * Shows the track that an external radio app is playing (artwork, station, song and artist) and
 * controls that app through MilkMusicHelper, which calls milkMusicItem whenever the track metadata
 * changes. onCreateView builds and registers the helper, and then initialization applies the
 * alarm's volume and station from the fragment arguments. onActivityCreated starts a 15 second
 * timer. If no playing track has been reported by then, the timer pauses and unregisters the
 * helper and tells the ContentAvailabilityListener that the content is unavailable. onDestroy
 * pauses and unregisters the helper, cancels the timer and restores the music stream volume.
 */
package com.weather.Weather.alarm;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weather.Weather.alarm.model.MilkMusicItem;
import com.weather.commons.R;
import com.weather.util.bitmaps.CircleImageTransform;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

/**
 * The fragment that shows the milk music content
 */
public class MilkMusicFragment extends Fragment implements MilkMusicHelper.MilkMusicImageListener {

	private static final String LOG_TAG = "MilkMusicFragment";

	private ImageView artistImage;
	private TextView radioNameTv;
	private TextView songNameTv;
	private TextView artistNameTv;
	
	private ContentAvailabilityListener contentAvailabilityListener;
	
	private MilkMusicHelper milkMusicHelper;
	
	private final Handler handler = new Handler();
	
	/**
	 * Set once any reported item is playing and never cleared; the unavailability timer checks
	 * only this flag.
	 */
	private boolean someMusicWasPlayed;

	private int maxStreamVolume = 100;
	/**
	 * Stream volume from before initialization changed it; -1 means the volume was never changed,
	 * so onDestroy leaves it alone.
	 */
	private int oldStreamVolume = -1;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		final View view = inflater.inflate(R.layout.milk_music_fragment, container, false);
		
		artistImage = (ImageView) view.findViewById(R.id.milk_music_icon);
		radioNameTv = (TextView) view.findViewById(R.id.milk_radio_name);
		songNameTv = (TextView) view.findViewById(R.id.milk_radio_song_name);
		artistNameTv = (TextView) view.findViewById(R.id.milk_radio_artist_name);

		// The helper registers its receiver and observer here, and initialization then uses it to
		// choose the station, so it must exist first.
		milkMusicHelper = new MilkMusicHelper(getActivity(), this);
		milkMusicHelper.initializeMilkMusic();
		
		initialization();		
		
		return view;
	}
	
	private void initialization(){
		
		Bundle bundle = getArguments();

		if (bundle != null) {
			
			String stationId = bundle.getString("station_id");
			
			// A missing volume_level means 100. Only 0 to 100 is applied, so any other value
			// leaves the device volume untouched and oldStreamVolume at -1.
			int volumeLevel = bundle.getInt("volume_level", 100);
			if (volumeLevel > -1 && volumeLevel < 101) {
				// set device stream volume to match our alarm's requirement
				AudioManager audMan = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				if (audMan != null) {
					maxStreamVolume = audMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					oldStreamVolume = audMan.getStreamVolume(AudioManager.STREAM_MUSIC);

					// The level is a percentage of the stream maximum, using integer division: a
					// maximum of 15 and a level of 60 give 15 * 60 / 100 = 9. Flags 0 means no
					// volume UI or sound.
					audMan.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamVolume * volumeLevel/100, 0);
				}
			}
			
			// An id that the radio app does not list is handled like a missing one and falls
			// through to the default station below.
			if (stationId != null && milkMusicHelper.isStationIdValid(stationId)) {
				milkMusicHelper.setStationByID(stationId);
				return;
			}
		}
		LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "milkMusic station id is null");
		// default station is chosen if station id is null.
		milkMusicHelper.setDefaultStation();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The timer runs once after 15 seconds and is cancelled in onDestroy.
		startTimeoutForUnavailability();
	}
	
	@Override
	public void onDestroy() {
		if (milkMusicHelper != null) {
			milkMusicHelper.pauseMilkMusic();
			milkMusicHelper.unregister();
		}
		// removeCallbacksAndMessages(null) drops every pending task on this handler, including the
		// unavailability timer.
		stopTimeoutForUnavailability();

		// restore device stream volume now that we're done with milk music
		if (oldStreamVolume > -1) {
			AudioManager audMan = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			if (audMan != null) {
				audMan.setStreamVolume(AudioManager.STREAM_MUSIC, oldStreamVolume, 0);
			}
		}
		super.onDestroy();
	}
	
    @Override
    public void milkMusicItem(MilkMusicItem musicItem) {
    	final String imageFilePath =  musicItem.getImageFilePath();
		// A file on disk is preferred over the URL. decodeFile returns null for a missing or
		// unreadable file, which drops through to the URL branch; with neither set, the artwork is
		// left as it is.
		if (imageFilePath != null || musicItem.getCoverArtUrl() != null) {
			final Bitmap artistBitmap = imageFilePath != null ? BitmapFactory.decodeFile(imageFilePath) : null;
			if (artistBitmap != null) {
				artistImage.setImageBitmap(artistBitmap);
				LogUtil.v(LOG_TAG, LoggingMetaTags.TWC_ALARM, "loading image art from disk " + imageFilePath);
			} else {

				String imageUrl = musicItem.getCoverArtUrl();
				if (imageUrl != null) {
					
					LogUtil.v(LOG_TAG, LoggingMetaTags.TWC_ALARM, "loading image art from url =" + imageUrl);
					// Picasso is given a square target size; a height of 0 or less means the view
					// has not been laid out yet.
					int imageLength = artistImage.getHeight();
					// fall back to the screen height when the view has no height yet
					if(imageLength <= 0) {
						// The dp height is turned into pixels, e.g. 256 dp at density 2 gives 512
						// pixels.
						imageLength = (int) (getMilkMusicAreaHeightDp() * getResources().getDisplayMetrics().density);
					}
					// The circle transform and the square resize use the same length, and the logo
					// shows until the download finishes.
					Picasso.with(getActivity()) 
					.load(imageUrl)
					.transform(new CircleImageTransform(imageLength))
					.centerCrop()
					.resize(imageLength, imageLength)
					.placeholder(R.drawable.milk_music_logo)
					.noFade()
					.into(artistImage);
				}
			}
		}
		
		// The text fields are updated on every callback, whether or not any artwork was found.
		radioNameTv.setText(musicItem.getStationName());
		songNameTv.setText(musicItem.getSongTitle());
		artistNameTv.setText(musicItem.getArtistName());
		
		// Any isPlaying value above 0 counts as playing.
		if (musicItem.getIsPlaying() > 0){
			someMusicWasPlayed = true;
		}
    }
    
    public void setContentAvailabilityListener(ContentAvailabilityListener listener) {
    	contentAvailabilityListener = listener;
    }
    
    private void startTimeoutForUnavailability() {
    	// give up on milk music if nothing has played within 15 seconds
		handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			if (!someMusicWasPlayed) {
    				giveUpOnMusic();
    			}
    		}}, 15*1000);
    }
    
    private void stopTimeoutForUnavailability() {
		handler.removeCallbacksAndMessages(null);
    }
    
    private void giveUpOnMusic() {
    	if (milkMusicHelper != null) {
    		milkMusicHelper.pauseMilkMusic();
    		milkMusicHelper.unregister();
    	}
		if (contentAvailabilityListener != null) {
			contentAvailabilityListener.onContentUnavailable();
		}
    }
    
    /**
     * Get maximum area of milk music.
     * @return 	 album art height
     */
    private int getMilkMusicAreaHeightDp() {
    	// The integer resources are held as floats so the ratio below is a fraction and not an
    	// integer division that gives 0.
    	float totalWeight   = getResources().getInteger(R.integer.alarm_milk_music_weight_sum);
    	float milk_music_area   = getResources().getInteger(R.integer.alarm_milk_music_album_art_area_weight);
    	float percentMilkMusicArea = milk_music_area/totalWeight;
		final Configuration configuration = getActivity().getResources().getConfiguration();
		final int screenHeightDp = configuration.screenHeightDp;//in dp
		// For example, a screen height of 640 dp with weights of 4 out of 10 gives 640 * 0.4 = 256
		// dp, truncated to an int.
		final int albumArtHeight = (int) (screenHeightDp * percentMilkMusicArea);
		LogUtil.v(LOG_TAG, LoggingMetaTags.TWC_ALARM, "got screen height of %d and image are height of %d and percent of %f", screenHeightDp, albumArtHeight, percentMilkMusicArea);
		return albumArtHeight;
    }

}
