/*
 * Draws a threshold-and-ratio curve chart. The chart is a 7-by-7 grid of labelled lines inside
 * fixed label margins, with a two-segment line over it that runs from the bottom-left corner
 * through a threshold point to a ratio point on the right edge. The Set methods clamp a value,
 * store it and request a redraw; onDraw then sizes the plot from the view size and padding and
 * turns both stored values into pixel points. The threshold is held inverted (range max minus the
 * caller's value), so the point conversions work in that inverted space and getThreshold undoes
 * it.
 */
package com.selrelin.live20_8_ipad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CompressorView extends View {
	int[] pointColor = { Color.BLUE, Color.RED };

	private Paint paintXy;
	private Paint paintText;
	private Paint wrapPaint;
	private Paint mPaintCurve;
	private Paint mPaintPoint;

	/**
	 * X轴数字 Y轴数字
	 */
	private String[] xLineStr = { "24", "18", "12", "6", "0", "-6", "-12" };
	/**
	 * Each vertical line, left to right, gets the yLineStr label at its own index. xLineStr labels
	 * the horizontal lines from top to bottom, and the bottom line gets no label.
	 */
	private String[] yLineStr = { "-12", "-6", "0", "6", "12", "18", "24" };
	/**
	 * X 轴的宽度, Y 轴的高度
	 */
	private int xWeith, yHeight;

	/**
	 * These four margins are 20dp each, set in init, and are taken off the padded view size to get
	 * the plot area.
	 */
	private int mBottomTextHeight;
	private int mLeftTextWidth;
	private int mRightTextWidth;
	private int mTopUnitHeight;

	private int mGridWidth;
	private int mGridHeight;

	private Paint mPaintPass;

	/**
	 * The int cast truncates, so 1.5px becomes 1.
	 */
	private int dp2px(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, getResources().getDisplayMetrics());
	}

	private int sp2px(float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spValue, getResources().getDisplayMetrics());
	}

	public CompressorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public CompressorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CompressorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CompressorView(Context context) {
		super(context);
		init();
	}

	// 初始化画笔
	private void init() {
		mLeftTextWidth = dp2px(20);
		mBottomTextHeight = dp2px(20);
		mRightTextWidth = dp2px(20);
		mTopUnitHeight = dp2px(20);
		/**
		 * 横纵坐标线 的画笔
		 */
		paintXy = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paintXy.setStrokeWidth(dp2px(1));
		paintXy.setColor(Color.parseColor("#71737171"));

		/**
		 * 横纵坐标数字 的画笔
		 */
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paintText.setColor(Color.WHITE);
		paintText.setTextSize(sp2px(11));
		/**
		 * 走势 的画笔
		 */
		mPaintPass = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintPass.setColor(Color.GRAY);
		mPaintPass.setTextSize(sp2px(11));
		wrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

		// 画点的画笔
		mPaintCurve = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintPoint.setColor(Color.RED);
		mPaintPoint.setStrokeWidth(dp2px(2));
		mPaintPoint.setStyle(Paint.Style.FILL);
		mPaintPoint.setTextAlign(Align.CENTER);

	}

	// 计算纵向刻度线的位置（像素距离）
	private double[] calcYlin(int height) {
		// 刻度大小
		int lin = height / (yLineStr.length - 1);
		// lin is found by integer division: a width of 605 gives lin=100 and offsets 0..600, so
		// the last vertical line ends 5px short of the horizontal lines' right end.
		double[] offlin = new double[yLineStr.length];
		for (int i = 0; i < yLineStr.length; i++) {
			offlin[i] = i * lin;
		}
		return offlin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both sizes are 0 until the first draw and are recomputed on every draw; drawWrap
		// converts the stored values again using them.
		yHeight = getHeight() - getPaddingTop() - (getPaddingBottom())
				- mBottomTextHeight - mTopUnitHeight;// 纵轴线的长度
		xWeith = getWidth() - getPaddingLeft() - getPaddingRight()
				- mLeftTextWidth - mRightTextWidth;// 横轴线的长度

		drawLineXY(canvas);
		drawWrap(canvas);

	}

	/**
	 * 画X Y轴的刻度线
	 * 
	 * @param canvas
	 */
	private void drawLineXY(Canvas canvas) {
		Point start = new Point();
		Point end = new Point();
		// 横轴线
		int xStart = getPaddingLeft() + mLeftTextWidth;// 横轴的左侧起始X坐标
		int xEnd = xWeith + xStart;// 横轴的右侧终点X坐标

		// X的刻字
		mGridHeight = yHeight / (xLineStr.length - 1);
		// mGridHeight is also truncated, so the bottom line can sit a few pixels above the plot
		// bottom.
		for (int i = 0; i < xLineStr.length; i++) {
			start.x = xStart;
			start.y = getPaddingTop() + mTopUnitHeight + mGridHeight * i;
			end.x = xEnd;
			end.y = start.y;

			canvas.drawLine(start.x, start.y, end.x, end.y, paintXy);

			String text = xLineStr[i];
			FontMetricsInt fontMetricsInt = paintText.getFontMetricsInt();
			// Each label's baseline is baseLineY below its line; for example, top=-30 and bottom=8
			// give dy=27 and baseLineY=13.
			int dy = (fontMetricsInt.bottom - fontMetricsInt.top) / 2
					+ fontMetricsInt.bottom;
			int baseLineY = dy / 2;
			float textY = start.y + baseLineY;
			// This centres the label horizontally in the left margin.
			float textX = getPaddingLeft() + (mLeftTextWidth / 2)
					- paintText.measureText(text) / 2;
			// 最后一条横线不标数字
			if (i != xLineStr.length - 1) {
				canvas.drawText(text, textX, textY, paintText);
			}

		}

		// Y的刻字
		double[] lin = calcYlin(xWeith);
		for (int a = 0, b = 0; a < lin.length; a++) {

			start.x = (int) (getPaddingLeft() + mLeftTextWidth + lin[a]);
			start.y = getPaddingTop() + mTopUnitHeight;
			end.x = start.x;
			// This is the plot bottom, paddingTop + mTopUnitHeight + yHeight.
			end.y = getHeight() - mBottomTextHeight - getPaddingBottom();
			paintXy.setColor(Color.parseColor("#71737171"));
			canvas.drawLine(start.x, start.y, end.x, end.y, paintXy);

			String text = yLineStr[b++];

			FontMetricsInt fontMetricsInt = paintText.getFontMetricsInt();
			int dy = (fontMetricsInt.bottom - fontMetricsInt.top) / 2
					+ fontMetricsInt.bottom;
			int baseLineY = dy / 2;
			float textY = getHeight() - getPaddingBottom() - mBottomTextHeight / 2
					+ baseLineY;
			float textX = start.x - paintText.measureText(text) / 2.f;
			// All other labels are centred on their line; the first one ends up at start.x minus
			// its width, so its right edge touches the left axis.
			if (a != 0) {
				canvas.drawText(text, textX, textY, paintText);
			} else {
				// 第一个数字再向左移半个字宽
				textX -= paintText.measureText(text) / 2.f;
				canvas.drawText(text, textX, textY, paintText);
			}

		}

	}

	/**
	 * With the default range 0..480, an internal value of 480 means a caller threshold of 0, drawn
	 * at the bottom-left corner.
	 */
	float m_nMinThreshold = 0;
	float m_nMaxThreshold = 480;
	float m_nCurThreshold = 480;
	float m_nStepThreshold;
	float m_nMiddleThreshold;
	Point m_ptCurThreshold = new Point(0, 0);
	/**
	 * Ratio2Point treats a ratio of 0 as 1, so the default ratio draws as 1.
	 */
	float m_nMinRatio = 0;
	float m_nMaxRatio = 127.f;
	float m_nCurRatio = 0;
	Point m_ptCurRatio = new Point(0, 0);

	private void drawWrap(Canvas canvas) {

		// Both points are rebuilt from the stored values with the current sizes, replacing
		// whatever the setters computed.
		Threshold2Point(m_nCurThreshold);
		Ratio2Point(m_nCurRatio);

		float[] x = new float[4];
		float[] y = new float[4];

		x[0] = getPaddingLeft() + mLeftTextWidth;
		y[0] = getPaddingTop() + mTopUnitHeight + yHeight;

		x[1] = m_ptCurThreshold.x;
		y[1] = m_ptCurThreshold.y;

		x[2] = m_ptCurRatio.x;
		y[2] = m_ptCurRatio.y;

		x[3] = getPaddingLeft() + mLeftTextWidth + xWeith;
		y[3] = getPaddingTop() + mTopUnitHeight + yHeight;

		Path wrapPath = new Path();
		wrapPath.moveTo(x[0], y[0]);// 此点为多边形的起点
		for (int i = 1; i < 4; i++) {
			wrapPath.lineTo(x[i], y[i]);
		}
		wrapPath.close(); // 使这些点构成封闭的多边形
		wrapPaint.setStyle(Paint.Style.FILL);
		wrapPaint.setColor(Color.parseColor("#06B4F8"));
		wrapPaint.setStrokeWidth(dp2px(1));

		canvas.drawLine(x[0], y[0], x[1], y[1], wrapPaint);
		canvas.drawLine(x[1], y[1], x[2], y[2], wrapPaint);

		mPaintPoint.setStyle(Paint.Style.STROKE);

		mPaintPoint.setStrokeWidth(2);
		mPaintPoint.setColor(Color.WHITE);

		// This draws a hollow white ring of radius 3dp at the threshold point; mPaintPoint stays
		// in stroke mode after this.
		canvas.drawCircle(x[1], y[1], dp2px(3), mPaintPoint);
	}

	/**
	 * This undoes the inversion: an internal 480 in range 0..480 returns 0.
	 */
	public float getThreshold() {
		return m_nMaxThreshold - m_nCurThreshold;
	}

	public float getRatio() {
		return m_nCurRatio;
	}

	/**
	 * With range 0..480, SetThreshold(120) stores 360.
	 */
	public void SetThreshold(float fThreshold) {
		if (fThreshold > m_nMaxThreshold)
			fThreshold = m_nMaxThreshold;

		if (fThreshold < m_nMinThreshold)
			fThreshold = m_nMinThreshold;

		m_nCurThreshold = m_nMaxThreshold - fThreshold;

		Threshold2Point(m_nCurThreshold);
		float y;
		float yStop = 0;

		// This uses the same formula as Ratio2Point but offsets only by paddingTop; the next
		// onDraw replaces it with Ratio2Point's result.
		y = ((yStop - m_nCurThreshold)
				/ (m_nCurRatio == 0 ? 1 : m_nCurRatio) + m_nCurThreshold)
				* yHeight / (m_nMaxThreshold - m_nMinThreshold);
		y += getPaddingTop();
		m_ptCurRatio.x = getPaddingLeft() + mLeftTextWidth + xWeith;
		m_ptCurRatio.y = (int) y;

		invalidate();
	}

	/**
	 * The ratio is clamped to the ratio range, 0..127 by default.
	 */
	public void SetRatio(float fRatio) {
		if (fRatio > m_nMaxRatio)
			fRatio = m_nMaxRatio;

		if (fRatio < m_nMinRatio)
			fRatio = m_nMinRatio;

		m_nCurRatio = fRatio;

		Ratio2Point(m_nCurRatio);

		invalidate();
	}

	/**
	 * The pixel y is turned into internal threshold units and put through the inverse of
	 * Ratio2Point's formula. x is ignored, and the result is stored without clamping and then
	 * truncated.
	 */
	int Point2Ratio(Point pt) {
		float y;
		y = (pt.y - getPaddingTop() - mTopUnitHeight) * (m_nMaxThreshold - m_nMinThreshold)
				/ yHeight;

		// This is the inverse of Ratio2Point, with the same pixel offset. When y equals the stored
		// threshold, the float division yields infinity, not an exception.
		m_nCurRatio = (0 - m_nCurThreshold) / (y - m_nCurThreshold);

		return (int) m_nCurRatio;
	}

	/**
	 * For example, with internal threshold 240 and range 480: ratio 1 gives y=0 (top-right), ratio
	 * 2 gives 120, a quarter of yHeight down. As the ratio grows, y approaches 240, a flat line at
	 * threshold height.
	 */
	Point Ratio2Point(float nRatio) {
		float y;
		y = ((0 - m_nCurThreshold) / (nRatio == 0 ? 1 : nRatio) + m_nCurThreshold)
				* yHeight / (m_nMaxThreshold - m_nMinThreshold);
		y += getPaddingTop() + mTopUnitHeight;

		m_ptCurRatio.x = getPaddingLeft() + mLeftTextWidth + xWeith;
		m_ptCurRatio.y = (int) y;

		return m_ptCurRatio;
	}

	/**
	 * Only y is used, and the stored value is internal (inverted): with min 0, a point at the plot
	 * bottom gives 480.
	 */
	int Point2Threshold(Point pt) {
		m_nCurThreshold = (pt.y - getPaddingTop() - mTopUnitHeight)
				* (m_nMaxThreshold - m_nMinThreshold) / yHeight;

		return (int) m_nCurThreshold;
	}

	/**
	 * x and y use the same fraction of the range, so the point lies on the diagonal from top-right
	 * (0) to bottom-left (full range). For example, 120 of 480 sits a quarter down from the top
	 * and a quarter in from the right.
	 */
	Point Threshold2Point(float nThreshold) {
		float x, y;

		y = nThreshold * yHeight / (m_nMaxThreshold - m_nMinThreshold);

		x = xWeith * nThreshold / (m_nMaxThreshold - m_nMinThreshold);
		x = xWeith + getPaddingLeft() + mLeftTextWidth - x;

		m_ptCurThreshold.x = (int) x;
		m_ptCurThreshold.y = (int) (getPaddingTop() + mTopUnitHeight + y);

		return m_ptCurThreshold;
	}

	/**
	 * This resets the internal threshold to min; with min 0, getThreshold then returns max. There
	 * is no invalidate, so the change shows at the next draw.
	 */
	public void SetThresholdRange(float fMinThreshold, float fMaxThreshold) {
		m_nMinThreshold = fMinThreshold;
		m_nMaxThreshold = fMaxThreshold;
		m_nCurThreshold = m_nMinThreshold;
	}

	/**
	 * This resets the current ratio to min without a redraw.
	 */
	public void SetRatioRange(float fMinRatio, float fMaxRatio) {
		m_nMinRatio = fMinRatio;
		m_nMaxRatio = fMaxRatio;
		m_nCurRatio = m_nMinRatio;
	}
}
