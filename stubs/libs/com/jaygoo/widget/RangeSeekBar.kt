// A small replacement for the jaygoo RangeSeekBar library (com.jaygoo.widget), which no registry
// here serves, with only the members this app calls.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Single-thumb seek bar, left (minimum) to right (maximum); only the left thumb exists.
 * - A drag starts with a DOWN on the thumb (within max(thumb length / 2, 24dp) of its centre along
 *   the bar, anywhere across it). It calls onStartTrackingTouch, then onRangeChanged with
 *   isFromUser = true each time the value changes (whole steps from minProgress), then
 *   onStopTrackingTouch on UP/CANCEL. A DOWN elsewhere is not consumed.
 * - The thumb keeps the finger's offset from its centre, so a DOWN on the centre followed by a
 *   MOVE to a point puts the centre there.
 * - setProgress/setProgressLeft only move the thumb: they never call the listener, so refreshing a
 *   bar from the model sends nothing.
 * - The thumb spans the bar from centre = padding + thumb length / 2 at the minimum end to the same
 *   inset at the maximum end.
 */
open class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Overridden by [VerticalRangeSeekBar]: the bar runs bottom (minimum) to top (maximum). */
    protected open val isVertical: Boolean
        get() = false

    /**
     * Only a left thumb exists in this stub, unlike the library, which also has a right thumb for
     * its two-thumb range mode.
     */
    val leftSeekBar = SeekBar(this)

    var minProgress = 0f
        private set
    var maxProgress = 100f
        private set

    /** Whether the progress and range are saved and restored with the view's instance state. */
    var isRestore = true

    private var mListener: OnRangeChangedListener? = null
    private var mDragging = false
    private var mDragOffset = 0f

    private val mDensity = resources.displayMetrics.density
    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF4A4A4A.toInt() }
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2C9BF0.toInt() }
    private val mThumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE0E0E0.toInt() }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        mListener = listener
    }

    /** Sets the range; the current progress is clamped into it. */
    fun setRange(min: Float, max: Float) {
        minProgress = min
        // A max below min is raised to min here, leaving an empty range where every value clamps
        // to min. The library's setRange instead throws IllegalArgumentException when max is not
        // greater than min.
        maxProgress = max(min, max)
        leftSeekBar.progress = clamp(leftSeekBar.progress)
        invalidate()
    }

    /** Moves the thumb without calling the listener. */
    fun setProgress(value: Float) = setProgress(value, false)

    /**
     * Moves the thumb to [value] (clamped to the range). The listener is called (onRangeChanged
     * with isFromUser = false) only when [notify] is true; every caller in this app passes false.
     */
    fun setProgress(value: Float, notify: Boolean) {
        leftSeekBar.progress = clamp(value)
        invalidate()
        if (notify) mListener?.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, false)
    }

    /** Same as setProgress(value.toFloat(), false). */
    fun setProgressLeft(value: Int) = setProgress(value.toFloat(), false)

    private fun clamp(value: Float) = min(max(value, minProgress), maxProgress)

    private fun dp(value: Float) = value * mDensity

    private fun mainSize() = if (isVertical) height else width

    private fun crossSize() = if (isVertical) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom

    private fun padStart() = if (isVertical) paddingTop else paddingLeft

    private fun padEnd() = if (isVertical) paddingBottom else paddingRight

    /** Thumb size across the bar before fitting: the drawable's, or a 20dp default. */
    private fun wantedThumbCross(): Float {
        val intrinsic = leftSeekBar.thumbDrawable?.let { if (isVertical) it.intrinsicWidth else it.intrinsicHeight }
        return if (intrinsic != null && intrinsic > 0) intrinsic.toFloat() else dp(20f)
    }

    /** Thumb size across the bar, shrunk to fit. */
    private fun thumbCross() = min(wantedThumbCross(), max(crossSize(), 1).toFloat())

    /** Thumb size along the bar, keeping the drawable's aspect ratio. */
    private fun thumbLength(): Float {
        val d = leftSeekBar.thumbDrawable ?: return thumbCross()
        val cross = if (isVertical) d.intrinsicWidth else d.intrinsicHeight
        val along = if (isVertical) d.intrinsicHeight else d.intrinsicWidth
        return if (cross > 0 && along > 0) along * thumbCross() / cross else thumbCross()
    }

    private fun trackStart() = padStart() + thumbLength() / 2

    private fun trackEnd() = max(mainSize() - padEnd() - thumbLength() / 2, trackStart())

    private fun fraction(): Float {
        val span = maxProgress - minProgress
        return if (span <= 0f) 0f else (leftSeekBar.progress - minProgress) / span
    }

    /** Thumb centre along the bar (x, or y for the vertical bar). */
    private fun thumbCenter(): Float {
        val f = if (isVertical) 1f - fraction() else fraction()
        return trackStart() + f * (trackEnd() - trackStart())
    }

    private fun valueAt(center: Float): Float {
        val length = trackEnd() - trackStart()
        var f = if (length <= 0f) 0f else min(max((center - trackStart()) / length, 0f), 1f)
        if (isVertical) f = 1f - f
        return clamp(minProgress + (f * (maxProgress - minProgress)).roundToInt())
    }

    private fun dragTo(center: Float) {
        val value = valueAt(center)
        if (value == leftSeekBar.progress) return
        leftSeekBar.progress = value
        invalidate()
        mListener?.onRangeChanged(this, value, value, true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val pos = if (isVertical) event.y else event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (abs(pos - thumbCenter()) > max(thumbLength() / 2, dp(24f))) return false
                mDragging = true
                mDragOffset = pos - thumbCenter()
                parent?.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                mListener?.onStartTrackingTouch(this, true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!mDragging) return false
                dragTo(pos - mDragOffset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!mDragging) return false
                if (event.actionMasked == MotionEvent.ACTION_UP) dragTo(pos - mDragOffset)
                mDragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                isPressed = false
                mListener?.onStopTrackingTouch(this, true)
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val cross = max(wantedThumbCross(), dp(24f)).toInt()
        val along = dp(160f).toInt()
        val w = (if (isVertical) cross else along) + paddingLeft + paddingRight
        val h = (if (isVertical) along else cross) + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mid = if (isVertical) paddingLeft + crossSize() / 2f else paddingTop + crossSize() / 2f
        val half = dp(2f)
        val start = trackStart()
        val end = trackEnd()
        val center = thumbCenter()
        // The filled part runs from the minimum end to the thumb.
        val fillStart = if (isVertical) center else start
        val fillEnd = if (isVertical) end else center
        if (isVertical) {
            canvas.drawRect(mid - half, start, mid + half, end, mTrackPaint)
            canvas.drawRect(mid - half, fillStart, mid + half, fillEnd, mProgressPaint)
        } else {
            canvas.drawRect(start, mid - half, end, mid + half, mTrackPaint)
            canvas.drawRect(fillStart, mid - half, fillEnd, mid + half, mProgressPaint)
        }
        val cross = thumbCross() / 2
        val along = thumbLength() / 2
        val drawable = leftSeekBar.thumbDrawable
        if (drawable == null) {
            if (isVertical) canvas.drawCircle(mid, center, cross, mThumbPaint)
            else canvas.drawCircle(center, mid, cross, mThumbPaint)
        } else {
            if (isVertical) {
                drawable.setBounds((mid - cross).toInt(), (center - along).toInt(), (mid + cross).toInt(), (center + along).toInt())
            } else {
                drawable.setBounds((center - along).toInt(), (mid - cross).toInt(), (center + along).toInt(), (mid + cross).toInt())
            }
            drawable.draw(canvas)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        if (!isRestore) return superState
        return Bundle().apply {
            putParcelable(KEY_SUPER, superState)
            putFloat(KEY_MIN, minProgress)
            putFloat(KEY_MAX, maxProgress)
            putFloat(KEY_PROGRESS, leftSeekBar.progress)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is Bundle || !state.containsKey(KEY_PROGRESS)) {
            super.onRestoreInstanceState(state)
            return
        }
        @Suppress("DEPRECATION")
        super.onRestoreInstanceState(state.getParcelable(KEY_SUPER))
        setRange(state.getFloat(KEY_MIN), state.getFloat(KEY_MAX))
        setProgress(state.getFloat(KEY_PROGRESS), false)
    }

    private companion object {
        const val KEY_SUPER = "range_seek_bar_super"
        const val KEY_MIN = "range_seek_bar_min"
        const val KEY_MAX = "range_seek_bar_max"
        const val KEY_PROGRESS = "range_seek_bar_progress"
    }
}

/** The (left) thumb of a [RangeSeekBar]: its progress and its image. */
class SeekBar internal constructor(private val bar: RangeSeekBar) {

    var progress = 0f
        internal set

    internal var thumbDrawable: Drawable? = null
        private set

    /** Draws the thumb with this drawable (intrinsic aspect ratio, shrunk to fit across the bar). */
    fun setThumbDrawableId(@DrawableRes drawableId: Int) {
        thumbDrawable = ContextCompat.getDrawable(bar.context, drawableId)
        bar.requestLayout()
        bar.invalidate()
    }
}
