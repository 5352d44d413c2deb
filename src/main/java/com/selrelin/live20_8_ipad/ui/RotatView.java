/*
 * A rotary knob view turns drags around its centre into a rotation angle, clamps that angle to a
 * sweep, maps it linearly onto a value range and reports the value to a listener. init sizes the
 * square view from dimension resources and gives both knob images the same bounds, and onMeasure
 * imposes that size. onTouchEvent adds up the signed angle between successive touch points using
 * angle and stores it in degrees. onDraw rotates the canvas by degrees before drawing the knob, so
 * the image follows the finger. setProgress and getProgress convert between value and angle using
 * the clockwise sweep only.
 */
package com.selrelin.live20_8_ipad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrelin.live20_8_ipad.R;

import timber.log.Timber;

/**
 * 旋钮控制旋转的角度
 *
 */

public class RotatView extends View {

    // 控件的宽度
    private int width;
    /**
     * Pixel gap on each side between the view edge and the knob's shadow.
     */
    private static final int SPACING = 4;

    //旋转的角度数
    private int degrees = 60;
    //值范围
    private int minVelue = 0, maxValue = 480;
    // 顺时针最大和最小
    private int minClockwise = 60, maxClockwise = 300;
    // 逆时针最大和最小
    private int minAnticlockwise = -300, maxAnticlockwise = -60;

    // 记录按下的点节点
    private Point mDownPoint;

    // 旋钮图
    private Drawable mCircel;
    // 按下的图
    private Drawable mCircelPressed;

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //记录按下的点
        mDownPoint = new Point();
        //旋钮背景
        mCircel = getResources().getDrawable(R.mipmap.rotary_normal);
        //旋钮拖动
        mCircelPressed = getResources().getDrawable(R.mipmap.rotary_focus);
        //旋钮背景尺寸
        int cellSize = this.getResources().getDimensionPixelSize(R.dimen.dp_100);
        //阴影宽度
        int shaderWidth = this.getResources().getDimensionPixelSize(R.dimen.dp_12);
        // The knob plus a shadow and a gap on both sides. If dp_100 gives 100 px and dp_12 gives
        // 12 px, width is 100 + 24 + 8 = 132.
        width =  cellSize + shaderWidth * 2 + SPACING * 2;
        // 设置背景
        mCircel.setBounds(0, 0, cellSize, cellSize);
        // Moves the knob inward by shadow plus gap so it sits centred in width. The pressed image
        // copies these bounds, so both images draw in the same place.
        mCircel.getBounds().offset(shaderWidth + SPACING, shaderWidth + SPACING);
        mCircelPressed.setBounds(mCircel.copyBounds());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One value serves as both x and y because onMeasure makes the view square.
        int center = getWidth() / 2;
        // save/restore limits the rotation to the knob image, so the label text below stays
        // upright.
        canvas.save();
        canvas.rotate(degrees, center, center);
        if ( isFoucus )
            mCircelPressed.draw(canvas);
        else
            mCircel.draw(canvas);
        canvas.restore();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative and bottom positive, so subtracting their average centres the text
        // vertically. For example, top -17 and bottom 4 give a baseline of center + 6.5.
        int baseline = (int) (center - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(strText , center , baseline, paint);

        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob ignores the gesture and lets other views handle it.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的图片点节点
                mDownPoint.x = (int) event.getX();
                mDownPoint.y = (int) event.getY();
                if (listener != null) {
                    listener.onRotateDown();
                }
                break;
            // angle measures the turn about the view centre from the previous point to this one.
            // The result is added to degrees and then clamped. If degrees is exactly 0, neither
            // branch runs and the reported value is minVelue.
            case MotionEvent.ACTION_MOVE:
                // 累加上次点到当前点转过的角度
                degrees += angle( width / 2, width / 2, mDownPoint.x,
                        mDownPoint.y, event.getX() , event.getY());
                 int nValue = 0;

                // 拖动的角度是顺时针的时候
                if ( degrees  > 0)
                {
                    // 最大值
                    if ( degrees > maxClockwise )
                        degrees = maxClockwise;
                    // 最小值
                    if ( degrees < minClockwise )
                        degrees = minClockwise;
                    int angle = maxClockwise - minClockwise;
                    int valueWidth = maxValue - minVelue;
                    // Integer maths with the defaults: 180° gives (180-60)*480/240 = 240, 60°
                    // gives 0 and 300° gives 480.
                    nValue = (degrees - minClockwise) * valueWidth / angle;
                }

                // 拖动的是逆时针的角度
                if ( degrees < 0 )
                {
                    // 逆时针角度最小值
                    if ( degrees < minAnticlockwise )
                        degrees = minAnticlockwise;
                    // 逆时针角度最大值
                    if ( degrees > maxAnticlockwise )
                        degrees = maxAnticlockwise;
                    // 逆时针角度
                    int angle =  maxAnticlockwise - minAnticlockwise;
                    // 数值范围
                    int valueWidth = maxValue - minVelue;

                    // -300° looks like 60° and -60° like 300°, so they map as those do: -300°
                    // gives 0, -180° gives (-180+300)*480/240 = 240 and -60° gives 480.
                    nValue = (degrees - minAnticlockwise) * valueWidth / angle;


                }

                if ( listener != null )
                {
                    // nValue is relative to the start of the range, so minVelue is added back
                    // before it is reported.
                    listener.onRotateChange(nValue + minVelue);
                }

                // 拖动改变值时 parent 不拦截 ACTION_DOWN 之后的操作
                if ( getParent() != null )
                    getParent().requestDisallowInterceptTouchEvent(true);

                Timber.d("旋转111 ---------" +(nValue + minVelue)+  "旋转度数：" + degrees );

                // Resetting the reference point makes the next MOVE add only the new increment.
                // Without it, the whole turn since DOWN would be added again on every event.
                mDownPoint.x = (int) event.getX();
                mDownPoint.y = (int) event.getY();
                break;
            // Cancel and up both end the drag and notify the listener once.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if ( listener != null )
                {
                    Timber.d("旋转111结束 ---------" +getProgress()+  "旋转度数：" + degrees );

                    listener.onRotateStopChange();
                }
                break;
            default:
                break;
        }

