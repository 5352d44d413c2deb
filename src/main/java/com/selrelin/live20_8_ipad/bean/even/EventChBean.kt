/*
 * Holds a channel number, a message string, and two lists of channel beans and filters that start
 * empty.
 */
package com.selrelin.live20_8_ipad.bean.even

import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.oscilloscope.FILTER

class EventChBean {

    var mCh:Int = 0
    var mess:String = ""
    var mBeanList:ArrayList<ChBaseBean> = ArrayList<ChBaseBean>()
    var mFilterList:ArrayList<FILTER> = ArrayList<FILTER>()
}
