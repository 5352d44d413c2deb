/*
 * Horizontal slider drawn from three stretched images: a grey part left of the value, a blue knob
 * dp(3) wide, and a grey part to its right, which together span the content width. progress holds
 * a value in fMin..fMax, set either by setProgress or by dragging. onTouchEvent maps the finger's
 * x into that range and calls setProgress with the listener flag on, so OnStateChangeListener
 * fires during the drag, and it reports onPanStopTrackingTouch on lift. Every change invalidates,
 * and onDraw rebuilds all geometry from the measured size on each pass.
 */
package com.selrelin.live20_8_ipad.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.selrano.kotlinkit.extension.dp
import com.selrelin.live20_8_ipad.R
import timber.log.Timber

/**
 * 仿IOS声音进度条
 */
class SoundImageProgressBar @JvmOverloads constructor(context: Context? , attrs: AttributeSet? = null) : View(context , attrs) {
    private val TAG = SoundImageProgressBar::class.java.simpleName
    private var fMax = 100f// 最大值
    private var fMin = 0f// 最小值
    private val maxCount = 100f// 默认100等份
    private var mRadius = 0f// 矩形四个角的弧度
    private var sLeft = 0f
    private var sRight = 0f
    private var sTop = 0f
    private var sBottom = 0f
    /**
     * Knob width; it is reassigned to dp(3) on every draw, so a value set from outside is
     * overwritten.
     */
    var sWMiddle = 0f
    private var sWidth = 0f
    private var sHeight = 0f
    private var paintText: Paint? = Paint()//设置文本的画笔

    var h //整个view的高度
            = 0
    var w //整个view的宽度
            = 0
    private val paint = Paint()
    private var linearGradient //进度条渐变
            : LinearGradient? = null
    /**
     * Mirrors setEnabled; while it is false, touches go straight to View's own handling.
     */
    private var isEnable = true


    /**
     * When true, onDraw adds a white outline.
     */
    private var bFocus //是否需要visual效果
            = false


    private val mPaintPoint = Paint()

    private var startX1 = 0f

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Geometry is rebuilt on every draw from the measured size and padding. sWidth leaves out
        // the knob, so the left part, the knob and the right part add up to the content width w.
        h = measuredHeight - paddingBottom - paddingTop
        w = measuredWidth - paddingLeft - paddingRight
        sLeft = paddingLeft.toFloat()
        sRight = (w + paddingLeft).toFloat()
        sTop = paddingTop.toFloat()
        sBottom = h.toFloat() + paddingTop
        sWMiddle = dp(3).toFloat()
        sWidth = sRight - sLeft - sWMiddle
        sHeight = sBottom - sTop


