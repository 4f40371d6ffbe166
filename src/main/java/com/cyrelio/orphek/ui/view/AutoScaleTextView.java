/*
 * Every refit starts again from preferredTextSize, so text can grow back after a shorter string
 * replaces a long one; refits run on a text change and on a width change.
 */
package com.cyrelio.orphek.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyrelio.guangdianpadphone.R;

/**
 * A TextView that shrinks its text until it fits its width, but not below minTextSize.
 */
public class AutoScaleTextView extends TextView {

	private final Paint textPaint = new Paint();
	private float preferredTextSize;
	private float minTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		preferredTextSize = getTextSize();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
		// Without the attribute, the floor is half the starting size: 40 px gives 20 px.
		minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, preferredTextSize / 2);
		a.recycle();
	}

	private void refitText(String text, int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing is measured; onSizeChanged refits once the real
		// width is known.
		if (available <= 0) {
			return;
		}
		float size = preferredTextSize;
		// A separate Paint copies the view's typeface and settings, so trial sizes are measured as
		// they will be drawn, without changing the view's own paint.
		textPaint.set(getPaint());
		textPaint.setTextSize(size);
		while (size > minTextSize && textPaint.measureText(text) > available) {
			// Steps down 1 px at a time, clamped so the loop ends at minTextSize even when the
			// text still does not fit.
			size = Math.max(size - 1, minTextSize);
			textPaint.setTextSize(size);
		}
		// Pixels, because getTextSize and getDimension return pixels; the one-argument setTextSize
		// would read the number as sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
