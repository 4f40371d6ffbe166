/*
 * Draws a daily brightness schedule as a line chart on an Android view, with hours 0–24 along the
 * x axis and brightness 0–100 % up the y axis. It can show up to four channel curves or one
 * combined curve. Callers pass lists of ProgramInfo entries through setValues or setAllValues and
 * choose what is shown with setChannelIndex; each of these calls stores the state and invalidates
 * the view. The first onLayout fixes the plot geometry in Initialize, and onDraw does nothing
 * until that has happened. Drawing converts entries to pixels with Info2Point, and drawCur uses
 * getCur to interpolate the selected channel's brightness at the current clock time, marking it in
 * red.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.cyrelio.orphek.entity.ProgramInfo;

import java.util.ArrayList;

public class ChartView extends View {	
	private static final String TAG = "ChartView";
	/**
	 * Per-channel schedules, filled from the lists passed to setValues; DrawChart joins their
	 * points in list order, and getCur expects them ordered by hour.
	 */
	private ArrayList<ProgramInfo> m_channelInfo1 = new ArrayList<ProgramInfo>();
	private ArrayList<ProgramInfo> m_channelInfo2 = new ArrayList<ProgramInfo>();
	private ArrayList<ProgramInfo> m_channelInfo3 = new ArrayList<ProgramInfo>();
	private ArrayList<ProgramInfo> m_channelInfo4 = new ArrayList<ProgramInfo>();
	/**
	 * Combined schedule from setAllValues, drawn only when channel_index is 0 and isModifyAll is
	 * set.
	 */
	private ArrayList<ProgramInfo> m_channelAll = new ArrayList<ProgramInfo>();

	/**
	 * Set once by Initialize; while it is false, onDraw skips all drawing because orgPoint and the
	 * axis lengths are not yet known.
	 */
	boolean                        init         = false;
	int          m_nWidth;
	int          m_nHeight;
	Rect         m_rcBounds;
	int          m_nFontSize; 
	/**
	 * Curve colours: m_clrIllumin0 is for the combined list and 1 to 4 are for channels one to
	 * four; DrawLegend uses the same four channel colours for its keys.
	 */
	int          m_clrIllumin0 = Color.CYAN;
	int          m_clrIllumin1 = Color.YELLOW;
	int          m_clrIllumin2 = Color.RED;
	int          m_clrIllumin3 = Color.BLUE;
	int          m_clrIllumin4 = Color.GRAY;



	/**
	 * Pixel position of hour 0 and brightness 0, the bottom-left corner of the plot, set in
	 * Initialize.
	 */
	Point        orgPoint    = null;
	int          x_axislen;
	int          y_axislen;
	/**
	 * Pixels per hour and pixels per brightness unit, shared by Value2XPos, Value2YPos and
	 * getBrightness.
	 */
	float        x_interval_dist;
	float        y_interval_dist;	
	/**
	 * Label steps: one x label per hour and one y label per 10 brightness units.
	 */
	int          x_interval  = 1;
	int          y_interval  = 10;
	int          x_min       = 0;
	int          x_max       = 24;
	int          y_min       = 0;
	int          y_max       = 100;
	/**
	 * Chooses the curve: 0 shows the combined list or all four channels, and 1 to 4 show one
	 * channel. Any other value draws no curve; only 1 to 4 get a current-time marker.
	 */
	private int channel_index = 1;
	/**
	 * Set by setAllValues and cleared by no method here; while it is true, channel 0 draws
	 * m_channelAll instead of the four channels.
	 */
	public boolean isModifyAll = false;
	
	/**
	 * Clicked spot and its label values, stored by setClickPoint; a zero x or y means no click
	 * marker is drawn.
	 */
	float mClick_x;
	float mClick_y;
	int mHour;
	String mMin;
	int mBrightness = 0;
	
	ChartView(Context context) {
		super(context);	
	}
	
	/**
	 * Replaces the four channel lists, sharing the same ProgramInfo objects, then requests a
	 * redraw. isModifyAll is left as it is, so after setAllValues channel 0 keeps showing the
	 * combined list.
	 */
	public void setValues(ArrayList<ProgramInfo> info1,ArrayList<ProgramInfo> info2,ArrayList<ProgramInfo> info3,ArrayList<ProgramInfo> info4)
	{
		m_channelInfo1.clear();
		m_channelInfo2.clear();
		m_channelInfo3.clear();
		m_channelInfo4.clear();
		for(int i=0;i<info1.size();i++)
		{
			m_channelInfo1.add(info1.get(i));
		}
		for(int i=0;i<info2.size();i++)
		{
			m_channelInfo2.add(info2.get(i));
		}
		for(int i=0;i<info3.size();i++)
		{
			m_channelInfo3.add(info3.get(i));
		}
		for(int i=0;i<info4.size();i++)
		{
			m_channelInfo4.add(info4.get(i));
		}
		invalidate();
	}
	
	
	public void setAllValues(ArrayList<ProgramInfo> all)
	{
		isModifyAll = true;
		m_channelAll.clear();
		for(int i=0;i<all.size();i++)
		{
			m_channelAll.add(all.get(i));
		}
		invalidate();
	}
	
	
	/**
	 * Takes the geometry from the view's size at the first layout only; later layouts keep the old
	 * values. For a 1000 x 500 view the x axis is 700 px and the y axis 400 px, giving 700/24 ≈
	 * 29.17 px per hour and 4 px per brightness unit, with the origin at (100, 450).
	 */
	void Initialize()
	{
		if (init == false)	{
			init            = true;
			m_nWidth        = this.getWidth();
			m_nHeight       = this.getHeight();
			m_nFontSize     = 12;
			m_rcBounds      = new Rect(0, 0, m_nWidth, m_nHeight);
					
			y_axislen       = m_nHeight * 8/10;
			x_axislen       = m_nWidth  * 7/10;
			x_interval_dist = (float) x_axislen / (float) (x_max - x_min);
			y_interval_dist = (float) y_axislen / (float) (y_max - y_min);
			orgPoint        = new Point((m_rcBounds.left  + m_nWidth/10), (m_rcBounds.bottom - m_nHeight/10));
		}
	}
	
	/**
	 * Maps a time of day to a pixel column, with minutes as a fraction of an hour, truncated to
	 * int; with the sizes above, 12:30 gives 100 + 12.5 × 29.17 ≈ 464.
	 */
	private int Value2XPos(int nHour, int nMinute) 
	{
		return (int) (orgPoint.x+ (nHour + ((float)nMinute)/60 -x_min) * x_interval_dist);		
	}
	
	/**
	 * Screen y grows downwards, so brightness is subtracted from the origin row: 50 gives 450 − 50
	 * × 4 = 250.
	 */
	private int Value2YPos(int nValue) 
	{
		return (int) (orgPoint.y - (nValue -y_min) * y_interval_dist);		
	}
	
	/**
	 * Inverse of Value2YPos, truncated to int: row 250 gives (450 − 250) / 4 = 50. getCur uses it
	 * to read brightness back from pixel points.
	 */
	public int getBrightness(int y)
	{
		return (int)((orgPoint.y-y)/y_interval_dist+y_min);
	}
	
	/**
	 * Always returns null, whatever x is.
	 */
	public int[] getTime(int x)
	{

		return null;
	}
	
	/**
	 * Depends on orgPoint and the interval distances, so it is only valid after Initialize.
	 */
	public Point Info2Point(ProgramInfo inInfo)
	{
		Point retVal = new Point(0,0);
		int nHour    = inInfo.getHour();
		int nMinute = inInfo.getMinute();	
		int nVal = inInfo.getBrightness();
		
		retVal.x = Value2XPos(nHour,nMinute);
		retVal.y = Value2YPos(nVal);
		return retVal;
	}
	
	/**
	 * The view's width and height are only known after layout, so the geometry is set up here
	 * rather than in the constructor.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)  
	{          
		super.onLayout(changed, left, top, right, bottom);
		Initialize();
	}     
	
	private void DrawAxis(Canvas canvas)
	{
	
		Paint axisPaint = new Paint(); 
		axisPaint.setARGB(255, 255, 255, 255);
		axisPaint.setStyle(Paint.Style.STROKE);
		// Axes are dashed, with 7 px drawn and a 7 px gap.
		axisPaint.setPathEffect(new DashPathEffect(new float[] {7, 7}, 0));
		
		Path axisPath = new Path();
		//x
		axisPath.moveTo(orgPoint.x + x_axislen, orgPoint.y);
		axisPath.lineTo(orgPoint.x, orgPoint.y);

		//y
		axisPath.moveTo(orgPoint.x, orgPoint.y);
		axisPath.lineTo(orgPoint.x, orgPoint.y - y_axislen);
		
		canvas.drawPath(axisPath, axisPaint);	
		
		Point ptText = new Point(0,0);
		Paint txtPaint = new Paint();
		txtPaint.setColor(Color.WHITE);
		txtPaint.setTextSize(m_nFontSize);
		//x axis
		String szAxisLabel;
		// One label per hour from 0 to 24, centred on its tick, with its baseline 5 px plus the
		// font size below the x axis.
		for (int i = x_min; i <= x_max; i += x_interval){
			szAxisLabel = "" + i;
			ptText.x = Value2XPos(i,0);
			ptText.y = orgPoint.y + 5 + m_nFontSize;
			ptText.x = (int)(ptText.x - txtPaint.measureText(szAxisLabel)/2.0f);
			canvas.drawText(szAxisLabel, ptText.x, ptText.y, txtPaint);	
		}

		//y axis	 
		for (int i = y_min; i <= y_max; i += y_interval){
			szAxisLabel = "" + i;
			// Places the label 10 px left of the y axis, right-aligned; adding half the font size
			// to the baseline roughly centres the text on its row.
			ptText.x = orgPoint.x - 10 - (int)txtPaint.measureText(szAxisLabel);
			ptText.y = Value2YPos(i) + m_nFontSize / 2;
			canvas.drawText(szAxisLabel, ptText.x, ptText.y, txtPaint);	
		}			
		
	}
	
	private void DrawTitle(Canvas canvas){
		String szTitle = "Illumination Curve";
		int nTitleSize = 14;

		Paint titlePaint = new Paint();
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(nTitleSize);
		
		int nWidth = (int) titlePaint.measureText(szTitle);
		
		Point ptText = new Point(0,0);
		
		// Centres the title over the x axis, with its baseline at y = 14 so it sits at the top
		// edge.
		ptText.x = orgPoint.x + x_axislen/2 - nWidth/2;
		ptText.y = nTitleSize;
		canvas.drawText(szTitle, ptText.x, ptText.y, titlePaint);
	
	}
	
	private void DrawLegend(Canvas canvas)
	{
		String szLegendEntry1 = "Channel1";
		String szLegendEntry2 = "Channel2";
		String szLegendEntry3 = "Channel3";
		String szLegendEntry4 = "Channel4";
		
		int nFontSize = 15;
		Paint txtPaint = new Paint();
		txtPaint.setTextSize(nFontSize);
		txtPaint.setColor(Color.WHITE);
		
		int nLegendItem     = 4;
		int nLegendKey_Len  = 10;
		int nVerMargin      = 5;
		int nHorMargin      = 3;
		
		// The box width fits "Channel4" plus the key line and margins. The height is four 15 px
		// rows plus 10 px per row, 100 px in all, and the box is placed 10 px from the top-right
		// corner.
		int nWidth = (int)txtPaint.measureText(szLegendEntry4) + nLegendKey_Len + 8 * nHorMargin;
		int nHeight = nFontSize * nLegendItem + 2 * nLegendItem * nVerMargin;
		int nLegendMargin = 10;
		
		Rect rcLegend = new Rect(m_rcBounds.right - nWidth - nLegendMargin, m_rcBounds.top + nLegendMargin, 
				m_rcBounds.right - nLegendMargin, m_rcBounds.top + nLegendMargin + nHeight);
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		canvas.drawRect(rcLegend, borderPaint);

		Paint keyPaint1 = new Paint();
		Paint keyPaint2 = new Paint();
		Paint keyPaint3 = new Paint();
		Paint keyPaint4 = new Paint();
		keyPaint1.setColor(m_clrIllumin1);
		keyPaint2.setColor(m_clrIllumin2);
		keyPaint3.setColor(m_clrIllumin3);
		keyPaint4.setColor(m_clrIllumin4);
		// Row k (0 to 3) has its key line at top + (2k+1)·margin + (2k+1)·font/2, the middle of
		// the row: row 0 is at 5 + 7 = 12. The text baselines below are at top + (2k+1)·margin +
		// (k+1)·font, so row 0 is at 20.
		canvas.drawLine(rcLegend.left + nHorMargin, rcLegend.top + nVerMargin + nFontSize/2,
					rcLegend.left + nHorMargin + nLegendKey_Len, rcLegend.top + nVerMargin + nFontSize/2,
					keyPaint1);
		
		canvas.drawLine(rcLegend.left + nHorMargin, rcLegend.top + 3*nVerMargin + 3*nFontSize/2,
				rcLegend.left + nHorMargin + nLegendKey_Len, rcLegend.top + 3 *nVerMargin + 3 * nFontSize / 2,
				keyPaint2);
		
		canvas.drawLine(rcLegend.left + nHorMargin, rcLegend.top + 5*nVerMargin + 5*nFontSize/2,
				rcLegend.left + nHorMargin + nLegendKey_Len, rcLegend.top + 5 *nVerMargin + 5 * nFontSize / 2,
				keyPaint3);
		
		canvas.drawLine(rcLegend.left + nHorMargin, rcLegend.top + 7*nVerMargin + 7*nFontSize/2,
				rcLegend.left + nHorMargin + nLegendKey_Len, rcLegend.top + 7 *nVerMargin + 7 * nFontSize / 2,
				keyPaint4);
				
		canvas.drawText(szLegendEntry1, rcLegend.left + 2*nHorMargin + nLegendKey_Len, rcLegend.top + nVerMargin + nFontSize, txtPaint);
		canvas.drawText(szLegendEntry2, rcLegend.left + 2*nHorMargin + nLegendKey_Len, rcLegend.top + 3*nVerMargin + 2*nFontSize, txtPaint);
		canvas.drawText(szLegendEntry3, rcLegend.left + 2*nHorMargin + nLegendKey_Len, rcLegend.top + 5*nVerMargin + 3*nFontSize, txtPaint);
		canvas.drawText(szLegendEntry4, rcLegend.left + 2*nHorMargin + nLegendKey_Len, rcLegend.top + 7*nVerMargin + 4*nFontSize, txtPaint);		
	}
	
	//绘制点击点
	private void drawClickPoint(Canvas canvas)
	{
		// Both coordinates must be nonzero, so zero acts as "no click".
		if(mClick_x!=0&&mClick_y!=0)
		{
			Paint pointPaint = new Paint();
			pointPaint.setColor(Color.WHITE);
			pointPaint.setStrokeWidth(10);
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(16);
			canvas.drawPoint(mClick_x,mClick_y, pointPaint);
			canvas.drawText(String.valueOf(mHour)+":"+mMin+","+mBrightness+"%",mClick_x+15,mClick_y+6, textPaint);
		}
	}
	
	/**
	 * Draws the curve or curves chosen by channel_index, joining each list's points in list order
	 * without sorting them by time.
	 */
	private void DrawChart(Canvas canvas)
	{
		Paint mPaint_0 = new Paint();
		mPaint_0.setColor(m_clrIllumin0);
		mPaint_0.setStyle(Paint.Style.STROKE);
		mPaint_0.setFlags(Paint.ANTI_ALIAS_FLAG);
		Paint mPaint_1 = new Paint();
		mPaint_1.setColor(m_clrIllumin1);
		mPaint_1.setStyle(Paint.Style.STROKE);
		mPaint_1.setFlags(Paint.ANTI_ALIAS_FLAG);
		Paint mPaint_2 = new Paint();
		mPaint_2.setColor(m_clrIllumin2);
		mPaint_2.setStyle(Paint.Style.STROKE);
		mPaint_2.setFlags(Paint.ANTI_ALIAS_FLAG);
		Paint mPaint_3 = new Paint();
		mPaint_3.setColor(m_clrIllumin3);
		mPaint_3.setStyle(Paint.Style.STROKE);
		mPaint_3.setFlags(Paint.ANTI_ALIAS_FLAG);
		Paint mPaint_4 = new Paint();
		mPaint_4.setColor(m_clrIllumin4);
		mPaint_4.setStyle(Paint.Style.STROKE);
		mPaint_4.setFlags(Paint.ANTI_ALIAS_FLAG);
		Path path0 = new Path();
		Path path1 = new Path();
		Path path2 = new Path();
		Path path3 = new Path();
		Path path4 = new Path();
		Point ptTemp = new Point(0,0);
		if (channel_index == 0)
		{
			if (isModifyAll)
			{
				for (int i = 0; i < m_channelAll.size(); i++)
				{
					// Every point after the first gets a line from the previous point, and every
					// point before the last starts a new sub-path there, so the path grows by one
					// segment per entry. The same pattern is used by each loop below. drawPath
					// runs inside the loop, so the path so far is painted after each point; a
					// one-entry list leaves the path empty.
					ptTemp   = Info2Point(m_channelAll.get(i));
					if (i != 0)
					{
						path0.lineTo(ptTemp.x,ptTemp.y);
					}
					if(i != m_channelAll.size()-1)
					{
						path0.moveTo(ptTemp.x,ptTemp.y);
					}
					canvas.drawPath(path0, mPaint_0);
				}
			}
			else
			{
				for (int i = 0; i < m_channelInfo1.size(); i++)
				{
					ptTemp = Info2Point(m_channelInfo1.get(i));
					if (i != 0)
					{
						path1.lineTo(ptTemp.x,ptTemp.y);
					}
					if(i != m_channelInfo1.size()-1)
					{
						path1.moveTo(ptTemp.x,ptTemp.y);
					}
					canvas.drawPath(path1, mPaint_1);
				}
				for (int i = 0; i < m_channelInfo2.size(); i++)
				{
					ptTemp = Info2Point(m_channelInfo2.get(i));
					if (i != 0)
					{
						path2.lineTo(ptTemp.x,ptTemp.y);
					}
					if(i != m_channelInfo2.size()-1)
					{
						path2.moveTo(ptTemp.x,ptTemp.y);
					}
					canvas.drawPath(path2, mPaint_2);
				}
				for (int i = 0; i < m_channelInfo3.size(); i++)
				{
					ptTemp = Info2Point(m_channelInfo3.get(i));
					if (i != 0)
					{
						path3.lineTo(ptTemp.x,ptTemp.y);
					}
					if(i != m_channelInfo3.size()-1)
					{
						path3.moveTo(ptTemp.x,ptTemp.y);
					}
					canvas.drawPath(path3, mPaint_3);
				}
				for(int i = 0; i < m_channelInfo4.size(); i++)
				{
					ptTemp = Info2Point(m_channelInfo4.get(i));
					if (i != 0)
					{
						path4.lineTo(ptTemp.x,ptTemp.y);
					}
					if(i != m_channelInfo4.size()-1)
					{
						path4.moveTo(ptTemp.x,ptTemp.y);
					}
					canvas.drawPath(path4, mPaint_4);
				}
			}
		}
		else if (channel_index == 1)
		{
			for (int i = 0; i < m_channelInfo1.size(); i++)
			{
				ptTemp = Info2Point(m_channelInfo1.get(i));
				if (i != 0)
				{
					path1.lineTo(ptTemp.x,ptTemp.y);
				}
				if(i != m_channelInfo1.size()-1)
				{
					path1.moveTo(ptTemp.x,ptTemp.y);
				}
				canvas.drawPath(path1, mPaint_1);
			}
		}
		else if (channel_index == 2)
		{
			for (int i = 0; i < m_channelInfo2.size(); i++)
			{
				ptTemp = Info2Point(m_channelInfo2.get(i));
				if (i != 0)
				{
					path2.lineTo(ptTemp.x,ptTemp.y);
				}
				if(i != m_channelInfo2.size()-1)
				{
					path2.moveTo(ptTemp.x,ptTemp.y);
				}
				canvas.drawPath(path2, mPaint_2);
			}
		}
		else if (channel_index == 3)
		{
			for (int i = 0; i < m_channelInfo3.size(); i++)
			{
				ptTemp = Info2Point(m_channelInfo3.get(i));
				if (i != 0)
				{
					path3.lineTo(ptTemp.x,ptTemp.y);
				}
				if(i != m_channelInfo3.size()-1)
				{
					path3.moveTo(ptTemp.x,ptTemp.y);
				}
				canvas.drawPath(path3, mPaint_3);
			}
		}
		else if (channel_index == 4)
		{
			for (int i = 0; i < m_channelInfo4.size(); i++)
			{
				ptTemp = Info2Point(m_channelInfo4.get(i));
				if (i != 0)
				{
					path4.lineTo(ptTemp.x,ptTemp.y);
				}
				if(i != m_channelInfo4.size()-1)
				{
					path4.moveTo(ptTemp.x,ptTemp.y);
				}
				canvas.drawPath(path4, mPaint_4);
			}
		}

	}
	
	/**
	 * Draws nothing until Initialize has run. The call order sets the layering: axes, title and
	 * legend first, then curves, the click marker, and the current-time marker on top.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (init)
		{
			DrawAxis(canvas);
			DrawTitle(canvas);
			DrawLegend(canvas);
			DrawChart(canvas);
			drawClickPoint(canvas);
			drawCur(canvas);
		}
	}
	
	/**
	 * Estimates the brightness at the current clock time and returns it with the current hour and
	 * minute. It returns null when the first pass finds an hour that decreases before another
	 * check returns. Brightness 0 is returned when the current time is outside the scheduled
	 * hours, when the list is empty, or when no pair of entries brackets the current time.
	 */
	public ProgramInfo getCur(ArrayList<ProgramInfo> list)
	{
		Time curtime = new Time();
		curtime.setToNow();
		int curHour = curtime.hour;
		int curMinuts = curtime.minute;
		// Interpolation below works in pixel columns rather than in minutes, so the current time
		// is converted to a column here.
		int x = Value2XPos(curHour, curMinuts);
		Log.i(TAG," curtime = "+curHour+":"+curMinuts+" x = "+x);
		// First pass: it returns null at the first pair whose hour decreases, unless an earlier
		// check has already returned. It returns brightness 0 if the current hour is before the
		// first entry's hour or after the last entry's hour.
		for(int i = 0; i < list.size(); i++)
		{
			if (i + 1 < list.size() && list.get(i).getHour() > list.get(i+1).getHour())
			{
				return null;
			}
			if (i == 0 && curHour < list.get(i).getHour())
			{
				return new ProgramInfo(curHour,curMinuts,0);
			}
			if (i == list.size() - 1 && curHour > list.get(i).getHour())
			{
				return new ProgramInfo(curHour,curMinuts,0);
			}
		}
		for(int i = 0; i< list.size(); i++)
		{
			// Jumps to index 1 so that every entry examined has a predecessor at i − 1.
			if (i == 0)
			{
				i = 1;
			}
			// a single entry has no neighbour to interpolate with
			if (i >= list.size())
			{
				break;
			}
			ProgramInfo inInfo = list.get(i);
			ProgramInfo inInfo1 = null;
			Log.i(TAG,"i = "+i);
			// Compares hours only: the first entry whose hour is later than the current hour is
			// paired with the entry before it.
			if (curHour < list.get(i).getHour())
			{
				inInfo1 = list.get(i-1);
				Point point = Info2Point(inInfo);
				int x1 = point.x;
				int y1 = getBrightness(point.y);
				if (inInfo1 != null)
				{
					point = Info2Point(inInfo1);
					int x2 = point.x;
					int y2 = getBrightness(point.y);
					Log.i(TAG,"小于下一个时刻  x1 = "+x1+" ; y1 = "+y1+" x2 = "+x2+" ; y2 = "+y2);
					int y;
					// When both entries fall in the same pixel column the slope cannot be
					// computed, so the larger of the two brightness values is used.
					if(x1-x2 == 0)
					{
						if(y1 == y2)
						{
							y = y2;
						}
						else if(y1 < y2)
						{
							y = y2;
						}
						else
						{
							y = y1;
						}
					}
					else
					{
						// Linear interpolation in integer arithmetic. With the sizes above, take
						// 8:00 at 0 and 10:00 at 100, with the current time 9:00: x2 = 333, x1 =
						// 391 and x = 362, so y = 29 × 100 / 58 = 50.
						y = (x-x2)*(y1-y2)/(x1-x2)+y2;
					}
					Log.i(TAG,"y = "+y);
					return new ProgramInfo(curHour,curMinuts,y);
				}
			}
			else if (curHour == list.get(i).getHour())
			{
				if (curMinuts <= list.get(i).getMinute())
				{
					inInfo1 = list.get(i-1);
				}
				else if (i + 1 < list.size())
				{
					inInfo1 = list.get(i+1);
					// A next entry in the same hour with a smaller minute is out of order, so
					// brightness 0 is returned.
					if (inInfo.getHour() == inInfo1.getHour()&&inInfo.getMinute()>inInfo1.getMinute())
					{
						return new ProgramInfo(curHour,curMinuts,0);
					}
					// The next entry is also before now, so the pair around now comes later.
					if (inInfo1.getHour() == curHour && inInfo1.getMinute() < curMinuts)
					{
						continue;
					}
				}
				Point point = Info2Point(inInfo);
				int x1 = point.x;
				int y1 = getBrightness(point.y);
				// inInfo1 stays null when entry i is the last one and the current time is past its
				// minute; nothing is returned here and the loop moves on.
				if (inInfo1 != null )
				{
					point = Info2Point(inInfo1);
					int x2 = point.x;
					int y2 = getBrightness(point.y);
					int y;
					if(x1-x2 == 0)
					{
						if(y1 == y2)
						{
							y = y2;
						}
						else if(y1 < y2)
						{
							y = y2;
						}
						else
						{
							y = y1;
						}
					}
					else
					{
						y = (x-x2)*(y1-y2)/(x1-x2)+y2;
					}
					Log.i(TAG,"等于当前时间 y = "+y);
					return new ProgramInfo(curHour,curMinuts,y);
				}
			}
		}
		// Reached for an empty list, a single entry, or when no pair brackets the current time.
		return new ProgramInfo(curHour,curMinuts,0);
	}
	
	/**
	 * Marks the interpolated current brightness of the shown channel in red, labelled
	 * "hour:minute,brightness%". For channel 0 or any index outside 1 to 4, info stays null and
	 * nothing is drawn.
	 */
	public void drawCur(Canvas canvas)
	{
		ProgramInfo info = null;
		if (channel_index == 1)
		{
			info = getCur(m_channelInfo1);
		}
		else if (channel_index == 2)
		{
			info = getCur(m_channelInfo2);
		}
		else if (channel_index == 3)
		{
			info = getCur(m_channelInfo3);
		}
		else if (channel_index == 4)
		{
			info = getCur(m_channelInfo4);
		}
		Paint pointPaint = new Paint();
		pointPaint.setColor(Color.RED);
		pointPaint.setStrokeWidth(10);
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16);
		if(info!=null)
		{
			Point p = Info2Point(info);
			canvas.drawPoint(p.x,p.y, pointPaint);
			// The minute is concatenated as a number without zero padding, so 9:05 shows as 9:5.
			canvas.drawText(info.getHour()+":"+info.getMinute()+","+info.getBrightness()+"%", p.x+15,p.y + 6, textPaint);
		}
	}
	
	public void setChannelIndex(int index)
	{
			channel_index = index;
			invalidate();
	}
	
	/**
	 * Does not invalidate, so the marker appears on the next redraw; min is shown exactly as
	 * passed.
	 */
	public void setClickPoint(float x,float y,int hour,String min,int brightness)
	{
		mClick_x = x;
		mClick_y = y;
		mHour = hour;
		mMin = min;
		mBrightness = brightness;
	}
	
	
	
}
