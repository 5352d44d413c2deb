/*
 * Holds a minimum gain value and a delay value, both starting at zero.
 */
package com.selrelin.live20_8_ipad.bean

class SingleBean {
    var mMinGainValue: Int = 0
    var mDelayValue: Int = 0

    constructor() {
        mMinGainValue = 0
        mDelayValue = 0
    }

}
