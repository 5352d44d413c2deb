/*
 * Converts a limiter setting to and from an 8-byte array: getAllData writes the fields in a fixed
 * order and refreshAllData reads them back from the same offsets, so the two methods must change
 * together.
 */
package com.selrelin.live20_8_ipad.bean.even

import com.selrelin.live20_8_ipad.bean.BaseData
import com.selrelin.live20_8_ipad.managers.DataManager

class CompressorBean : BaseData {

    var lim_exp_threshold:Short = 360

    var lim_exp_attack:Byte = 0x03
    var lim_exp_decay:Byte = 0
    var lim_exp_ratio:Int = 0x01
    var lim_gain:Byte = 0x00
    var empty:Byte = 0x00
    var lim_enable:Byte = 0

    override fun getAllData(): ByteArray {
        // The size is 2 threshold bytes plus six single-byte fields, so adding a field needs a
        // larger array.
        var data = ByteArray(8)
        var offset:Int = 0
        var thresholdBytes:ByteArray = DataManager.mTransform.ShortToByteArray(lim_exp_threshold)
        System.arraycopy(thresholdBytes, 0, data, offset, 2)
        offset += thresholdBytes.size

        data[offset++]=lim_exp_attack
        data[offset++]=lim_exp_decay
        // Only the low 8 bits of ratio are stored, so 0x101 is written as 0x01.
        data[offset++] = (lim_exp_ratio and 0xff).toByte()
        data[offset++]=lim_gain
        data[offset++]=empty
        data[offset++]=lim_enable
        return data
    }

    override fun refreshAllData(buf: ByteArray) {
        var offset:Int = 0
        var thresholdBytes:ByteArray = ByteArray(2)
        System.arraycopy(buf, offset, thresholdBytes, 0,2)
        lim_exp_threshold = DataManager.mTransform.ByteArrayToShort(thresholdBytes)
        offset+=2
        lim_exp_attack = buf[offset++]
        lim_exp_decay = buf[offset++]
        // The byte widens with its sign, so a stored 0xFF reads back as -1.
        lim_exp_ratio = (buf[offset++]).toInt()
        lim_gain = buf[offset++]
        empty = buf[offset++]
        lim_enable = buf[offset++]
    }
}
