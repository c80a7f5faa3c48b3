package com.weather.Weather.alarm;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The forecast-video area of the alarm screen, vidHeightPx high. This build has no video player for
 * the alarm, so it reports its content as unavailable and the screen plays the weather sound.
 */
public class AlarmVideoFragment extends Fragment {
    private ContentAvailabilityListener contentAvailabilityListener;

    public void setContentAvailabilityListener(ContentAvailabilityListener listener) {
        contentAvailabilityListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getArguments() == null ? 0 : getArguments().getInt("vidHeightPx")));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentAvailabilityListener != null) {
            contentAvailabilityListener.onContentUnavailable();
        }
    }
}
