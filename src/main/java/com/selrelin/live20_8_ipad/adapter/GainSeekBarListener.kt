/*
 * Reports gain slider moves by position and percentage, plus channel type while changing.
 */
package com.selrelin.live20_8_ipad.adapter

import com.selrelin.live20_8_ipad.bean.CH_TYPE

interface GainSeekBarListener {
    fun onSeekBarRangeChanged(position: Int, percentage: Float, chType: CH_TYPE)

    fun onSeekBarRangeStop(position: Int, percentage: Float)

}
