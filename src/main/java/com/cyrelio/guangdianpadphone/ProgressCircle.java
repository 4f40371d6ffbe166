/*
 * Keeps the dot count, the lit index, the label and the colour in fields; every setter calls
 * invalidate, so onDraw repaints from them.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A ring of n dots with a label in the middle. The dot at the pointer is lit in the given colour,
 * the others are dimmed; incPointer moves the light on by one and wraps at n.
 */
public class ProgressCircle extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count = 1;
	private int pointer = 0;
	private String label = "";
	private int color = Color.WHITE;

	public ProgressCircle(Context context) {
		super(context);
	}

	public void setParams(int n, String label, int r, int g, int b) {
		this.count = n;
		this.label = label;
		this.color = Color.rgb(r, g, b);
		invalidate();
	}

	public void setPointer(int pointer) {
		// The modulo wraps: with n = 5, incPointer from 4 gives 0. n must not be 0, or this
		// divides by zero. setParams does not rewrap, so a pointer past the new n lights no dot
		// until the next setPointer.
		this.pointer = pointer % count;
		invalidate();
	}

	public void incPointer() {
		setPointer(pointer + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The dot radius is an eighth of the smaller half-size, and the ring sits one dot radius
		// in from the edge: a 200×100 view gives dot 6.25 and ring radius 43.75.
		float dot = Math.min(cx, cy) / 8;
		float radius = Math.min(cx, cy) - dot;
		for (int i = 0; i < count; i++) {
			// Subtracting π/2 puts dot 0 at the top; since screen y grows downward, higher indices
			// go clockwise.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			paint.setColor(i == pointer ? color : Color.DKGRAY);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, paint);
		}
		paint.setColor(color);
		paint.setTextSize(dot * 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, cx, cy + dot / 2, paint);
	}
}
