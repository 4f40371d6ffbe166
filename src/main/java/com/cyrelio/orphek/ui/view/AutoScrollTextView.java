/*
 * step holds the text's left shift in pixels, and each onDraw adds one to it while scrolling is
 * on.
 */
package com.cyrelio.orphek.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text scrolls sideways, over and over, when it is wider than the view. init()
 * measures the current text and starts over from the left; startScroll() sets it moving.
 */
public class AutoScrollTextView extends TextView {

	private float textLength = 0;
	private float step = 0;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		// Call after every setText: textLength is measured only here, and while it is 0 the text
		// is drawn normally.
		textLength = getPaint().measureText(getText().toString());
		step = 0;
		invalidate();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textLength <= getWidth()) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.drawText(getText().toString(), getPaddingLeft() - step, getBaseline(), paint);
		if (isStarting) {
			step += 1;
			// Once the text has left the view, it restarts just past the right edge: with width
			// 300 and text 500 wide, step runs from 0 to 501 and then jumps to −300.
			if (step > textLength) {
				step = -getWidth();
			}
			// Asking for another frame from inside onDraw keeps the text moving as long as it is
			// drawn; nothing here stops it once started.
			invalidate();
		}
	}
}
