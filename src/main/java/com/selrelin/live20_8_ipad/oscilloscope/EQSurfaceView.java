/*
 * Draws an equalizer on an Android SurfaceView and turns finger drags on it into changes of
 * frequency, gain and Q. surfaceCreated measures the plot area, lays out 241 x positions and
 * starts a thread that repaints in a loop: grid, filled envelope, combined response curve and band
 * handles. Before the pixel arrays (freqY, eqY) and handle lists (pointsList and the two Q handle
 * lists) are rebuilt by UpdatePoint, the FILTER must first recompute its own points through
 * filter.UpdatePoint. Touch-down picks a handle and a drag mode, move applies the change, and lift
 * fires the stop callbacks and resets the mode. Filter entries of type 8 and 9 are drawn as "H"
 * and "L" handles and are the targets of the HPF and LPF getters and setters.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrelin.live20_8_ipad.R;
import com.selrelin.live20_8_ipad.common.Constants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * As the Runnable, this object is the body of the drawing thread. UpdatePoint swaps freqY and eqY
 * for new arrays rather than filling them in place, so the thread reads either the old set or the
 * new one.
 */
public class EQSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private static final String TAG = "SurfaceView";
    private SurfaceHolder mHolder;
    private boolean mIsDrawing;
    private Canvas canvas;
    /**
     * Plot height in pixels: view height minus top and bottom padding, the bottom label band and
     * the top unit band. It stays 0 until surfaceCreated runs.
     */
    private int yHeight;
    /**
     * Plot width in pixels: view width minus left and right padding and the left and right label
     * bands.
     */
    private int xWeith;
    private boolean isFoucus = false;
    /**
     * Set on touch-down when the left Q handle of a band is hit. PointToBW reads it to measure
     * bandwidth below the center frequency, and lift clears it.
     */
    private boolean isLeftFoucus = false;
    private boolean isRightFoucus = false;
    private Context mContext;
    private Point mDownPoint = new Point();
    /**
     * Band list shown and edited by this view. changCh replaces it, and every coordinate
     * computation reads it.
     */
    private FILTER filter = new FILTER();
    public ChType nChType = ChType.IN_CH;
    public int nCurCH = 0;
    /**
     * Index of the selected band. drawPoint draws it last so it sits on top, and drags on plain
     * bands edit it.
     */
    public int nCurEQ = 0;
    /**
     * Index of the type 8 or 9 entry last touched. HPF and LPF drags edit it instead of nCurEQ.
     */
    public int nHLEq = 0;
    private float mGridWidth;
    /**
     * Pixel gap between horizontal grid lines, computed on each frame by drawLineXY.
     */
    private float mGridHeight;
    private OnEQSurfaceChangedListener listener;


    private byte passByte = 0;
    int[] pointColor = new int[]{Color.BLUE, Color.RED};
    /**
     * One pixel point per filter entry, in filter order. Entries of type 8 and 9 get a point here
     * but no rectangles in the two lists below. Indices in all three lists match only while those
     * entries come after the plain bands, which is the order InitEq builds.
     */
    private ArrayList<Point> pointsList = new ArrayList<>();
    private ArrayList<RectF> pointsLeftList = new ArrayList<>();
    private ArrayList<RectF> pointsRightList = new ArrayList<>();


    private Point hPFPoint = new Point();
    private Point lPFPoint = new Point();

    private boolean isDrawWrap = true;
    private boolean isDrawHLPF = false;

    /**
     * X pixel of each of the 241 response samples, filled by freqCurve.
     */
    private double[] freqX = new double[241];
    /**
     * Y pixel of each sample of the combined response, drawn as the curve.
     */
    private double[] freqY = new double[241];
    /**
     * After surfaceCreated this refers to the same array as freqX.
     */
    private double[] eqX = new double[241];
    /**
     * Y pixel of each sample of the single-band response, filled as the envelope.
     */
    private double[] eqY = new double[241];


    /**
     * Labels for the nine horizontal lines, top to bottom, from +20 dB to -20 dB in 5 dB steps.
     */
    private String[] xLineStr = {"20", "15", "10", "5", "0dB", "-5", "-10", "-15", "-20"};
    /**
     * Frequency labels. drawLineXY assigns them in order to the vertical lines whose index it
     * lists.
     */
    private String[] yLineStr = {"20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k"};
    /**
     * Twenty-eight vertical grid frequencies in 1 to 9 steps per decade. Indices 0, 3, 8, 9, 12,
     * 17, 18, 21, 26 and 27 hold 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000 and 20000, which
     * match the ten labels.
     */
    private float[] yLin = {20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700,
            800, 900, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 20000};

    private int mBottomTextHeight;
    private int mLeftTextWidth;
    private int mRightTextWidth;
    private int mTopUnitHeight;


    private Paint paintXy;
    private Paint mPaintText;
    private Paint mPainImage;

    private Paint mPaintPass;
    private Paint mWrapPaint;
    private Paint mPaintCurve;
    private Paint mPaintPoint;

    /**
     * Pixel defaults; initView overwrites all three before any drawing.
     */
    float mTextSize = 16;
    int mImageWidth = 30;
    int mTriangleWidth = 30;

    /**
     * Handle and triangle images. They stay null until Glide delivers them through the targets set
     * up in initView.
     */
    private Bitmap mPointBitmap;
    private Bitmap mPointSelBitmap;
    private Bitmap mRightTriangleBitmap;
    private Bitmap mLeftTriangleBitmap;


    /**
     * Used when the view is built in code: with no attributes, text size comes from the sp_15
     * dimension.
     */
    public EQSurfaceView(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    /**
     * Used for layout inflation: text size is read from the EQSurfaceView styleable attributes.
     */
    public EQSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    public EQSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(attrs);
    }

    /**
     * Returns the live FILTER field itself, so edits made by the caller show up in this view.
     */
    public FILTER loadCurrentFilter() {
        return filter;
    }

    public EqParam getCurrentEqParam() {
        // Parameters of the selected band, looked up in the current filter by nCurEQ.
        return filter.getFilter(nCurEQ);
    }

    public EqParam getHpfLpfEqParam() {
        return filter.getFilter(nHLEq);
    }

    /**
     * Frequency of the first type 8 entry. Returns 20 when there is none, the left end of the
     * axis.
     */
    public int getHpfFreq() {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 8) {
                return filter.eqParamList.get(i).getFreq();
            }
        }
        return 20;
    }

    /**
     * Sets the frequency of the first type 8 entry, recomputes every curve (-1), then rebuilds the
     * pixel data. Returns that entry's index, or -1 with nothing changed when there is no such
     * entry.
     */
    public int setHpfFreq(short hpfFreq) {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 8) {
                filter.eqParamList.get(i).setFreq(hpfFreq);
                filter.UpdatePoint(-1);
                UpdatePoint(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Frequency of the first type 9 entry. Returns 20000 when there is none, the right end of the
     * axis.
     */
    public int getLpfFreq() {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 9) {
                return filter.eqParamList.get(i).getFreq();
            }
        }
        return 20000;
    }

    /**
     * Same as setHpfFreq, for the first type 9 entry.
     */
    public int setLpfFreq(short lpfFreq) {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 9) {
                filter.eqParamList.get(i).setFreq(lpfFreq);
                filter.UpdatePoint(-1);
                UpdatePoint(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * A negative argument leaves its field untouched. The filter type goes into the gain slot and
     * the slope into shf_db, the same slots InitEq fills from an Xover's getFilter and getLevel.
     */
    public int setLpfTypeOrOct(byte type, byte oct) {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 9) {
                if (type >= 0) {
                    filter.eqParamList.get(i).setGain(type);
                }
                if (oct >= 0) {
                    filter.eqParamList.get(i).setShf_db(oct);
                }
                filter.UpdatePoint(-1);
                UpdatePoint(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Type 8 twin of setLpfTypeOrOct, with the same slots and the same -1 result when no entry
     * matches.
     */
    public int setHpfTypeOrOct(byte type, byte oct) {
        for (int i = 0; i < filter.eqParamList.size(); i++) {
            if (filter.eqParamList.get(i).getType() == 8) {
                if (type >= 0) {
                    filter.eqParamList.get(i).setGain(type);
                }
                if (oct >= 0) {
                    filter.eqParamList.get(i).setShf_db(oct);
                }
                filter.UpdatePoint(-1);
                UpdatePoint(i);
                return i;
            }
        }
        return -1;
    }


    /**
     * Builds every paint and measures the label bands. mLeftTextWidth is the width of "0dB" in
     * mPaintText, so mTextSize must already be set, which initView does before calling this.
     */
    void initPain() {
        //画线
        paintXy = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paintXy.setStrokeWidth(dp2px(1));
        paintXy.setColor(Color.parseColor("#71737171"));
        //画字
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setTextSize(mTextSize);

        mPaintPass = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPass.setColor(Color.GRAY);

        //包络
        mWrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintCurve = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mPaintCurve.setColor(Color.GREEN);

        //points图标
        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPoint.setColor(Color.RED);
        mPaintPoint.setStrokeWidth(10);
        mPaintPoint.setStyle(Paint.Style.FILL);
        mPaintPoint.setTextSize(mTextSize);
        mPaintPoint.setDither(true);

        mPainImage = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPainImage.setAntiAlias(true);
        mPainImage.setStyle(Paint.Style.FILL);
        mPainImage.setStrokeWidth(10);
        mPainImage.setTextAlign(Paint.Align.CENTER);

        // Reserved pixel bands around the plot. yHeight, xWeith and every coordinate mapping
        // subtract them.
        mBottomTextHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_30);//底部文字高度
        mLeftTextWidth = getTextWidth(mPaintText, "0dB");//左侧文字宽度
        mRightTextWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_25);//右侧文字宽度
        mTopUnitHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_25);
    }


    private void initView(AttributeSet attrs) {
        mHolder = getHolder();

        // Handle size, used as the bitmap size, the touch hit square and the label offset.
        mImageWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_35);
        mTriangleWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18);

        if (attrs != null) {
            // Attribute index 0 is the text size; 15 px is the fallback when it is absent.
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.EQSurfaceView, 0, 0);
            mTextSize = typedArray.getDimension(0, 15);
            typedArray.recycle();
        } else {
            mTextSize = mContext.getResources().getDimensionPixelOffset(R.dimen.sp_15);
        }
        // Loads are asynchronous and scaled to mImageWidth squares. Until onResourceReady fires,
        // the matching bitmap field stays null.
        Glide.with(mContext).asBitmap().load(R.mipmap.ic_point_one).apply(new RequestOptions().override(mImageWidth, mImageWidth)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mPointBitmap = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });


        Glide.with(mContext).asBitmap().load(R.mipmap.ic_point_one_move).apply(new RequestOptions().override(mImageWidth, mImageWidth)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mPointSelBitmap = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        Glide.with(mContext).asBitmap().load(R.mipmap.ic_triangle_right).apply(new RequestOptions().override(mTriangleWidth, mTriangleWidth)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mRightTriangleBitmap = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        Glide.with(mContext).asBitmap().load(R.mipmap.ic_triangle_left).apply(new RequestOptions().override(mTriangleWidth, mTriangleWidth)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mLeftTriangleBitmap = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        initPain();
        // Registers the surface callbacks, which start and stop the drawing thread.
        mHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    /**
     * Switches the view to another channel's filter; a null filter becomes an empty FILTER. nCurEQ
     * is kept, so the listener receives the entry at the same index in the new filter.
     */
    public void changCh(ChType chtype, int nCh, FILTER filter) {
        this.nChType = chtype;
        this.nCurCH = nCh;
        if (filter == null) {
            this.filter = new FILTER();
        } else {
            this.filter = filter;
        }
        this.filter.UpdatePoint(-1);
        UpdatePoint(nCurEQ);
        if (listener != null) {
            listener.onEQSurfaceChange(this, getCurrentEqParam(), nCurEQ);
        }
    }

    /**
     * Set by currentEqMove and cleared on lift. It decides whether lifting an HPF or LPF handle
     * fires the stop callback.
     */
    boolean isMove = false;

    /**
     * Selects a band by index, recomputes all curves and this band's envelope, and reports the new
     * selection to the listener.
     */
    public void changSelEQ(int nCurEQ) {
        this.nCurEQ = nCurEQ;
        filter.UpdatePoint(-1);
        UpdatePoint(this.nCurEQ);
        listener.onEQSurfaceChange(this, getCurrentEqParam(), this.nCurEQ);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mIsDrawing is set before the drawing thread starts, so its loop sees it from the start.
        mIsDrawing = true;
        new Thread(this).start();
        isFristDraw = true;
        // Plot size is measured only here; surfaceChanged leaves it as is.
        yHeight = getHeight() - getPaddingTop() - getPaddingBottom() - mBottomTextHeight - mTopUnitHeight;
        xWeith = getWidth() - getPaddingLeft() - getPaddingRight() - mLeftTextWidth - mRightTextWidth;
        freqCurve();
        // Makes the envelope share the response's x positions, so both paths use the same 241
        // columns.
        eqX = freqX;
        UpdatePoint(nCurEQ);


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The drawing loop exits after finishing its current frame.
        mIsDrawing = false;

    }

    @Override
    public void run() {
        // Frame rate is capped near 50 per second: a 20 ms sleep plus the time one draw takes.
        while (mIsDrawing) {
            draw();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    private void draw() {
        try {
            // Layers are painted back to front: black, grid, envelope, curve, handles. A later
            // layer covers an earlier one.
            canvas = mHolder.lockCanvas();
            canvas.drawRGB(0, 0, 0);
            drawLineXY(canvas);
            drawWrap(canvas);
            drawFrequencyCurve(canvas);
            drawPoint(canvas);
        } catch (Exception e) {
            nCout++;
            e.printStackTrace();
            Timber.e("次数" + nCout);
        } finally {
            // A locked canvas is always posted, also when the surface is destroyed mid-frame, so
            // the holder's lock is released. Failures are counted in nCout and logged, and the loop
            // keeps running.
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }

    }


    /**
     * Grid and labels. Nine horizontal lines come from xLineStr and 28 vertical ones from yLin
     * mapped by calcYlin.
     */
    private void drawLineXY(Canvas canvas) {
        Point _0Point = new Point();//第一个刻度点
        Point _1Point = new Point();//第二个刻度点
        int lineNum = xLineStr.length;
        // Integer division before storing as float: with yHeight 405 the gap is 50, giving lines
        // at 0 through 350 and a last one at 400 that the next lines pin to the true bottom, 405.
        mGridHeight = yHeight / (lineNum - 1);
        for (int i = 0; i < lineNum; i++) {
            _0Point.x = getPaddingLeft() + mLeftTextWidth;
            _0Point.y = (int) (getPaddingTop() + mTopUnitHeight + i * mGridHeight);
            if (lineNum == i + 1) {
                _0Point.y = getHeight() - getPaddingBottom() - mBottomTextHeight;
            }
            _1Point.x = getWidth() - getPaddingRight() - mRightTextWidth;
            _1Point.y = _0Point.y;
            canvas.drawLine(_0Point.x, _0Point.y, _1Point.x, _1Point.y, paintXy);
            String s = xLineStr[i];
            Paint.FontMetrics _fm = mPaintPoint.getFontMetrics();
            // Offset from a line's y to a text baseline that puts the glyphs vertically centered
            // on the line. It uses mPaintPoint's metrics, which share mTextSize.
            float _baseline = (_fm.bottom - _fm.top) / 2.0f - _fm.bottom;
            // The x is half the label's width past the padding; mPaintText aligns to center, so
            // the label starts at the left padding.
            canvas.drawText(s, getPaddingLeft() + mPaintText.measureText(s) / 2.0f, _0Point.y + _baseline, mPaintText);
        }
        double[] xLinPoint = calcYlin(xWeith);
        for (int i = 0, index = 0; i < xLinPoint.length; i++) {
            _0Point.x = (int) (getPaddingLeft() + mLeftTextWidth + xLinPoint[i]);
            _0Point.y = getPaddingTop() + mTopUnitHeight;
            _1Point.x = _0Point.x;
            _1Point.y = getHeight() - getPaddingBottom() - mBottomTextHeight;
            canvas.drawLine(_0Point.x, _0Point.y, _1Point.x, _1Point.y, paintXy);
            // Only the ten indices listed in yLin's comment get a label; index walks yLineStr in
            // step with them.
            if (i == 0 || i == 3 || i == 8 || i == 9 || i == 12 || i == 17 || i == 18 || i == 21 || i == 26 || i == 27) {
                String s = yLineStr[index];
                Paint.FontMetricsInt fmi = mPaintText.getFontMetricsInt();
                float _y = ((fmi.bottom - fmi.top) / 2 + fmi.bottom) / 2;
                // Baseline that roughly centers the frequency label in the bottom label band.
                float _baseline = getHeight() - getPaddingBottom() - mBottomTextHeight / 2 + _y;
                int x = (int) xLinPoint[i] + getPaddingLeft() + mLeftTextWidth - (int) mPaintText.measureText(s) / 2;
                canvas.drawText(s, _0Point.x, _baseline, mPaintText);
                index++;
            }
        }
    }

    /**
     * 包络线
     *
     * @param canvas
     */
    private void drawWrap(Canvas canvas) {
        // Closed polygon from the 0 dB point at the left edge, along the envelope, to the 0 dB
        // point at the right edge. Filling it shades the area between the selected band's response
        // and the 0 dB line.
        Path path = new Path();
        path.moveTo((float) eqX[0], (float) calcPointY(0));
        for (int i = 0; i < eqX.length; i++) {
            // Larger y is lower on screen, so min stops a cut deeper than -20 dB from spilling
            // into the bottom label band.
            float y = Math.min(getHeight() - getPaddingBottom() - mBottomTextHeight, (float) eqY[i]);
            path.lineTo((float) eqX[i], y);
        }
        path.lineTo(getWidth() - mRightTextWidth - getPaddingRight(), (float) calcPointY(0));
        path.close();
        mWrapPaint.setStyle(Paint.Style.FILL);
        mWrapPaint.setColor(Color.parseColor("#71c2bbbb"));
        canvas.drawPath(path, mWrapPaint);
    }

    /**
     * point
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        // Draws every other handle first, so the selected one covers any it overlaps.
        for (int i = 0; i < pointsList.size(); i++) {
            if (i != nCurEQ) {
                drawSinglePoint(i);
            }
        }
        drawSinglePoint(nCurEQ);
    }

    /**
     * Draws into the canvas field that draw() has just locked, so it is only valid within a frame.
     */
    void drawSinglePoint(int i) {
        EqParam mEqParam = filter.getFilter(i);
        int _x = pointsList.get(i).x;
        int _y = pointsList.get(i).y;
        Paint.FontMetrics fm = mPaintPoint.getFontMetrics();
        float baseline = (fm.bottom - fm.top) / 2.0f - fm.bottom;
        mPaintPoint.setColor(pointColor[0]);
        Bitmap bitmap;

        if (nCurEQ == i) {
            //加载新图片
            bitmap = mPointSelBitmap;
        } else {
            bitmap = mPointBitmap;
        }

        // HPF and LPF handles keep the plain image even when selected.
        if (mEqParam.getType() == 8 || mEqParam.getType() == 9) {
            bitmap = mPointBitmap;
        }
        //画圆
        canvas.drawBitmap(bitmap, (_x - mImageWidth / 2), (_y - mImageWidth / 2), mPaintPoint);

        String text = "";

        // For a selected HPF or LPF handle, its frequency appears one handle-width below it; the
        // handle itself shows a letter.
        if (mEqParam.getType() == 8) {
            if (nCurEQ == i) {
                text = String.format("F:%dHz", mEqParam.getFreq());
                canvas.drawText(text, _x, _y + mImageWidth, mPaintText);
            }
            text = "H";
        } else if (mEqParam.getType() == 9) {
            if (nCurEQ == i) {
                text = String.format("F:%dHz", mEqParam.getFreq());
                canvas.drawText(text, _x, _y + mImageWidth, mPaintText);
            }
            text = "L";
        } else {
            text = String.format("%d", i + 1);
            if (nCurEQ == i) {
                // Q triangles are drawn only for the selected band of type 2, 5 or 7, and not on
                // IN_CH_GEQ channels. Both triangles take the y of the left rectangle; UpdatePoint
                // gives both rectangles the same top.
                if ((mEqParam.getType() == 2 || mEqParam.getType() == 7 || mEqParam.getType() == 5)
                        && nChType != ChType.IN_CH_GEQ) {
                    //画左右俩个三角形
                    canvas.drawBitmap(mLeftTriangleBitmap, pointsLeftList.get(i).centerX() - mTriangleWidth, pointsLeftList.get(i).centerY() - mLeftTriangleBitmap.getHeight() / 2, mPaintPoint);
                    canvas.drawBitmap(mRightTriangleBitmap, pointsRightList.get(i).centerX(), pointsLeftList.get(i).centerY() - mLeftTriangleBitmap.getHeight() / 2, mPaintPoint);
                }

                double Q;
                // Type 5 shows 4 plus the raw Q, so raw 0 displays Q:4.000. Other types look the
                // raw Q up as an index into EqParam.m_nQ.
                if (mEqParam.getType() == 5) {
                    Q = 4 + mEqParam.getQ();
                } else {
                    Q = EqParam.m_nQ[mEqParam.getQ()];
                }
                String eqText = String.format("EQ %d", i + 1);
                // Text goes below a handle in the upper half and above one in the lower half, so
                // it stays inside the plot.
                if (_y < yHeight / 2) {
                    canvas.drawText(eqText, _x, _y + mImageWidth, mPaintText);
                    String info = String.format("F:%dHz Q:%.3f" + " G:%.2f", mEqParam.getFreq(), Q, mEqParam.getGaindB());
                    canvas.drawText(info, _x, _y + mImageWidth + baseline * 2 + 10, mPaintText);
                } else {
                    canvas.drawText(eqText, _x, _y - mImageWidth, mPaintText);
                    String info = String.format("F:%dHz Q:%.3f" + " G:%.2f", mEqParam.getFreq(), Q, mEqParam.getGaindB());
                    canvas.drawText(info, _x, _y - mImageWidth - baseline * 2 - 10, mPaintText);
                }
            }
        }
        // Center text: the band number (index + 1), or H or L, vertically centered on the handle.
        canvas.drawText(text, _x, _y + baseline, mPaintText);

    }


    /**
     * 画EQbypass
     *
     * @param canvas
     */
    private void drawEqPass(Canvas canvas) {
        // Writes passText centered horizontally, just below mid-height, and draws nothing while
        // passByte is 0.
        if (passByte == 0) {
            return;
        }
        String str = passText;
        float leftM2 = mPaintPass.measureText(str);
        float x = getWidth() / 2 - leftM2 / 2;
        float y = getHeight() / 2 + dp2px(40) / 2;
        canvas.drawText(str, x, y, mPaintPass);
    }

    /**
     * 频率响应曲线
     *
     * @param canvas
     */
    private void drawFrequencyCurve(Canvas canvas) {
        // Strokes the combined response, clipped to the bottom edge. temp records whether the
        // previous sample lay below the floor.
        Path _path = new Path();
        _path.moveTo((float) freqX[0], (float) freqY[0]);
        boolean temp = freqY[0] > getHeight() - getPaddingBottom() - mBottomTextHeight;
        for (int i = 1; i < freqX.length; i++) {
            if (freqY[i] > getHeight() - getPaddingBottom() - mBottomTextHeight) {
                // While consecutive samples stay below the floor, the pen moves without drawing.
                // The first such sample gets one line down to the floor, and the next sample back
                // in range draws a line up from there.
                if (temp) {
                    _path.moveTo((float) freqX[i], getHeight() - getPaddingBottom() - mBottomTextHeight);
                } else {
                    _path.lineTo((float) freqX[i], getHeight() - getPaddingBottom() - mBottomTextHeight);
                    temp = true;
                }

            } else {
                _path.lineTo((float) freqX[i], (float) freqY[i]);
                temp = false;
            }
        }
        mPaintCurve.setStrokeWidth(dp2px(1));
        mPaintCurve.setStyle(Paint.Style.STROKE);
        canvas.drawPath(_path, mPaintCurve);
    }

    /**
     * Changes the response curve color; the next frame uses it.
     */
    public void setCurveColor(int color) {
        mPaintCurve.setColor(color);
    }

    //指定画笔，测量字符串的占用宽度
    private int getTextWidth(Paint paint, String str) {
        int width = 0;
        if (!str.isEmpty()) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    //宽度到频率
    double WidthToDoc(double PointLocate, double Width) {//Width宽度/3
        double X1 = Math.pow(10, ((PointLocate / (Width / 3))));
        int PointDoc = (int) (X1 * (20));
        if (PointDoc > 20000)
            PointDoc = 20000;
        if (PointDoc < 20)
            PointDoc = 20;
        return PointDoc;
    }

    /**
     * Inverse of WidthToDoc, without clamping: 2000 Hz gives log10(100) × Width/3 = 2/3 of the
     * width.
     */
    double DocToWidthF(double Doc, double Width) {
        double rang = (Width / 3);
        return (Math.log10(Doc / 20.0F) * rang);
    }

    /**
     * Turns the x of a dragged Q handle into a raw Q. Bandwidth in octaves is log2(center/x-freq)
     * for the left handle and log2(x-freq/center) for the right, clamped to 0.05–3. Raw Q = 0.05 +
     * (bw − 0.05)/0.01, truncated: dragging to half the center frequency gives bw 1 and raw Q 95.
     * Type 5 is capped at 100. The result is true in every path.
     */
    boolean PointToBW(Point point) {
        if (isLeftFoucus) {
            double fHZ;
            fHZ = filter.getFilter(nCurEQ).getFreq() * 1.0;

            double fDistance = WidthToDoc(point.x - (getPaddingLeft() + mLeftTextWidth), xWeith);
            double dFk_box = (Math.log10((fHZ / fDistance))) / (Math.log10(2));
            if (dFk_box > 3)
                dFk_box = 3;
            if (dFk_box < 0.05)
                dFk_box = 0.05;
            short nQ = (short) ((0.05 + (dFk_box - 0.05) / 0.01));
            EqParam mEqParam = getCurrentEqParam();
            if (mEqParam.getType() == 5 && nQ > 100) {
                nQ = 100;
            }
            filter.setFilterQ(nCurEQ, nQ);
            return true;
        } else if (isRightFoucus) {
            double dFk_box;
            double fDistance;
            short fHZ = filter.getFilter(nCurEQ).getFreq();
            fDistance = WidthToDoc(point.x - (getPaddingLeft() + mLeftTextWidth), xWeith);
            dFk_box = (Math.log10((fDistance / (fHZ * 1.0)))) / (Math.log10(2));
            if (dFk_box > 3)
                dFk_box = 3;
            if (dFk_box < 0.05)
                dFk_box = 0.05;
            short nQ = (short) ((0.05 + (dFk_box - 0.05) / 0.01));
            EqParam mEqParam = getCurrentEqParam();
            if (mEqParam.getType() == 5 && nQ > 100) {
                nQ = 100;
            }
            filter.setFilterQ(nCurEQ, nQ);
            return true;
        }
        return true;
    }

    /**
     * Turns each yLin frequency into a pixel offset by its fraction of the 20 Hz–20 kHz log span:
     * 200 Hz is one third of Lenght.
     */
    private double[] calcYlin(int Lenght) {
        double set = (logarithm(20000, 10) - logarithm(20, 10));
        double[] ylin = new double[yLin.length];
        for (int i = 0; i < yLin.length; i++)
            ylin[i] = ((logarithm(yLin[i], 10) - logarithm(20, 10)) / set) * Lenght;
        return ylin;
    }


    /**
     * Recomputes only the selected band's curve before rebuilding the pixel data, for when its
     * parameters change outside a drag.
     */
    public void refreshSingleEq() {
        filter.UpdatePoint(nCurEQ);
        UpdatePoint(nCurEQ);
    }

    /**
     * 更新
     */

    public synchronized void UpdatePoint(int sel) {
        double[] freXEQpoint = new double[241];
        double[] freqIncepoint = new double[241];
        double[] EQpoint = filter.getPoint();
        double[] eqincpoint = filter.getFilterPoint(sel);

        for (int i = 0; i < EQpoint.length; i++) {
            freXEQpoint[i] = calcPointY(EQpoint[i]);
            freqIncepoint[i] = calcPointY(eqincpoint[i]);
        }
        freqY = freXEQpoint;
        eqY = freqIncepoint;
        pointsList.clear();
        pointsRightList.clear();
        pointsLeftList.clear();
        for (int i = 0; i < filter.getFilterSize(); i++) {
            EqParam _filter = filter.getFilter(i);
            float _center = _filter.getGaindB();
            short _fre = _filter.getFreq();
            // Raw Q back to octaves, the inverse of PointToBW: raw 95 gives 1.0 octave, so the
            // right handle sits at 2 × the center frequency.
            double Q = 0.05 + _filter.getQ() * 0.01;
            if (_filter.getType() == 8) {
                // HPF and LPF handles sit on the -15 dB row, whatever their gain slot holds.
                Point point = calcPoint(-15, _fre);
                pointsList.add(point);
            } else if (_filter.getType() == 9) {
                Point point = calcPoint(-15, _fre);
                pointsList.add(point);
            } else {
                Point point = calcPoint(_center, _fre);
                pointsList.add(point);
                double rightValue = DocToWidthF(_fre * Math.pow(2, Q), xWeith);
                double right = rightValue + (getPaddingLeft() + mLeftTextWidth);
                RectF rectRight = new RectF();
                // The right Q rectangle starts half a handle-width past the pixel of freq × 2^bw,
                // so it clears the center handle.
                rectRight.left = ((float) right + mImageWidth / 2);
                rectRight.right = (rectRight.left + mImageWidth / 2);
                rectRight.top = (point.y - mImageWidth / 4);
                rectRight.bottom = (rectRight.top + mImageWidth / 2);
                pointsRightList.add(rectRight);

                RectF rectLeft = new RectF();
                // The left rectangle mirrors the right one about the handle's x in pixels. That
                // spacing is linear, not log-frequency.
                rectLeft.right = (point.x - Math.abs((rectRight.left - point.x)));
                rectLeft.left = (rectLeft.right - mImageWidth / 2);
                rectLeft.top = (point.y - mImageWidth / 4);
                rectLeft.bottom = (rectLeft.top + mImageWidth / 2);
                pointsLeftList.add(rectLeft);
            }
        }
    }


    /**
     * newEq
     *
     * @param EqItem
     * @param pEqParam
     * @param hpfFilter
     * @param lpfFilter
     * @param bypass
     */
    public void setEq(int EqItem, EQ pEqParam[], FILTER hpfFilter, FILTER lpfFilter, byte bypass) {
        // Builds two blank EqParams, then copies the raw point values of the one chosen by EqItem
        // (0 or 1) into freqY and their pixel y into eqY.
        EqParam[] hlfilter = InitEq(pEqParam, hpfFilter, lpfFilter, 0);
        DrawEQ mDrawEQ = Constants.DRAW_EQ;
        isDrawHLPF = false;
        isDrawWrap = true;
        for (int i = 0; i < eqY.length; i++) {
            freqY[i] = hlfilter[EqItem].getPoint()[i];
            eqY[i] = calcPointY(freqY[i]);
        }
    }

    public EqParam[] InitEq(EQ pEqParam[], FILTER hpfFilter, FILTER lpfFilter, int nSelEq) {
        // Places the HPF and LPF markers on the -15 dB row at the frequency calcHLPFFreq returns.
        hPFPoint = calcPoint(-15, calcHLPFFreq(hpfFilter));
        lPFPoint = calcPoint(-15, calcHLPFFreq(lpfFilter));
        EqParam[] hlfilter = {new EqParam(), new EqParam()};
        hlfilter[0].UpDataPEQ();
        hlfilter[1].UpDataPEQ();


        return hlfilter;
    }

    /**
     * Fills the filter from device structures. Each EQ becomes an entry with id equal to its
     * index, taking its type and values. A present HPF then gets id n and type 8, and a present
     * LPF id n+1 and type 9. Each is passed to filter.AddFilter in that order, which keeps the Q
     * handle lists index-aligned.
     */
    public void InitEq(EQ pEqParam[], Xover hpfFilter, Xover lpfFilter) {
        for (int i = 0; i < pEqParam.length; i++) {
            EqParam eqParam = new EqParam();
            eqParam.setId((byte) (i));
            eqParam.setType((byte) 2);
            eqParam.setFreq(pEqParam[i].getFreq());
            eqParam.setGain(pEqParam[i].getGain());
            eqParam.setQ(pEqParam[i].getQ());
            eqParam.setShf_db(pEqParam[i].getShf_db());
            eqParam.setType(pEqParam[i].getType());
            filter.AddFilter(eqParam);
        }

        if (hpfFilter != null) {
            EqParam eqParam = new EqParam();
            eqParam.setId((byte) (pEqParam.length));
            eqParam.setType((byte) 8);
            // The Xover's filter kind goes into the gain slot and its level into shf_db, the slots
            // setHpfTypeOrOct and setLpfTypeOrOct write.
            eqParam.setGain(hpfFilter.getFilter());
            eqParam.setShf_db(hpfFilter.getLevel());
            eqParam.setFreq(hpfFilter.getFreq());
            filter.AddFilter(eqParam);
        }
        if (lpfFilter != null) {
            EqParam eqParam = new EqParam();
            eqParam.setId((byte) (pEqParam.length + 1));
            eqParam.setType((byte) 9);
            eqParam.setGain(lpfFilter.getFilter());
            eqParam.setShf_db(lpfFilter.getLevel());
            eqParam.setFreq(lpfFilter.getFreq());
            filter.AddFilter(eqParam);
        }
    }

    /**
     * 频率响应曲线的X坐标，241个等距点
     */
    private void freqCurve() {
        // 241 samples span 240 steps of xWeith/240, so the last one lands on the right edge.
        double pox = xWeith / 240.0;
        // The first sample sits on the left plot edge. With xWeith 960 each step is 4 px, and
        // sample 240 lands at edge + 960.
        freqX[0] = getPaddingLeft() + mLeftTextWidth;
        for (int i = 1; i < freqX.length; i++) {
            freqX[i] = freqX[i - 1] + pox;
        }
    }

    private float calcHLPFFreq(FILTER hlFilter) {
        float shaifei = 1;
        // The frequency is Constants.LHFP_freq[0] times a factor of 1, capped at 20000 Hz.
        float hz = (float) (Constants.LHFP_freq[0] * shaifei);

        if (hz > 20000) hz = 20000;
        return hz;
    }

    //绘制失败次数
    private int nCout = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the touch goes to views underneath.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownPoint.x = (int) event.getX();
                mDownPoint.y = (int) event.getY();
                // Hit-tests handles in index order using an mImageWidth square around each. The
                // first hit ends the search, even when its type starts no drag mode, such as an
                // HPF or LPF handle on a FIR filter.
                for (int i = 0; i < pointsList.size(); i++) {
                    RectF rect = new RectF(pointsList.get(i).x - mImageWidth / 2, pointsList.get(i).y - mImageWidth / 2,
                            pointsList.get(i).x + mImageWidth / 2, pointsList.get(i).y + mImageWidth / 2);
                    boolean isRect = rect.contains(event.getX(), event.getY());
                    byte filterType = filter.getFilter(i).getType();
                    if (isRect) {
                        switch (filterType) {
                            case 8:
                            case 9://低通高通
                                if (filter.is_fir) break;//fir不显示高低通
                                mCurSelType = StaticType.EQ_LPF_HPF;
                                nHLEq = i;
                                Timber.d("Event: 点击——高低通");
                                if (mHpfLpfEqChangeListener != null) {
                                    mHpfLpfEqChangeListener.onHpfLpfEQChange(filterType == 8, nCurCH, filter.getFilter(nHLEq));
                                }
                                break;
                            case 0:
                            case 1:
                            case 5:
                            case 6:
                            case 7:
                                // Types 0, 1, 5, 6 and 7 drag frequency only, types 2, 3 and 4
                                // drag frequency and gain, and type 11 drags gain only.
                                mCurSelType = StaticType.EQ_FRE_CHANGE;
                                nCurEQ = i;
                                Timber.d("Event: 点击——常规EQ  StaticType.LP2_HP2点");
                                if (listener != null) {
                                    listener.onEQSurfaceChange(this, getCurrentEqParam(), i);
                                }
                                break;

                            case 2:
                            case 3:
                            case 4:
                                mCurSelType = StaticType.EQ_ALL_CHANGE;
                                nCurEQ = i;
                                Timber.d("Event: 点击——常规EQ点");
                                if (listener != null) {
                                    listener.onEQSurfaceChange(this, getCurrentEqParam(), i);
                                }
                                break;
                            case 11:
                                mCurSelType = StaticType.EQ_GAIN_CHANGE;
                                nCurEQ = i;
                                if (listener != null) {
                                    listener.onEQSurfaceChange(this, getCurrentEqParam(), i);
                                }
                                break;
                        }

                        break;
                    }
                    // On a handle miss, checks the two Q handles of type 2, 5 and 7 bands with a
                    // looser 40 dp square around each rectangle's center. The size check guards
                    // against indices beyond the Q handle lists.
                    if (i < pointsLeftList.size()) {
                        if (filterType == 2 || filterType == 7 || filterType == 5) {
                            RectF mRectLeft = pointsLeftList.get(i);
                            RectF leftRect = new RectF(mRectLeft.centerX() - dp2px(20), mRectLeft.centerY() - dp2px(20), mRectLeft.centerX() + dp2px(20), mRectLeft.centerY() + dp2px(20));
                            RectF mRectRight = pointsRightList.get(i);
                            RectF rightRect = new RectF(mRectRight.centerX() - dp2px(20), mRectRight.centerY() - dp2px(20), mRectRight.centerX() + dp2px(20), mRectRight.centerY() + dp2px(20));
                            boolean isLeftRect = leftRect.contains(event.getX(), event.getY());
                            boolean isRightRect = rightRect.contains(event.getX(), event.getY());
                            if (isLeftRect) {
                                mCurSelType = StaticType.EQ_LEFT_Q_CHANGE;//改变Q
                                isLeftFoucus = true;
                                Timber.d("Event: 点击——常规EQ两侧 左");
                                nCurEQ = i;
                                if (listener != null) {
                                    listener.onEQSurfaceChange(this, getCurrentEqParam(), i);
                                }
                                break;
                            }
                            if (isRightRect) {
                                isRightFoucus = true;
                                Timber.d("Event: 点击——常规EQ两侧 右");
                                mCurSelType = StaticType.EQ_RIGHT_Q_CHANGE;
                                nCurEQ = i;
                                if (listener != null) {
                                    listener.onEQSurfaceChange(this, getCurrentEqParam(), i);
                                }
                                break;
                            }
                        }
                    }
                }
                Timber.d("----------------------------------------");
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                switch (mCurSelType) {
                    case EQ_ALL_CHANGE:
                    case EQ_FRE_CHANGE:
                    case EQ_GAIN_CHANGE:
                    case EQ_LPF_HPF:
                        currentEqMove(event, mCurSelType);
                        break;
                    case EQ_LEFT_Q_CHANGE:
                    case EQ_RIGHT_Q_CHANGE:
                        // mDownPoint still holds the previous event's position here, because it is
                        // overwritten only after this switch, so Q follows the finger one event
                        // behind.
                        PointToBW(mDownPoint);
                        filter.UpdatePoint(nCurEQ);
                        UpdatePoint(nCurEQ);
                        if (listener != null) {
                            Timber.e("Event: 移动——常规EQ左右两侧");
                            EqParam mEqParam = filter.getFilter(nCurEQ);
                            listener.onEQSurfaceChange(this, mEqParam, nCurEQ);
                        }
                        break;
                }
                mDownPoint.x = (int) event.getX();
                mDownPoint.y = (int) event.getY();
                invalidate();
            }
            // Consuming the move keeps the rest of the gesture coming to this view.
            return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                switch (mCurSelType) {
                    case EQ_ALL_CHANGE:
                    case EQ_LEFT_Q_CHANGE:
                    case EQ_RIGHT_Q_CHANGE:
                    case EQ_FRE_CHANGE:
                    case EQ_GAIN_CHANGE:
                        if (listener != null) {
                            Timber.e("Event: 抬起——常规EQ");
                            // The stop callback carries the channel type and index, so a listener
                            // can commit the final value for the right channel.
                            listener.onEQSurfaceStopChange(nChType, nCurCH, nCurEQ, getCurrentEqParam());
                        }
                        break;

                    case EQ_LPF_HPF:
                        byte filterType = filter.getFilter(nHLEq).getType();
                        // The stop callback for HPF and LPF fires only when currentEqMove has run
                        // during this touch.
                        if (isMove && mHpfLpfEqStopChangeListener != null) {
                            Timber.e("Event: 抬起——高低通");
                            mHpfLpfEqStopChangeListener.onHpfLpfEQStopChange(filterType == 8, nCurCH, filter.getFilter(nHLEq));
                        }
                        break;
                }

                // Clears the handle focus, the drag mode and the moved flag, so the next move
                // without a fresh touch-down changes nothing and a later tap reports no change.
                isLeftFoucus = false;
                isMove = false;
                isRightFoucus = false;
                mCurSelType = StaticType.NONE;
                invalidate();
            }
            return true;
            default:
                invalidate();
                return true;
        }

        invalidate();
        return true;
    }

    /**
     * Drag mode chosen at touch-down. NONE means move events change nothing.
     */
    enum StaticType {
        NONE, EQ_LEFT_Q_CHANGE, EQ_RIGHT_Q_CHANGE, EQ_ALL_CHANGE, EQ_GAIN_CHANGE, EQ_FRE_CHANGE, EQ_LPF_HPF
    }

    StaticType mCurSelType = StaticType.NONE;

    /**
     * Applies one drag step to the selected band, or to nHLEq in the HPF/LPF mode. Frequency-only
     * changes recompute every curve (-1); gain changes recompute only the dragged band.
     */
    private void currentEqMove(MotionEvent event, StaticType eqType) {
        isMove = true;
        int selectedEQIndex = nCurEQ;
        if (eqType == StaticType.EQ_LPF_HPF) {
            selectedEQIndex = nHLEq;
        }
        // calcYToGain already limits gain to -20 to 12 dB, so the clamp to ±20 below only repeats
        // the lower bound.
        float dB = calcYToGain((int) event.getY());
        float freq = calcXToFreq((int) event.getX());

        if (freq < 20) {
            freq = 20;
        } else if (freq > 20000) {
            freq = 20000;
        }

        if (dB < -20) {
            dB = -20;
        } else if (dB > 20) {
            dB = 20;
        }


        if (eqType == StaticType.EQ_LPF_HPF || eqType == StaticType.EQ_FRE_CHANGE) {
            // The cast truncates: 1000.4 Hz is stored as 1000.
            filter.setFilterFreq(selectedEQIndex, (short) freq);
            filter.UpdatePoint(-1);
        } else if (eqType == StaticType.EQ_GAIN_CHANGE) {
            // Gain is stored as tenths of a dB offset by 20 dB: 0 dB becomes 200, 12 dB becomes
            // 320 and -20 dB becomes 0.
            filter.setFilterGain(selectedEQIndex, (short) ((dB + 20) / 0.1f));
            filter.UpdatePoint(selectedEQIndex);
        } else {
            filter.setFilterFreq(selectedEQIndex, (short) freq);
            filter.setFilterGain(selectedEQIndex, (short) ((dB + 20) / 0.1f));
            filter.UpdatePoint(selectedEQIndex);
        }

        EqParam mEqParam = filter.getFilter(selectedEQIndex);

        // HPF and LPF changes go to the HPF/LPF listener, with isHpf true for type 8; all other
        // changes go to the main listener.
        if (eqType == StaticType.EQ_LPF_HPF) {
            if (mHpfLpfEqChangeListener != null) {
                mHpfLpfEqChangeListener.onHpfLpfEQChange(mEqParam.getType() == 8, nCurCH, mEqParam);
            }
        } else {
            if (listener != null) {
                listener.onEQSurfaceChange(this, mEqParam, selectedEQIndex);
            }
        }

        // Rebuilds pixel data after the FILTER update, so the next frame shows the new position.
        UpdatePoint(selectedEQIndex);
        mDownPoint.x = (int) event.getX();
        mDownPoint.y = (int) event.getY();
    }


    private HpfLpfEQChangeListener mHpfLpfEqChangeListener;
    private HpfLpfEQStopChangeListener mHpfLpfEqStopChangeListener;

    public void setHpfLpfChangeListener(HpfLpfEQChangeListener hpfLpfListener) {
        mHpfLpfEqChangeListener = hpfLpfListener;
    }

    public void setHpfLpfEQStopChangeListener(HpfLpfEQStopChangeListener hpfLpfListener) {
        mHpfLpfEqStopChangeListener = hpfLpfListener;
    }

    public void setOnStateChangeListener(OnEQSurfaceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Fired on touch-down on an HPF or LPF handle and on each drag step of it; isHpf is true for
     * type 8.
     */
    public interface HpfLpfEQChangeListener {
        void onHpfLpfEQChange(Boolean isHpf, int chIndex, EqParam mEqParam);
    }

    /**
     * Fired on lift, only when the HPF or LPF handle actually moved.
     */
    public interface HpfLpfEQStopChangeListener {
        void onHpfLpfEQStopChange(Boolean isHpf, int chIndex, EqParam mEqParam);
    }

    /**
     * onEQSurfaceChange reports selections and each drag step; onEQSurfaceStopChange reports the
     * lift.
     */
    public interface OnEQSurfaceChangedListener {
        void onEQSurfaceStopChange(ChType chType, int nCurCH, int eqIndex, EqParam mEqParam);

        void onEQSurfaceChange(View view, EqParam mEqParam, int eqIndex);
    }

    /**
     * 计算点位
     *
     * @param dB
     * @param freq
     * @return
     */
    private Point calcPoint(float dB, float freq) {
        // Both coordinates are truncated to int pixels.
        Point point = new Point();
        double x = calcPointX(freq);
        double y = calcPointY(dB);
        point.x = (int) x;
        point.y = (int) y;
        return point;
    }

    /**
     * 计算分贝，根据点位的y轴
     *
     * @param y
     * @return
     */
    private float calcYToGain(int y) {
        // Linear mapping: the plot bottom is -20 dB and yHeight above it is +20 dB, so the
        // vertical middle gives 0.0. The result is rounded half-up to 0.1 dB and capped at 12 dB,
        // below the axis top.
        float value = (float) ((getHeight() - getPaddingBottom() - mBottomTextHeight - y) / (yHeight * 1f));
        float dB = value * (20.0f - -20) + -20;
        BigDecimal b = new BigDecimal(dB);
        float rounded = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (rounded > 12) {
            rounded = 12;
        } else if (rounded < -20) {
            rounded = -20;
        }
        return rounded;
    }


    /**
     * 计算频率：根据点位x轴
     *
     * @param x
     * @return
     */
    private float calcXToFreq(int x) {
        int pointLength = x - (getPaddingLeft() + mLeftTextWidth);
        double percent = pointLength / (1.0 * xWeith);
        // Log interpolation between 20 Hz and 20 kHz: half the width gives 20 × 10^1.5 ≈ 632.5 Hz
        // after rounding to 0.1.
        float freq = (float) Math.pow(10, percent * (logarithm(20000.0, 10.0) - logarithm(20.0, 10.0)) + logarithm(20.0, 10.0));
        BigDecimal big = new BigDecimal(freq);
        float rounded = big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (rounded < 20) {
            rounded = 20;
        } else if (rounded > 20000) {
            rounded = 20000;
        }
        return rounded;

    }

    /**
     * 计算Y轴位置：根据分贝
     *
     * @param db 分贝
     * @return
     */
    private double calcPointY(double db) {
        // 40 dB span over yHeight pixels: with yHeight 400, 0 dB is 200 px above the bottom line
        // and -20 dB sits on it.
        return getHeight() - getPaddingBottom() - mBottomTextHeight - (db - -20) * yHeight / 40;
    }

    /**
     * 计算X轴位置：根据赫兹
     *
     * @param freq 赫兹
     * @return
     */
    private double calcPointX(double freq) {
        double set = (logarithm(20000.0, 10.0) - logarithm(20.0, 10.0));
        // Log position in the 20 Hz–20 kHz span: 200 Hz lands one third of xWeith right of the
        // left edge.
        return getPaddingLeft() + mLeftTextWidth + (logarithm(freq, 10.0) - logarithm(20.0, 10.0)) / set * xWeith;
    }

    /**
     * 对数公式
     *
     * @param value
     * @param baseVal
     * @return
     */
    private double logarithm(double value, double baseVal) {
        // Change of base through natural logs: logarithm(1000, 10) is 3 up to rounding.
        return Math.log(value) / Math.log(baseVal);
    }

    /**
     * dp转px
     */
    private int dp2px(float dpValue) {
        // Result is truncated: 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     *
     * @param spValue
     * @return
     */
    private int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                getResources().getDisplayMetrics());
    }

    public Canvas getCanvas() {
        // Returns the canvas most recently locked by the drawing thread, which may already have
        // been posted.
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    private boolean isFristDraw = false;
    /**
     * Text that drawEqPass centers on the view.
     */
    private String passText = "EQ BYPASS";
    Executor threadPool = Executors.newFixedThreadPool(5);
}
