/*
 * Dialog with a MinutePickerView and positive and negative buttons. Each button reports the picked
 * minute, or a cancel, to an optional OnMinutePickerDialogActionListener and then hides the
 * dialog. The views exist only after onCreate, so the title is kept in a field and applied there
 * if setTitle ran earlier.
 */
package com.weather.Weather.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weather.commons.R;
import com.weather.commons.alarm.ui.dial.FeedbackController;
import com.weather.commons.alarm.ui.dial.MinutePickerView;

/** Dialog that allows user to select minute **/
public final class MinutePickerDialog extends Dialog {

	private final FeedbackController feedbackController;
	private final int minute;
	/**
	 * Lets the anonymous click listeners pass this dialog to the listener and hide it.
	 */
	private final Dialog me;

	private MinutePickerView minutePickerView;
	private OnMinutePickerDialogActionListener onMinutePickerDialogActionListener;
	private TextView dialogTitleTextView;
	private CharSequence title;

	public MinutePickerDialog(final Context context, final FeedbackController feedbackController, final int minute) {
		super(context);
		this.feedbackController = feedbackController;
		this.minute = minute;
		this.me = this;
		this.title = "";
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; the layout's own title view takes the place of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.minute_picker_dialog);

		initViews();
	}

	private void initViews() {
		final View negativeButton = findViewById(R.id.negative_text_view);
		final View positiveButton = findViewById(R.id.positive_text_view);
		dialogTitleTextView = (TextView) findViewById(R.id.dialog_title_text_view);
		minutePickerView = (MinutePickerView) findViewById(R.id.minute_picker);

		negativeButton.setOnClickListener(negativeAction);
		positiveButton.setOnClickListener(positiveAction);

		// The picker starts at the minute given to the constructor.
		minutePickerView.initialize(feedbackController, minute);

		dialogTitleTextView.setText(title);
	}

	@Override
	public void setTitle(final CharSequence title) {
		this.title = title;
		// The view is null until onCreate. Before then the title is only stored, and initViews
		// applies it.
		if (dialogTitleTextView != null) {
			dialogTitleTextView.setText(title);
		}
	}

	public void setActionEventListener(final OnMinutePickerDialogActionListener onMinutePickerDialogActionListener) {
		this.onMinutePickerDialogActionListener = onMinutePickerDialogActionListener;
	}

	private final View.OnClickListener positiveAction = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (onMinutePickerDialogActionListener != null) {
				// Passes the picker's value at the time of the press, not the starting minute.
				onMinutePickerDialogActionListener.OnPositiveAction(me, minutePickerView.getMinuteTime());
			}

			// hide keeps the dialog and its state so it can be shown again; the listener runs
			// first, while the dialog is still showing.
			me.hide();
		}
	};

	private final View.OnClickListener negativeAction = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (onMinutePickerDialogActionListener != null) {
				onMinutePickerDialogActionListener.OnNegativeAction(me);
			}

			me.hide();
		}
	};

	public interface OnMinutePickerDialogActionListener {
		void OnPositiveAction(Dialog dialog, int selectedTime);

		void OnNegativeAction(Dialog dialog);
	}
}
