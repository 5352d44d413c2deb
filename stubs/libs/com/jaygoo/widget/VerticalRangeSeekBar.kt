// A small replacement for the jaygoo RangeSeekBar library (com.jaygoo.widget), which no registry
// here serves, with only the members this app calls.
package com.jaygoo.widget

import android.content.Context
import android.util.AttributeSet

/** The app's fader: a [RangeSeekBar] laid out bottom (minimum) to top (maximum). */
class VerticalRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RangeSeekBar(context, attrs, defStyleAttr) {

    override val isVertical: Boolean
        get() = true
}
