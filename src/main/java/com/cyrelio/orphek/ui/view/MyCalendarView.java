/*
 * The cells are rebuilt from the view's size and from mCalendar, which holds the shown month.
 * onDraw paints mClickBg under the cell texts, and an ACTION_UP looks up the tapped cell.
 */
package com.cyrelio.orphek.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid of Cells, six weeks from Sunday. Days of the previous month are painted
 * Color.GRAY and days of the next month Color.LTGRAY. A tapped cell goes to the
 * OnCellTouchListener; mClickBg is drawn wherever its bounds are set.
 */
public class MyCalendarView extends View {

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public Drawable mClickBg = new ColorDrawable(0x8800AAFF);
	private final Calendar mCalendar = Calendar.getInstance();
	private final Cell[] mCells = new Cell[42];
	private OnCellTouchListener mOnCellTouchListener;

	public MyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClickBg.setBounds(0, 0, 0, 0);
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	public Date getDate() {
		return mCalendar.getTime();
	}

	public void previousMonth() {
		// Moving to the 1st before adding keeps the day inside the new month, and getDate then
		// returns the 1st of the shown month.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.add(Calendar.MONTH, -1);
		monthChanged();
	}

	public void nextMonth() {
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.add(Calendar.MONTH, 1);
		monthChanged();
	}

	private void monthChanged() {
		// Hides the old highlight so it is not drawn over a different day.
		mClickBg.setBounds(0, 0, 0, 0);
		buildCells();
		invalidate();
	}

	private void buildCells() {
		// Integer division leaves spare pixels at the right and bottom: 705 × 600 gives 100 × 100
		// cells. Before layout, both are 0.
		int cellWidth = getWidth() / 7;
		int cellHeight = getHeight() / 6;
		Calendar day = (Calendar) mCalendar.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Backs up to the Sunday on or before the 1st: if the 1st is a Wednesday (DAY_OF_WEEK 4),
		// it adds 1 − 4 = −3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		int month = getMonth();
		for (int i = 0; i < mCells.length; i++) {
			int left = (i % 7) * cellWidth;
			int top = (i / 7) * cellHeight;
			Rect bound = new Rect(left, top, left + cellWidth, top + cellHeight);
			Cell cell = new Cell(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), bound,
					new Rect(bound), cellHeight / 3f);
			// Counts months across years: a December cell shown with January gives (Y − 1)·12 + 11
			// − Y·12 − 0 = −1, so it is grey; the shown month gives 0 and keeps the cell's own
			// colour.
			int order = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - getYear() * 12 - month;
			if (order < 0) {
				cell.mPaint.setColor(Color.GRAY);
			} else if (order > 0) {
				cell.mPaint.setColor(Color.LTGRAY);
			}
			mCells[i] = cell;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cells depend on the size, so they are built here; until the first layout, mCells
		// holds nulls, which onDraw and onTouchEvent skip.
		buildCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClickBg.draw(canvas);
		for (Cell cell : mCells) {
			if (cell != null) {
				cell.drawCellText(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mOnCellTouchListener != null) {
			for (Cell cell : mCells) {
				if (cell != null && cell.hitTest((int) event.getX(), (int) event.getY())) {
					mOnCellTouchListener.onTouch(cell);
					break;
				}
			}
		}
		// Returning true claims the whole gesture; without it the view would not receive the
		// ACTION_UP that follows ACTION_DOWN.
		return true;
	}
}