        // 设置当前的角度
        invalidate();
        // Consuming ACTION_DOWN is what lets this view receive the later MOVE and UP events.
        return true;
    }

    /**
     * 以 (cx, cy) 为圆心，从 (xInView, yInView) 转到 (x2, y2) 的角度（度），
     * 逆时针为负；两点之一与圆心重合时返回 -180
     *
     * @param cx
     * @param cy
     * @param xInView
     * @param yInView
     * @param x2
     * @param y2
     * @return 有符号的角度
     */
    public static int angle(float cx, float cy, float xInView, float yInView, float x2, float y2) {
        // Both points become vectors from the centre.
        float fx = xInView - cx;
        float fy = yInView - cy;

        float sx = x2 - cx;
        float sy = y2 - cy;

        float fsqrt = (float) Math.sqrt(fx * fx + fy * fy);
        float ssqrt = (float) Math.sqrt(sx * sx + sy * sy);
        float vResult = fsqrt * ssqrt;
        // If either point coincides with the centre, no direction exists, and -180 is returned
        // instead.
        if (vResult == 0) {
            return -180;
        } else {
            // The dot product divided by the product of the lengths gives the cosine of the
            // unsigned angle.
            float cosvalue = (fx * sx + fy * sy) / vResult;
            float degree = (float) Math.toDegrees((float) Math.acos(cosvalue));
            // 求叉乘
            PointF vsx = new PointF(fx, fy);
            PointF vsy = new PointF(sx, sy);
            // With y growing downward, a positive cross product means clockwise on screen, which
            // matches canvas.rotate. For example, (1,0) to (0,1) gives +90. The cast truncates
            // toward zero.
            return (int) (vsx.x * vsy.y - vsx.y * vsy.x < 0 ? -degree : degree);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, and both dimensions are forced to exactly width.
        int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }




    private String strText = "";
    /**
     * Nothing is redrawn and degrees is left as is. Only later value conversions use the new
     * range.
     */
    public void setValueRange(int minVelue, int maxValue )
    {
        this.minVelue = minVelue;
        this.maxValue = maxValue;
    }
    public void setViewText( String strText )
    {
        this.strText = strText;
        invalidate();
    }

    private boolean isFoucus;
    public void setFocus(boolean isFoucus)
    {
        this.isFoucus = isFoucus;
        invalidate();
    }
    //改变旋钮角度
    public void setProgress( float nValue )
    {
        int valueWidth = maxClockwise - minClockwise;
        int value = maxValue - minVelue;
        // nValue counts from the start of the range, as the reported value does before minVelue is
        // added. With the defaults, 240 maps to 240*240/480 + 60 = 180°.
        degrees = (int) ( nValue * valueWidth / value) + minClockwise;

        invalidate();
    }


    public float getProgress()
    {
        // This is the inverse of setProgress. It is computed in ints, so it is truncated before
        // becoming a float, and it does not include minVelue.
        return ( degrees - minClockwise) * ( maxValue - minVelue ) / ( maxClockwise - minClockwise );
    }

    ////////////////////////////////旋钮划值 监听接口///////////////////////////////////////
    private OnRotateChangedListener listener;

    /**
     * Only one listener is held, and each call replaces it. Passing null stops the callbacks.
     */
    public void setOnRotateChangedListener(OnRotateChangedListener l) {
        this.listener = l;
    }

    /**
     * The callbacks come in gesture order: onRotateDown on press, onRotateChange on each move, and
     * onRotateStopChange on release or cancel.
     */
    public interface OnRotateChangedListener {

        /**
         * 旋转的按钮点击
         */
        void onRotateDown();

        /**
         * 旋转值变化
         *
         * @param value 当前旋钮值
         */
        void onRotateChange(float value);

        /**
         * Rotate 旋转结束
         */
        void onRotateStopChange();

    }
}
