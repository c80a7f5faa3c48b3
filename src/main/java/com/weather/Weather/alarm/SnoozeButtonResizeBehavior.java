/*
 * CoordinatorLayout behavior that ties a snooze button's size, alpha and text size to the Y
 * position of a NestedScrollView. As the scroll view moves toward the top, the button shrinks and
 * fades. Start values are captured on the first change. When the button's size reaches zero it is
 * marked dismissed, made small and opaque, scaled up by an animation, and an AlarmDismissedEvent
 * is posted on the bus. After that, further scroll changes are ignored.
 */
package com.weather.Weather.alarm;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.weather.dal2.DataAccessLayer;
import com.weather.samsung.R;

/**
 * Shrinks and fades the snooze button as the dependent {@link NestedScrollView} scrolls
 */
public class SnoozeButtonResizeBehavior extends CoordinatorLayout.Behavior<Button> {

	private static final String LOG_TAG = SnoozeButtonResizeBehavior.class.getSimpleName();

	private final Context context;
	
	/**
	 * A value of 0 also means "not yet captured" to initIfNeeded.
	 */
	private float nestScrollStartY;
	
	private float nestedScrollEndY;
	
	private int snoozeHeightStart;
	
	private float snoozeTextSizeStart;

	private boolean dismissed;
	
	public SnoozeButtonResizeBehavior(final Context context, final AttributeSet attrs) {
		this.context = context;
	}

	@Override
	public boolean layoutDependsOn(final CoordinatorLayout parent, final Button child, final View dependency) {
		return dependency instanceof NestedScrollView;
	}

	@Override
	public boolean onDependentViewChanged(final CoordinatorLayout parent, final Button child, final View dependency) {

		initIfNeeded(child, dependency);

		if (!dismissed) {
			//If statement prevents the snooze from animating upwards during the collapse animation when the user hits dismiss

			final float maxScrollDistance = nestScrollStartY - nestedScrollEndY;
			// A Y at or above the top gives 0; a start Y of 400 and a current Y of 200 give 0.5.
			final float ratio = dependency.getY() <= 0 ? 0 : dependency.getY() / maxScrollDistance;

			//Adding .51 so that round rounds up instead of down
			final int heightToSubtract = Math.round(.51f + snoozeHeightStart * (1 - ratio));

			final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
			lp.width = snoozeHeightStart - heightToSubtract;
			lp.height = snoozeHeightStart - heightToSubtract;
			child.setLayoutParams(lp);
			child.setAlpha(ratio);

			// getTextSize returns pixels while this setter takes sp, so the scaled size is
			// converted first.
			child.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(snoozeTextSizeStart * ratio));
			
			if (lp.height <= 0) {
				dismissed = true;

				child.setTextSize(0);
				final CoordinatorLayout.LayoutParams lp2 = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
				// The button is shrunk to a quarter size and moved up by half the start height,
				// then scaled 50 times over the duration set in resources.
				lp2.width = snoozeHeightStart / 4;
				lp2.height = snoozeHeightStart / 4;
				child.setLayoutParams(lp2);

				child.setY(child.getY() - snoozeHeightStart / 2f);
				child.setVisibility(View.VISIBLE);
				child.setAlpha(1);

				final int animationDur = context.getResources().getInteger(R.integer.increase_snooze_button_size_anim_dur_ms);
				child.animate()
						.setDuration(animationDur)
						.scaleY(50)
						.scaleX(50);

				DataAccessLayer.BUS.post(new AlarmDismissedEvent());

			}

		}

		// True tells the CoordinatorLayout that the child's size or position may have changed.
		return true;
	}

	private void initIfNeeded(final Button child, final View dependency) {
		if (nestScrollStartY == 0) {
			nestScrollStartY = dependency.getY();
			snoozeHeightStart = child.getHeight();
			snoozeTextSizeStart = child.getTextSize();
		}
	}

	/**
	 * Convert pixels to scale-independent pixels
	 * @param px float value in pixels
	 * @return float value in scale independent pixels
	 */
	private float pixelsToSp(final float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// For example, 42 pixels at a scaled density of 3 is 14 sp.
		return px / scaledDensity;
	}
}
