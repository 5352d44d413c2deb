/*
 * Draws a vertical level meter made of a black background rectangle, a fill image that rises from
 * the bottom, and a thin blue bar on top of the fill. The fill's height is the content height
 * times mProgressList. setProgress stores that fraction and the selected flag, which picks the
 * blue or grey fill image, then invalidates so draw repaints. Content sizes come from onMeasure,
 * so the drawing only fits once an exact width has been measured. Both images are turned a quarter
 * turn by adjustPhotoRotation before being scaled to the content width.
 */
package com.selrelin.live20_8_ipad.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrano.kotlinkit.extension.dp
import com.selrelin.live20_8_ipad.R
import timber.log.Timber

/**
 * 上方滚动条
 */
class MainTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var mWidth: Float = 0f
    private var mHeight: Float = 0f
    /**
     * Starts at dp(6) and is replaced by the content width once onMeasure sees an exact width.
     */
    private var mChWidth: Float = dp(6).toFloat()
    private var mChHeight: Float = 0f
    /**
     * Fraction of the content height to fill, where 1 fills it completely; nothing here clamps it.
     */
    var mProgressList : Float = 0f
    var mIsSelect : Boolean = false       //当前是否选中

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Sizes are taken only for an EXACTLY width, and the height is then read from its spec
        // whatever its mode; otherwise the earlier values stay, at first zero height and a dp(6)
        // width.
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec)) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
            mHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
            mChWidth = (mWidth - paddingLeft - paddingRight)
            mChHeight = (mHeight - paddingBottom - paddingTop)
        }
    }

    fun setProgress(progress : Float , sel : Boolean){
       mProgressList = progress
        mIsSelect = sel
        Timber.d("刷新进度 $sel")
        invalidate()
    }

    /**
     * Runs after super.draw, so everything here paints over the view's own background.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //背景
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 5f
        paint.textAlign = Paint.Align.CENTER
        paint.color = ContextCompat.getColor(context , R.color.black)
        canvas.drawRect(RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            mWidth - paddingRight,
            mHeight - paddingBottom
        ), paint)

        //前进度图片  蓝色
        var ch : Bitmap = if (mIsSelect){
            BitmapFactory.decodeResource(resources, R.drawable.progres_blue_right)
        }else{
            BitmapFactory.decodeResource(resources, R.drawable.progres_grey_right)
        }

        ch = adjustPhotoRotation(ch , 90)

        // Example: mChHeight 200 and mProgressList 0.25 give a 50px fill, which is drawn at
        // mHeight - 50 so that it ends on the view's bottom edge.
        val objectHeight = mChHeight * mProgressList//进度条高度
        val wScale = mChWidth / ch.width
        val hScale = objectHeight / ch.height
        val matrix = Matrix()
        matrix.postScale(wScale, hScale)
        var img : Bitmap? = null
        // If creating the scaled bitmap throws, img stays null, so no fill is drawn and the marker
        // bar falls back to dp(3) above the bottom.
        try {
            img = Bitmap.createBitmap(ch, 0, 0, ch.width, ch.height, matrix, true)
        } catch (e: Exception) {
            Timber.e("创建图片异常")
        }
        img?.let{
            canvas.drawBitmap(it , paddingLeft.toFloat() , mHeight - it.height, null)
        }


        //中心点圆点蓝色
        var middle = BitmapFactory.decodeResource(resources, R.mipmap.pan_blue_middle)
        middle = adjustPhotoRotation(middle , 90)
        val lwScale = mChWidth / middle.width
        val lhScale = dp(3).toFloat() / middle.height
        val lMatrix = Matrix()
        lMatrix.postScale(lwScale, lhScale)
        val bitmap = Bitmap.createBitmap(middle, 0, 0, middle.width, middle.height, lMatrix, true)
        // The bar's top lines up with the top of the fill, so the bar covers the fill's upper
        // dp(3); with no fill it rests on the bottom edge.
        val height = if(img == null) mHeight - dp(3) else mHeight - img.height
        canvas.drawBitmap(bitmap , paddingLeft.toFloat() , height , null)



    }

    /**
     * 调整图片方向
     */
    private fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int): Bitmap {
        // Rotates about the centre, then shifts the image so it lands inside a new bitmap whose
        // width and height are swapped.
        val matrix = Matrix()
        matrix.setRotate(
            orientationDegree.toFloat(), bm.width.toFloat() / 2,
            bm.height.toFloat() / 2
        )
        val targetX: Float
        val targetY: Float
        // For 90 degrees the target offset (bm.height, 0) sends corner (0,0) to (height,0) and
        // corner (width,height) to (0,width), so the rotated image fills the new bitmap exactly;
        // any other angle uses (height, width) as the offset.
        if (orientationDegree == 90) {
            targetX = bm.height.toFloat()
            targetY = 0f
        } else {
            targetX = bm.height.toFloat()
            targetY = bm.width.toFloat()
        }
        val values = FloatArray(9)
        matrix.getValues(values)
        val x1 = values[Matrix.MTRANS_X]
        val y1 = values[Matrix.MTRANS_Y]
        // Replaces the translation produced by the centred rotation with the target offset.
        matrix.postTranslate(targetX - x1, targetY - y1)
        val canvasBitmap =
            Bitmap.createBitmap(bm.height, bm.width, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        val canvas = Canvas(canvasBitmap)
        canvas.drawBitmap(bm, matrix, paint)
        return canvasBitmap
    }


}
