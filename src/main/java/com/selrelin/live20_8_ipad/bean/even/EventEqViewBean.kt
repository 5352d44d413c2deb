/*
 * Pairs a channel type, which defaults to IN_1_8, with a filter that starts null.
 */
package com.selrelin.live20_8_ipad.bean.even

import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.oscilloscope.FILTER

class EventEqViewBean {
    var mChType:CH_TYPE = CH_TYPE.IN_1_8
    var mFilter:FILTER? = null
}
