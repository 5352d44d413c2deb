/*
 * Pairs a channel type, which defaults to IN_1_8, with a channel bean that starts null.
 */
package com.selrelin.live20_8_ipad.bean.even

import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean

class EventEqEditBean {
    var mChType:CH_TYPE = CH_TYPE.IN_1_8
    var mBean:ChBaseBean? = null
}