        drawBackground(canvas)
        // The outline starts at the view origin and is w by h, the content size, with a corner
        // radius of 3.
        if (bFocus) {
            paint.color = Color.rgb(255, 255, 255)
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(
                0f, 0f, w.toFloat(), h.toFloat(), 3f, 3f,
                paint
            )
        }
    }

    /**
     * Value in fMin..fMax; drawing does not clamp it, so a value outside the range pushes the knob
     * off the track.
     */
    var progress = 0f
    private fun drawBackground(canvas: Canvas) {
        if (null == paintText) {
            paintText = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        }
        paintText!!.color = Color.WHITE
        paintText!!.textAlign = Paint.Align.LEFT
        // The value is mapped to pixels on the track, for example progress 50 in a 0..100 range on
        // a 300px sWidth gives 150px.
        val progress = (this.progress - fMin) * sWidth / (fMax - fMin)


        //绘制左进度条
        var bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.progres_grey_left)
        var bmWidth = bitmap.width
        var bmHeight = bitmap.height

        // Example: a 309px content width with a 9px knob gives sWidth 300. Progress 50 in 0..100
        // then maps to 150px, so the left part is 150px wide, the knob covers 150..159 and the
        // right part takes the remaining 150px.
        var scaleWidh = (progress) / bmWidth
        val scaleHeight = sHeight / bmHeight
        // A piece less than one pixel wide or tall is skipped, for example the left part at
        // minimum progress, so no empty scaled bitmap is created.
        if (progress >= 1 && sHeight >= 1) {
            var matrix = Matrix()
            matrix.postScale(scaleWidh, scaleHeight)
            canvas.drawBitmap(
                Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true
                ), sLeft, sTop, null
            )
        }


        //绘制中间快
        bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.pan_blue_middle)
        bmWidth = bitmap.width
        bmHeight = bitmap.height

        scaleWidh = sWMiddle / bmWidth
        val scaleHeight1 = sHeight / bmHeight
        // The knob is drawn right where the left part ends, at sLeft plus the mapped progress.
        if (sWMiddle >= 1 && sHeight >= 1) {
            var matrix1 = Matrix()
            matrix1.postScale(scaleWidh, scaleHeight1)
            canvas.drawBitmap(
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix1,
                    true
                ), sLeft + progress, sTop, null
            )
        }


        //绘制右进度条
        bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.progres_grey_right
        )
        bmWidth = bitmap.width
        bmHeight = bitmap.height

        // The right part fills whatever sWidth the left part leaves over and starts just after the
        // knob.
        scaleWidh = (sWidth - progress) / bmWidth
        val scaleHeight2 = sHeight / bmHeight
        if (sWidth - progress >= 1 && sHeight >= 1) {
            val matrix2 = Matrix()
            matrix2.postScale(scaleWidh, scaleHeight2)
            canvas.drawBitmap(
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix2,
                    true
                ),
                sLeft + progress + sWMiddle,
                sTop,
                null
            )
        }

    }

    private fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    private fun sp2px(sp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics).toInt()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view, or one with isTouchSwitch off, ignores drags and hands the event to
        // View's default handling.
        if (!isEnable) return super.onTouchEvent(event)
        if(!isTouchSwitch) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // DOWN only records the start x. The value changes on the first MOVE, so a tap
                // without movement reports the unchanged progress on UP.
                startX1 = event.x
                Timber.d(TAG + "  按下 " + event.x + "   " + event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // The finger position within the padding is turned into a value of fMin..fMax, and
                // is clamped at both ends.
                var tempRadio = (event.x - paddingLeft) / (width - paddingLeft - paddingRight)
                if (tempRadio < 0) tempRadio = 0f
                if (tempRadio > 1) tempRadio = 1f
                // Example: with range 0..100, 20px left padding, a 200px track and the finger at x
                // 70, the ratio is 0.25 and the value is 25.
                val progress = fMin + tempRadio * (fMax - fMin)
                setProgress(progress , true)
                // Stops parents such as scrolling containers from taking over the gesture once
                // dragging has started.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                Timber.d(TAG + "  抬起  " + event.x + "   " + event.y)
                // Reports the last stored value, whether it came from dragging or from
                // setProgress.
                this.onpanStateChangeListener?.onPanStopTrackingTouch(
                    this,
                    progress
                )


                startX1 = 0f
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> Timber.d(TAG + "  取消  " + event.x + "   " + event.y)
        }
        // The return value comes from View.onTouchEvent, which claims the gesture only when the
        // view is clickable; MOVE and UP events after DOWN arrive only if the gesture was claimed.
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isEnable = enabled
    }

    /**
     * Checked on each touch; false ignores drags without disabling the view.
     */
    var isTouchSwitch = true
        set(isTouchSwitch){
            field = isTouchSwitch
        }

    fun setOnTouchSwitch(isTouchSwitch: Boolean) {
        this.isTouchSwitch = isTouchSwitch
    }


    fun setOnPanStateChangeListener(onStateChangeListener: OnPanStateChangeListener?) {
        this.onpanStateChangeListener = onStateChangeListener
    }

    interface OnPanStateChangeListener {
        fun OnStateChangeListener(view: View, progress: Float)
        fun onPanStopTrackingTouch(view: View, progress: Float)
    }

    protected var onpanStateChangeListener: OnPanStateChangeListener? = null

    /**
     * 设置当前进度值
     */
    fun setProgress(progress: Float,  isOnChangeListener : Boolean = false) {
        // Stored without clamping. OnStateChangeListener fires only when isOnChangeListener is
        // true, so updates made in code are silent by default.
        this.progress = progress
        if (isOnChangeListener)
            this.onpanStateChangeListener?.OnStateChangeListener(this, progress)
        invalidate()
    }

    /**
     * 设置进度范围（最小值和最大值）
     */
    fun setRange(min: Float, max: Float) {
        // fMax must differ from fMin, because both drawing and dragging divide by their
        // difference; the current progress is kept as is, not rescaled to the new range.
        fMin = min
        fMax = max
        invalidate()
    }

    /**
     * 设置是否可获焦
     */
    fun setFocus(focus: Boolean) {
        bFocus = focus
        invalidate()
    }

}
