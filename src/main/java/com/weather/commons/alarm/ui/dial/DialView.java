/*
 * Base of the alarm's round pickers. Subclasses say how many positions the dial has, which one is
 * selected, what the twelve labels read and what the middle shows; this class draws them and turns
 * touches into positions. Dragging outside the middle maps the finger's angle to a position and
 * calls select, vibrating through the feedback controller when the value changed, and lifting the
 * finger calls onRelease. A gesture that starts in the middle is kept for a center tap instead, so
 * it never moves the hand.
 */
package com.weather.commons.alarm.ui.dial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A round dial: twelve labels, a hand to the chosen position, a text in the middle; drag to choose. */
abstract class DialView extends View {
    /**
     * Preferred size in dp, converted to pixels in onMeasure.
     */
    private static final int DEFAULT_SIZE_DP = 260;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FeedbackController feedbackController;
    /**
     * Whether the current gesture began in the middle; it is set only on ACTION_DOWN, so later
     * moves keep the gesture's first decision.
     */
    private boolean downInCenter;

    DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setFeedbackController(FeedbackController feedbackController) {
        this.feedbackController = feedbackController;
        invalidate();
    }

    /** Positions round the dial. */
    abstract int getPositions();

    abstract int getSelectedPosition();

    /** Takes the value at a position; true when it changed. */
    abstract boolean select(int position);

    /** Label of the i-th of the twelve marks. */
    abstract String getLabel(int index);

    abstract String getCenterText();

    void onRelease() {
    }

    void onCenterTap() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 260dp square, but the height is capped at the resolved width, so a narrow
        // parent gives a smaller dial: a 200px width limit makes the height at most 200px.
        final int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        final int width = resolveSize(size, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.min(width, size), heightMeasureSpec));
    }

    private float radius() {
        // Ninety percent of half the shorter side, which leaves a margin around the circle; a
        // 400x300 view gives 135.
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float r = radius();
        paint.setColor(Color.rgb(236, 239, 241));
        canvas.drawCircle(cx, cy, r, paint);
        // Angle in radians, measured clockwise from 12 o'clock. Sin gives x and minus cos gives y
        // because screen y grows downward; position 3 of 12 is pi/2, pointing right.
        final double hand = 2 * Math.PI * getSelectedPosition() / getPositions();
        paint.setColor(Color.rgb(30, 136, 229));
        paint.setStrokeWidth(r / 40);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(hand) * r * 0.78f, cy - (float) Math.cos(hand) * r * 0.78f, paint);
        canvas.drawCircle(cx + (float) Math.sin(hand) * r * 0.78f, cy - (float) Math.cos(hand) * r * 0.78f, r / 8, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(r / 8);
        // Always draws twelve labels, whatever getPositions returns, each at 78% of the radius;
        // adding r/24 lowers each baseline so the text sits nearer its mark.
        for (int i = 0; i < 12; i++) {
            final double angle = 2 * Math.PI * i / 12;
            canvas.drawText(getLabel(i), cx + (float) Math.sin(angle) * r * 0.78f,
                    cy - (float) Math.cos(angle) * r * 0.78f + r / 24, paint);
        }
        paint.setTextSize(r / 5);
        canvas.drawText(getCenterText(), cx, cy - r / 5, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float dx = event.getX() - getWidth() / 2f;
        final float dy = event.getY() - getHeight() / 2f;
        // The middle is a circle of 30% of the radius.
        final boolean inCenter = Math.hypot(dx, dy) < radius() * 0.3f;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downInCenter = inCenter;
        }
        if (downInCenter) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && inCenter) {
                onCenterTap();
                invalidate();
            }
            return true;
        }
        // atan2(dx, -dy) measures clockwise from 12 o'clock to match onDraw, and adding 360 then
        // taking the remainder gives 0..360. A touch straight to the right gives 90, which with 12
        // positions is 90*12/360 = 3.
        final double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        // Rounding to the nearest position and taking the remainder folds a full turn back to 0:
        // 355 degrees on 12 positions rounds to 12 and becomes 0.
        if (select((int) Math.round(angle * getPositions() / 360) % getPositions()) && feedbackController != null) {
            feedbackController.tryVibrate();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onRelease();
        }
        invalidate();
        return true;
    }
}
