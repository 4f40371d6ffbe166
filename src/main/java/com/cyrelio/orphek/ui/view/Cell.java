package com.cyrelio.orphek.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历中的一个日期格子
 */
public class Cell {
	private static final String TAG = "Cell";
	int dx, dy;

	protected Rect mCellBound = null;
	protected Rect mCellBgBound = null;
	/**
	 * 当月的天数，也可能是下月的天数或上月的天数
	 */
	protected int mDayOfMonth = 1;
	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	private int mWhichMonth = 0;

	/**
	 * 
	 * @param dayOfMon	天数（当月的天数，也可能是下月的天数或上月的天数）
	 * @param whichMonth	月份
	 * @param cellRect	字体框
	 * @param cellBgRect	背景框
	 * @param textSize	字体大小
	 */
	public Cell(int dayOfMon, int whichMonth, Rect cellRect, Rect cellBgRect, float textSize) {
		this(dayOfMon, whichMonth, cellRect, cellBgRect, textSize, false);
	}
	
	/**
	 * 
	 * @param dayOfMon	天数
	 * @param whichMonth	月份
	 * @param cellRect	字体框
	 * @param cellBgRect	背景框
	 * @param textSize	字体大小
	 * @param bold	是否加粗显示
	 */
	public Cell(int dayOfMon, int whichMonth, Rect cellRect, Rect cellBgRect, float textSize, boolean bold) {
		this.mDayOfMonth = dayOfMon;
		this.mWhichMonth = whichMonth;
		this.mCellBound = cellRect;
		this.mCellBgBound = cellBgRect;

		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		if (bold) {
			mPaint.setFakeBoldText(true);
		}
		// Text size must be set before measuring, or the offsets would use the default size. The
		// cast applies before halving: a width of 25.6 becomes 25, so dx is 12.
		dx = (int) mPaint.measureText(String.valueOf(this.mDayOfMonth)) / 2;
		// Ascent is negative, so this is half the full text height. For ascent -30 and descent 8,
		// dy is 19.
		dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
	}

	/**
	 * 为背景框画指定的颜色
	 * @param canvas	画布
	 * @param color	背景颜色
	 */
	protected void drawCellBg(Canvas canvas, String color) {
		Paint bgPaint = new Paint();
		// Color.parseColor throws IllegalArgumentException for a malformed color string.
		bgPaint.setColor(Color.parseColor(color));
		bgPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mCellBgBound, bgPaint);
	}

	protected void drawCellText(Canvas canvas) {
		canvas.drawText(String.valueOf(this.mDayOfMonth),
				mCellBound.centerX() - dx, mCellBound.centerY() + dy, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public int getWhichMonth() {
		return mWhichMonth;
	}

	public boolean hitTest(int x, int y) {
		// Rect.contains includes the left and top edges but excludes the right and bottom edges.
		return mCellBound.contains(x, y);
	}

	public Rect getBound() {
		return mCellBound;
	}

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mCellBound.toString() + ")";
	}
}
