/*
 * Constraint layout that drops to half opacity while pressed, restores full opacity on lift or
 * cancel, and calls onClickCall when the finger lifts.
 */
package com.selrelin.live20_8_ipad.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 预设控件
 */
@SuppressLint("CustomViewStyleable")
class PreConstraintLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttr: Int = 0) : ConstraintLayout(context , attributeSet , defAttr) {

    var onClickCall : ((View) -> Unit)? = null

    /**
     * Handling this in dispatchTouchEvent sees each event before the children do, and super is
     * still called so children and normal click handling keep working; the callback fires on every
     * ACTION_UP that reaches this layout, wherever the finger was lifted.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        when(action){
            MotionEvent.ACTION_DOWN -> {
                alpha = 0.5f
            }
            MotionEvent.ACTION_UP -> {
                alpha = 1.0f
                onClickCall?.invoke(this)
            }
            MotionEvent.ACTION_CANCEL -> {
                alpha = 1.0f
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
