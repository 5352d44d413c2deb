/*
 * Vertical bar meter made of a black rounded background, a green fill rising from the bottom in
 * proportion to progress out of nMax, and an optional red line one fifth of the way down from the
 * top. setProgress stores the value and posts an invalidate, so it may be called off the UI
 * thread. setRedLineShow and setRedLineHide toggle the line and redraw.
 */
package com.selrelin.live20_8_ipad.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.selrano.kotlinkit.extension.dp

class VerticalProgressBar : View {

    private var width = 0f
    private var height = 0f

    private var progress = 0

    private val nMax = 100f
    private var nMin = 0f

    private lateinit var paint : Paint


    var isRedLine = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defAttr: Int) : super(context, attrs, defAttr)

    init {
        init()
    }

    fun setRedLineHide(){
        isRedLine = false
        invalidate()
    }

    fun setRedLineShow(){
        isRedLine = true
        invalidate()
    }


    private fun init(){
        paint = Paint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The drawing bounds are one pixel smaller than the measured size in each direction.
        width = (measuredWidth -1).toFloat()
        height = (measuredHeight -1).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.rgb(0, 0, 0)
        paint.strokeWidth = dp(1).toFloat();
        canvas.drawRoundRect(0f,0f,width, height,5f, 5f, paint);


        paint.color = Color.rgb(0, 255, 0)

        // Example: height 199 and progress 50 put the fill's top at 99.5, filling the lower half.
        // Progress is not clamped, so a value above 100 gives a negative top.
        val realHeight = height - (progress) / (nMax - nMin) * height

        canvas.drawRoundRect(0f, realHeight, width,height, 5f, 5f, paint);


        if (isRedLine){
            paint.color = Color.RED
            paint.strokeWidth = dp(3).toFloat();
            // The line sits at 20 percent of the height from the top, which marks the 80 percent
            // fill level.
            canvas.drawLine(0f, height * 0.2f, width, height * 0.2f, paint);
        }

        super.onDraw(canvas)
    }

    /**
     * 计算文字宽度
     */
    private fun getTextWidth(str: String): Int {
        val rect = Rect()
        paint.getTextBounds(str, 0, str.length, rect) //这里就可以引用字体的属性了
        return rect.width()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        postInvalidate()
    }
}
