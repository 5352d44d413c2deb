/*
 * Draws an equalizer response chart on a SurfaceView from a background thread that repaints about
 * every 20 ms. The chart has a gain grid from -18 to 18 dB, a log frequency axis from 20 Hz to 20
 * kHz, a shaded area and outline for one band's response, a marker dot and an optional bypass
 * label. surfaceCreated measures the chart area, lays out 241 x sample positions and calls
 * UpdatePoint, which picks the filter object from DefData and converts its dB samples to pixel y
 * values. The render thread only reads the arrays and lists that UpdatePoint, setEq and
 * surfaceCreated write, so those must run after the view has a size.
 */
package com.selrelin.live20_8_ipad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrelin.live20_8_ipad.common.Constants;
import com.selrelin.live20_8_ipad.oscilloscope.DefData;
import com.selrelin.live20_8_ipad.oscilloscope.DrawEQ;
import com.selrelin.live20_8_ipad.oscilloscope.EQ;
import com.selrelin.live20_8_ipad.oscilloscope.EqParam;
import com.selrelin.live20_8_ipad.oscilloscope.FILTER;
import com.selrelin.live20_8_ipad.oscilloscope.Xover;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 效果器EQ显示自定义view
 * */
public class EffEQSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    /**
     * Set through setOnStateChangeListener; it receives the view and an EqParam.
     */
    private OnEQSurfaceChangedListener listener;
    private static final String TAG = "SurfaceView";
    private Context mContext;
    private SurfaceHolder mHolder;
    private Canvas canvas;//绘图的画布
    private boolean mIsDrawing;//绘制标识

    private Paint paintXy;   //XY轴画笔
    private Paint paintText; //Text画笔


    /**
     * Margins in pixels around the grid, reserved for the gain labels (left), frequency labels
     * (bottom) and blank space (right, top); set once in init from dp values.
     */
    private int mLeftTextWidth;
    private int mRightTextWidth;
    private int mBottomTextHeight;
    private int mTopUnitHeight;
    //网格高度
    private int mGridHeight;
    private int mGridWidth;
    //画笔
    private Paint mPaintPass,mPaintPoint,mPaintCurve,mWrapPaint;
    private boolean isFoucus = false;//是否选中当前的点
    private boolean isLeftFoucus = false;//是否选中左侧Q点
    private boolean isRightFoucus = false;//是否选中右侧Q点
    private Point mDownPoint = new Point();


    //曲线区域的高度和宽度
    private int yHeight ;
    /**
     * Chart width in pixels between the left and right margins; with yHeight it is computed in
     * surfaceCreated, and every gain/frequency to pixel conversion scales by these two values.
     */
    private int xWeith ;


    /**
     * UpdatePoint replaces this with a reference to the DefData filter object, so bands added by
     * InitEq land in that shared object.
     */
    private FILTER filter = new FILTER();//当前绘制的滤波器数据
    /**
     * Last direction, channel and band passed to UpdatePoint, kept so surfaceCreated and PointToBW
     * reuse the same selection; direction 2 means the effect filter, any other value indexes
     * EchoFilter by channel.
     */
    private int nCurDir = 0;
    private int nCurCH = 0;
    private int nCurEQ = 0;
    /**
     * Any nonzero value makes drawEqPass paint the bypass text on each frame.
     */
    private byte passByte = 0;
    int []pointColor = {Color.WHITE,Color.RED};//点的颜色值
    /**
     * UpdatePoint leaves exactly one marker here; the two Q lists get one rectangle each only for
     * band types other than 8 and 9.
     */
    private ArrayList<Point> pointsList = new ArrayList<>();//当前界面中需要绘制点的列表  eq 高切低切
    private ArrayList<RectF> pointsLeftList = new ArrayList<>();//当前界面中需要绘制Q的点的列表
    private ArrayList<RectF> pointsRightList = new ArrayList<>();//当前界面中需要绘制Q的点的列表

    private Point hPFPoint = new Point();//高切点
    private Point lPFPoint = new Point();//低切点
    private boolean isDrawWrap = true;//是否绘制阴影
    private boolean isDrawHLPF = false;//是否绘制高低切频响曲线

    /**
     * 241 response samples: freqX holds pixel x positions, freqY/eqY pixel y positions, and index
     * i pairs with index i of the filter's point arrays.
     */
    private double []freqX = new double[241];
    private double []freqY = new double[241];
    private double []eqX = new double[241];
    private double []eqY = new double[241];

    //网格上面的数字
    private String []xLineStr = {"-18","-12","-6","0","6","12","18"};
    private String []yLineStr = {"20","200","1500","20k"};
    /**
     * Frequencies of the vertical grid lines, matched index by index with the labels in yLineStr.
     */
    private float []yLin = {20f,200f,1500f,20000f};
    private boolean isFristDraw = false;
    private int nCout = 0;
    private String passText = "EQ BYPASS";
    public EffEQSurfaceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EffEQSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EffEQSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The margins are converted to pixels once here; the chart geometry is recomputed only in
        // surfaceCreated, as surfaceChanged does nothing.
        mLeftTextWidth = dp2px(25);
        mRightTextWidth = dp2px(20);
        mBottomTextHeight = dp2px(25);

        mTopUnitHeight = dp2px(20);

        //网格画笔
        paintXy = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paintXy.setStrokeWidth(dp2px(1));
        paintXy.setColor(Color.parseColor("#71737171"));

        //文字画笔
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(sp2px(12));

        //绘制Pass画笔
        mPaintPass = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPass.setColor(Color.GRAY);
        mPaintPass.setTextSize(sp2px(40));

        //绘制阴影画笔
        mWrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        //绘制曲线
        mPaintCurve = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        //绘制点画笔
        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPoint.setColor(Color.RED);
        mPaintPoint.setStrokeWidth(dp2px(2));


        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }


    /**
     * Surface创建
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag must be true before the thread starts, because run exits as soon as it reads
        // false.
        mIsDrawing = true;
        new Thread(this).start();
        isFristDraw = true;
        // Chart height is the view height minus padding and the top and bottom label bands; e.g.
        // height 400 with no padding and 45 px of bands gives 355.
        yHeight = getHeight() - getPaddingTop() - getPaddingBottom() - mBottomTextHeight - mTopUnitHeight;
        xWeith = getWidth() - getPaddingLeft() - getPaddingRight() - mLeftTextWidth - mRightTextWidth;
        freqCurve();//计算频响曲线的位置
        // Makes eqX the same array as freqX, so the shading and the outline share one set of x
        // positions.
        eqX = freqX;
        UpdatePoint(nCurDir,nCurCH,nCurEQ);
    }

    /**
     * surface的大小发生改变时回调
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    /**
     * Surface销毁
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the render loop after its current frame and sleep.
        mIsDrawing = false;
    }


    public interface OnEQSurfaceChangedListener{
        void onEQSurfaceChange(View view,EqParam eqParam);
    }
    /**
     * 绘制
     */
    @Override
    public void run() {
        // Each pass draws one full frame and then sleeps 20 ms, roughly 50 frames per second.
        while (mIsDrawing) {
            draw();
            try {
                //设置线程睡眠时间  20毫秒
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void draw() {
        try {
            // lockCanvas can return null when the surface is not available, in which case nothing
            // is drawn or posted for that frame.
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                // Layers are painted back to front: black background, grid and labels, shading,
                // outline, marker, then bypass text.
                canvas.drawRGB(0, 0, 0);//清屏
                drawLineXY(canvas);
                drawWrap(canvas);
                drawFrequencyCurve(canvas);//画频率响应曲线
                drawPoint(canvas);//画点
                drawEqPass(canvas);//画Eq bypass
            }
        } catch (Exception e) {
            // Any exception during drawing only increments the counter and logs it; the finally
            // block still posts the locked canvas.
            nCout++;
            Log.e("闪屏","次数"+nCout);
        } finally {
            if (canvas != null) {
                // Every successful lockCanvas must be paired with this post, or later lock calls
                // cannot get the surface.
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 绘制XY坐标轴
     */
    private void drawLineXY(Canvas canvas) {
        Point pointStart = new Point();//起点坐标
        Point pointEnd = new Point();//终点坐标
        String strXy;
        Paint.FontMetricsInt fontMetrics;
        //增益方向刻度线
        int n = xLineStr.length;

        mGridHeight = yHeight / (n - 1);
        for (int x = 0; x < n; x++) {
            //绘制start点
            pointStart.x = getPaddingLeft() + mLeftTextWidth;
            pointStart.y = getHeight() - getPaddingBottom() - mBottomTextHeight - mGridHeight * x;
            //绘制end点
            pointEnd.x = getWidth() - getPaddingRight() - mRightTextWidth;
            pointEnd.y = pointStart.y;

            //绘制网格线
            canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paintXy);
            //绘制文字
            strXy = xLineStr[x];
            //绘制字符串时候  之所以要通过一些api获取一些值，是为了保证字符串居中对齐
            fontMetrics = paintText.getFontMetricsInt();
            // offset is half the font box height; adding (bottom + offset)/2 to the line's y moves
            // the baseline down so the label sits roughly centered on its grid line.
            int offset = (fontMetrics.bottom - fontMetrics.top) / 2;
            int delta = (fontMetrics.bottom + offset) / 2;
            int baseline = pointStart.y + delta;
            canvas.drawText(strXy,
                    ((getPaddingLeft() + mLeftTextWidth/2) - paintText.measureText(strXy)/2)
                    , baseline
                    , paintText);


            //两条刻度线之间的中线
            if (x != (n - 1)) {
                //绘制start点
                pointStart.x = getPaddingLeft() + mLeftTextWidth;
                // Half-step lines at 3 dB intervals; none above the last line, since it is the
                // chart top.
                pointStart.y = getHeight() - getPaddingBottom() - mBottomTextHeight - mGridHeight * x - mGridHeight / 2;
                //绘制end点
                pointEnd.x = getWidth() - getPaddingRight() - mRightTextWidth;
                pointEnd.y = pointStart.y;
                canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paintXy);
            }
        }

        //频率方向刻度线，按对数分布
        double []xLin = calcYlin(xWeith);
        // x indexes the computed positions and y the labels; both arrays have four entries, so
        // they stay aligned.
        for (int x = 0, y = 0; x < xLin.length; x++) {
            //绘制start点
            pointStart.x = (int) (getPaddingLeft() + mLeftTextWidth + xLin[x]);
            pointStart.y = getPaddingTop() + mTopUnitHeight;
            //绘制end点
            pointEnd.x = pointStart.x;
            pointEnd.y = getHeight() - mBottomTextHeight - getPaddingBottom();
            //绘制网格线
            canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paintXy);

            //绘制频率刻度值
            strXy = String.valueOf(yLineStr[y]);
            //绘制字符串时候  之所以要通过一些api获取一些值，是为了保证字符串居中对齐
            fontMetrics = paintText.getFontMetricsInt();
            int offset = (fontMetrics.bottom - fontMetrics.top) / 2;
            int delta = (fontMetrics.bottom + offset) / 2;
            // Labels are centered vertically in the bottom label band rather than on a grid line.
            int baseline = getHeight() - getPaddingBottom() - mBottomTextHeight / 2 + delta;
            canvas.drawText(strXy, pointStart.x - paintText.measureText(strXy) / 2
                    , baseline, paintText);

            y++;
        }
    }

    /**
     * 绘制阴影
     */
    private void drawWrap(Canvas canvas) {
        //裁剪边界
        RectF rectF = new RectF(getPaddingLeft() + mLeftTextWidth, 0, getWidth() - getPaddingRight() - mRightTextWidth, getHeight() - getPaddingBottom() - mBottomTextHeight);
        // The clip stays in force for the rest of this frame, because there is no save/restore, so
        // the outline, marker and bypass text are also limited to this rectangle.
        canvas.clipRect(rectF);
        Path path = new Path();
        // The shape starts on the 0 dB line, follows the curve, runs to the right edge at 0 dB and
        // closes, so the fill lies between the curve and 0 dB.
        path.moveTo((float) eqX[0], (float)calcPointY(0));//原点的位置坐标
        for(int i = 0; i < eqX.length; i++) {
            path.lineTo((float) eqX[i],  (float)eqY[i]);
        }
        path.lineTo(getWidth() - getPaddingRight(), (float) calcPointY(0));
        path.close();
        mWrapPaint.setStyle(Paint.Style.FILL);
        mWrapPaint.setColor(Color.parseColor("#712bc9d0"));
        canvas.drawPath(path,mWrapPaint);

    }

    /**
     * 绘制point点
     */
    private void drawPoint(Canvas canvas) {
        for (int i = 0;  i< pointsList.size(); i++) {
            EqParam param = filter.getFilter(i);
            // Every type is drawn the same way: a circle of radius 8 dp centered 8 dp above the
            // marker, so the circle's bottom touches the marker point.
            if (param.getType() == 8) {//绘制高切点
                mPaintPoint.setColor(pointColor[0]);
                mPaintPoint.setColor(pointColor[0]);
                canvas.drawCircle(pointsList.get(i).x, pointsList.get(i).y - dp2px(8), dp2px(8), mPaintPoint);
            } else if (param.getType() == 9) {//绘制低切点
                mPaintPoint.setColor(pointColor[0]);
                canvas.drawCircle(pointsList.get(i).x, pointsList.get(i).y - dp2px(8), dp2px(8), mPaintPoint);
            } else {
                mPaintPoint.setColor(pointColor[0]);
                canvas.drawCircle(pointsList.get(i).x, pointsList.get(i).y - dp2px(8), dp2px(8), mPaintPoint);
            }
        }
    }

    /**
     * 绘制Eq Pass文本
     */
    private void drawEqPass(Canvas canvas) {
        if (passByte == 0) {
            return;
        }
        //绘制Pass文字
        float textWidth = mPaintPass.measureText(passText);
        // The baseline sits 20 dp below the vertical center, about half the 40 sp text height,
        // which roughly centers the label.
        canvas.drawText(passText,getWidth()/2 - textWidth/2, getHeight()/2 + dp2px(40)/2,mPaintPass);


    }

    /**
     * 绘制频响曲线
     * @param canvas
     */
    private void drawFrequencyCurve(Canvas canvas) {
        Path path = new Path();
        // The outline follows freqX/freqY in order; after UpdatePoint, freqY and eqY are the same
        // array, so the outline traces the top edge of the shading.
        path.moveTo((float) freqX[0], (float)freqY[0]);//原点的位置坐标
        for(int i = 1; i < freqX.length; i++) {
            path.lineTo((float) freqX[i],  (float)freqY[i]);
        }
        mPaintCurve.setColor(Color.parseColor("#712bc9d0"));
        mPaintCurve.setStrokeWidth(dp2px(1));
        mPaintCurve.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path,mPaintCurve);
    }

    double WidthToDoc(double num,double Width)
    {
        // Three decades (20 Hz to 20 kHz) span the width, so each third of it is one decade; x =
        // Width/3 gives 200 Hz. The result is clamped to 20..20000 and truncated to a whole
        // number, though it is returned as double.
        double Doc = 20*Math.pow(10,num/(Width/3));
        if(Doc>20000)
            Doc = 20000;
        if(Doc<20)
            Doc = 20;

        return (int)Doc;
    }

    double DocToWidthF(double Doc,double Width)
    {
        // Inverse of WidthToDoc, measured from the chart's left edge: 2000 Hz gives 2/3 of Width.
        // Callers add the left padding and margin themselves.
        return Width/3*Math.log10(Doc/20);
    }

    boolean PointToBW(Point point)
    {
        int qStep;
        if(isLeftFoucus)
        {
            // Left handle: bandwidth in octaves is log2(center frequency / frequency under the
            // touch); touching at 500 Hz with center 1000 Hz gives 1 octave.
            double Bw = 1.0*filter.getFilter(nCurEQ).getFreq() /
                    WidthToDoc(point.x - (getPaddingLeft() + mLeftTextWidth),xWeith);
            Bw = Math.log10(Bw)/Math.log10(2);
            Bw =  Bw > 3 ? 3:Bw;
            Bw =  Bw < 0.05 ? 0.05:Bw;
            // Stored Q steps encode octaves as step*0.01 + 0.05, matching RealQ in UpdatePoint. Bw
            // 1 gives 0.95/0.01 = 95, and the extra 0.05 keeps a float result like 94.9999 from
            // truncating to 94. The clamp keeps steps within 0..295.
            qStep = (int)((Bw-0.05)/0.01+0.05);
            // The new step is written to the same filter object UpdatePoint chose for this
            // direction and channel, and that band's points are recomputed there.
            if(2 == nCurDir)
            {
                DefData.EffFilter.setFilterQ(nCurEQ,(short) qStep);
                DefData.EffFilter.UpdatePoint(nCurEQ);
            }
            else
            {
                DefData.EchoFilter[nCurCH].setFilterQ(nCurEQ,(short) qStep);
                DefData.EchoFilter[nCurCH].UpdatePoint(nCurEQ);
            }
        }
        else if(isRightFoucus)
        {            short BandCen = filter.getFilter(nCurEQ).getFreq();
            // Right handle mirrors the left: log2(touch frequency / center), e.g. 4000 Hz over
            // 1000 Hz gives 2 octaves, step 195.
            double Bw = 1.0*WidthToDoc(point.x - (getPaddingLeft() + mLeftTextWidth),xWeith)/BandCen;
            Bw = Math.log10(Bw)/Math.log10(2);
            Bw =  Bw > 3 ? 3 : Bw;
            Bw =  Bw < 0.05 ? 0.05 : Bw;
            qStep = (int)((Bw-0.05)/0.01+0.05);
            if(2 == nCurDir)
            {
                DefData.EffFilter.setFilterQ(nCurEQ,(short) qStep);
                DefData.EffFilter.UpdatePoint(nCurEQ);
            }
            else
            {
                DefData.EchoFilter[nCurCH].setFilterQ(nCurEQ,(short) qStep);
                DefData.EchoFilter[nCurCH].UpdatePoint(nCurEQ);
            }

        }
        // Returns true whether or not a handle was focused or anything changed.
        return true;
    }

    /**
     * 计算频率刻度线的位置（对数分布）
     * @param widthYline 频率轴范围宽度
     * @return 对应刻度的位置
     */
    private double[] calcYlin(int widthYline) {
        // Positions use the same log mapping as calcPointX but relative to the chart's left edge;
        // with width 600, 200 Hz lands at 200 and 20 kHz at 600.
        double range = logarithm(20000,10) - logarithm(20,10);
        double []xLin = new double[yLin.length];
        for(int i = 0; i<xLin.length;i++)
        {
            xLin[i] = (logarithm(yLin[i],10) - logarithm(20,10))/range*widthYline;
        }

        return xLin;
    }

    /**
     * 刷新点位置
     * @param nDir 方向, 2 为效果器EQ
     * @param nCH  通道号
     * @param nSelEQ 选中EQ号
     */
    public void UpdatePoint(int nDir,int nCH,int nSelEQ)
    {
        nCurDir = nDir;
        nCurCH = nCH;
        nCurEQ = nSelEQ;

        // Only the reference is stored; later changes to the DefData object appear on the next
        // UpdatePoint.
        if(2 == nDir)
            filter = DefData.EffFilter;
        else
            filter = DefData.EchoFilter[nCH];

        double []point = new double[241];
        double []fPoint = new double[241];
        double []filterPoints = filter.getPoint();
        double []eqPoints = filter.getFilterPoint(nSelEQ);

        // Sample i of the selected band's response is converted from dB to pixel y; the loop
        // length comes from the filter's point array, which must not exceed 241.
        for (int i = 0;i < filterPoints.length; i++) {
            point[i] = calcPointY(filterPoints[i]);
            fPoint[i] = calcPointY(eqPoints[i]);
        }
        // freqY and eqY now refer to one array, so the outline and shading always show the
        // selected band.
        freqY = fPoint;
        eqY = fPoint;

        pointsList.clear();
        pointsRightList.clear();
        pointsLeftList.clear();

        EqParam param = filter.getFilter(nSelEQ);
        float RealGain = param.getGaindB();
        short RealFreq = param.getFreq();
        // Converts the stored Q step to bandwidth in octaves; step 95 gives 1.0.
        double RealQ = param.getQ()*0.01 + 0.05;


        // Types 8 and 9 are placed at a fixed -15 dB instead of their gain; other types get the
        // marker at their gain and frequency plus two Q handles.
        if (param.getType() == 8){//绘制高切
            Point point1 = calcPoint(-15,RealFreq);
            pointsList.add(point1);
        } else if (param.getType() == 9) {//绘制低切点
            Point point1 = calcPoint(-15,RealFreq);
            pointsList.add(point1);
        } else {
            Point point1 = calcPoint(RealGain,RealFreq);
            pointsList.add(point1);

            //绘制Q点坐标的centerX应该根据Q在x轴上的反向百分比求得,根据Log坐标的特殊性需特殊处理
            double fQx=DocToWidthF(RealFreq*Math.pow(2,RealQ),xWeith)+(getPaddingLeft() + mLeftTextWidth);
            RectF rectF = new RectF();
            rectF.left = (float) fQx + dp2px(10);
            rectF.right = rectF.left + dp2px(15);
            rectF.top = point1.y;
            rectF.bottom = rectF.top + dp2px(15);
            pointsRightList.add(rectF);

            rectF = new RectF();
            // The left rectangle is placed the same distance to the left of the marker as the
            // right one is to its right, so the two handles sit symmetric in pixels rather than on
            // the lower band edge.
            rectF.right = point1.x - Math.abs( pointsRightList.get(0).left - pointsList.get(0).x);
            rectF.left = rectF.right - dp2px(15);
            rectF.top = point1.y;
            rectF.bottom = rectF.top + dp2px(15);
            pointsLeftList.add(rectF);
        }
    }

    /**
     * 绘制eq属性定义和分配eq的id号
     * @param nItem  EQ序号
     * @param eqShf EQ[]的值
     * @param leftFilter 高切
     * @param rightFilter   低切
     * @param eqPassOff eq的pass状态
     * */
    public void setEq(int nItem,EQ[] eqShf, FILTER leftFilter,FILTER rightFilter,byte eqPassOff) {
        // Builds two new EqParam objects whose computed points supply the curve; nItem must be 0
        // or 1 to index that pair.
        EqParam [] eqParams = InitEq(eqShf,leftFilter,rightFilter,0);
        DrawEQ drawEQ = Constants.DRAW_EQ;
        isDrawHLPF = false;
        isDrawWrap = true;
        //绘制频响曲线
        for (int i = 0; i<eqY.length; i++) {
            // When freqY and eqY share one array, as UpdatePoint leaves them, each element is
            // first set to the dB value and then replaced by its pixel y.
            freqY[i] = eqParams[nItem].getPoint()[i];

            eqY[i] = calcPointY( freqY[i]);
        }

    }

    /**
     * 根据EQ【】结构体初始化PEQ	属性
     * @param eqShf
     * @param leftFilter
     * @param rightFilter
     * @param itemEq
     * @return
     */
    public EqParam[] InitEq(EQ[] eqShf, FILTER leftFilter, FILTER rightFilter,int itemEq) {
        // Both cut markers sit at -15 dB at the frequency from calcHLPFFreq; the EQ array and item
        // index do not enter this method's result.
        hPFPoint = calcPoint(-15,calcHLPFFreq(leftFilter));
        lPFPoint = calcPoint(-15,calcHLPFFreq(rightFilter));

        // The pair is fresh on each call and recalculated by UpDataPEQ before being returned.
        EqParam []eqParams = {new EqParam(), new EqParam()};//EQ的个数
        eqParams[0].UpDataPEQ();
        eqParams[1].UpDataPEQ();

        return eqParams;
    }

    /**
     * 根据EQ【】结构体初始化PEQ	属性
     * @param eqShf
     * @param leftFilter
     * @param rightFilter
     */
    public void InitEq(EQ[] eqShf, Xover leftFilter, Xover rightFilter) {
        // Each EQ band is appended with its array index as id and its own freq, gain, Q, shelf dB
        // and type; the later setType call replaces the placeholder type 2.
        for (int i = 0;i < eqShf.length; i++) {
            EqParam param = new EqParam();//低切 高切 Eq 自动化
            param.setId((byte) i);
            param.setType((byte) 2);
            param.setFreq(eqShf[i].getFreq());
            param.setGain(eqShf[i].getGain());
            param.setQ(eqShf[i].getQ());
            param.setShf_db(eqShf[i].getShf_db());
            param.setType(eqShf[i].getType());
            filter.AddFilter(param);
        }
        // Optional crossover filters follow the bands with ids length and length+1; the type comes
        // from the Xover's filter value, replacing the 8 or 9 set just before.
        if (leftFilter != null) {
            EqParam param = new EqParam();//低切 高切 Eq 自动化
            param.setId((byte) eqShf.length);
            param.setType((byte) 8);
            param.setType(leftFilter.getFilter());
            param.setGain(leftFilter.getLevel());
            param.setFreq(leftFilter.getFreq());

            filter.AddFilter(param);
        }
        if (rightFilter != null) {
            EqParam param = new EqParam();//低切 高切 Eq 自动化
            param.setId((byte) (eqShf.length + 1));
            param.setType((byte) 9);
            param.setType(rightFilter.getFilter());
            param.setGain(rightFilter.getLevel());
            param.setFreq(rightFilter.getFreq());

            filter.AddFilter(param);
        }
    }

    /**
     * 初始化频响曲线
     */
    private void freqCurve() {
        //计算均分出频响曲线点的x像素坐标
        double value = xWeith/241.0;
        // Samples start at the chart's left edge and step by xWeith/241, so the last one stops one
        // step short of the right edge; xWeith 482 gives step 2 and a last x of left+480.
        freqX[0] = getPaddingLeft() + mLeftTextWidth;
        //计算均分出频响曲线点的像素坐标
        for (int i = 1; i < freqX.length; i++) {
            freqX[i] = freqX[i - 1] + value;
        }
    }

    /**
     * 计算高低切点
     * @param filter 当前高低切
     */
    private float calcHLPFFreq(FILTER filter) {
        // The result comes from the first entry of Constants.LHFP_freq, capped at 20000; the
        // filter argument does not enter the calculation.
        float length = (float) (Constants.LHFP_freq[0] * 1);
        if (length > 20000){
            length = 20000f;
        }
        return length;
    }

    public void setOnStateChangeListener(OnEQSurfaceChangedListener onStateChangeListener) {
        listener = onStateChangeListener;
    }

    private Point calcPoint(float gain, float freq) {
        // Both coordinates are truncated to whole pixels.
        return new Point((int) calcPointX(freq), (int) calcPointY(gain));
    }

    /**
     * 消费所有触摸事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event without reading it, so this view keeps receiving each touch
        // stream it is given.
        return true;
    }

    /**
     * 根据增益计算y坐标，范围 -18dB 到 18dB
     * @param fLevel 增益
     */
    private double calcPointY(double fLevel) {
        // Linear gain mapping: -18 dB sits on the bottom line and +18 dB yHeight above it. With
        // yHeight 360, 6 dB is 240 px up, and 0 dB is always mid-height.
        return getHeight() - getPaddingBottom() - mBottomTextHeight - ((fLevel - -18.0)*yHeight/36.0);
    }

    /**
     * 根据频率计算x坐标，频率轴按对数分布 20Hz-20kHz
     * @param xLevel 频率
     */
    private double calcPointX(double xLevel) {
        double range = logarithm(20000,10) - logarithm(20,10);
        // Log mapping: 20 Hz maps to the chart's left edge, 20 kHz to the right edge, and about
        // 632 Hz (the geometric mean) to the middle. Values at or below zero are not guarded.
        return getPaddingLeft() + mLeftTextWidth + ((logarithm(xLevel,10) - logarithm(20,10))/range*xWeith);
    }


    /**
     * 根据y坐标计算增益值
     * @param mCoordinateY y坐标
     */
    private float calcYToGain(int mCoordinateY) {
        // Inverse of calcPointY: with yHeight 360, a point 60 px above the bottom gives 6 on the
        // 0..36 scale, which is -12 dB after the shift.
        float fStepY = (float) (getHeight() - getPaddingBottom() - mBottomTextHeight - mCoordinateY) / yHeight * 36.0f;

        // Rounds half up to 0.1 dB before clamping to ±18, so touches outside the grid still give
        // a gain in range.
        float data = new BigDecimal(fStepY - 18).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        if (data > 18) {
            data = 18;
        } else if (data < -18) {
            data = -18;
        }
        return data;
    }

    /**
     * 计算x坐标点的频率值
     * @param mCoordinateX x坐标
     */
    private float calcXToFreq(int mCoordinateX) {
        // Inverse of calcPointX: the pixel fraction across the chart is scaled to the three-decade
        // log range, and 10 raised to it gives the frequency, rounded to 0.1 Hz and clamped to
        // 20..20000.
        double logValue = (double)(mCoordinateX - (getPaddingLeft() + mLeftTextWidth)) / xWeith * (logarithm(20000f, 10) - logarithm(20f, 10)) + logarithm(20f, 10);
        float value = new BigDecimal((float) Math.pow(10,logValue)).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();

        if(value < 20f)
            value = 20f;
        else if (value > 20000f)
            value = 20000f;
        return value;
    }

    /**
     * 对数计算
     * @param value 参数
     * @param base 底数
     * @return 以base为底的对数
     */
    private double logarithm(double value, double base) {
        //底数换算
        return Math.log(value) / Math.log(base);
    }

    /**
     * 根据手机分辨率从dp的单位转成px(像素)
     */
    private int dp2px(float dpValue) {
        // Truncates to int, so fractional pixel sizes are dropped on every dp conversion.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * 根据手机分辨率从sp转成px
     */
    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }


    /**
     * Returns the canvas from the last lockCanvas, which the render thread may already have
     * posted.
     */
    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

}
