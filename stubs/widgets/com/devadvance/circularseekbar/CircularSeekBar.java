/*
 * Stand-in for the circular seek bar library, which no package registry serves: a ring whose arc
 * shows progress out of max, clockwise from the top. A touch picks the progress at its angle.
 */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(CircularSeekBar seekBar);

		void onStartTrackingTouch(CircularSeekBar seekBar);
	}

	private static final float STROKE = 8;
	private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private volatile int max = 100;
	private volatile int progress;
	private OnCircularSeekBarChangeListener listener;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		circle.setStyle(Paint.Style.STROKE);
		circle.setStrokeWidth(STROKE);
		circle.setColor(Color.GRAY);
		arc.set(circle);
		arc.setColor(Color.rgb(255, 143, 0));
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** Safe from any thread, as are setProgress and getProgress. */
	public void setMax(int max) {
		// Any max is taken, even 0 or below, and progress is kept. The library's setMax ignores a
		// max of 0 or less, and it sets progress back to 0 when the new max is at or below it.
		this.max = max;
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	public int getProgress() {
		return progress;
	}

	private void setProgress(int progress, boolean fromUser) {
		if (this.progress != progress) {
			this.progress = progress;
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = STROKE / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawOval(bounds, circle);
		if (max > 0) {
			canvas.drawArc(bounds, -90, 360f * progress / max, false, arc);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
				getHeight() / 2f - event.getY()));
		if (angle < 0) {
			angle += 360;
		}
		int picked = (int) Math.round(max * angle / 360);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setProgress(picked, true);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgress(picked, true);
			break;
		case MotionEvent.ACTION_UP:
			setProgress(picked, true);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
