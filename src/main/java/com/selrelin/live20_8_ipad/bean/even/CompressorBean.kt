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
        // Eight-byte record: threshold in bytes 0-1, then attack, decay, ratio, gain, a spare byte
        // and enable in bytes 2-7.
        var _data = ByteArray(8)
        var temp1:Int = 0
        var temp1_Array:ByteArray = DataManager.mTransform.ShortToByteArray(lim_exp_threshold)
        System.arraycopy(temp1_Array, 0, _data, temp1, 2)
        temp1 += temp1_Array.size

        _data[temp1++]=lim_exp_attack
        _data[temp1++]=lim_exp_decay
        // Only the low 8 bits of the ratio are sent; a ratio of 0x101 goes out as 0x01.
        _data[temp1++] = (lim_exp_ratio and 0xff).toByte()
        _data[temp1++]=lim_gain
        _data[temp1++]=empty
        _data[temp1++]=lim_enable
        return _data
    }

    /**
     * Expects at least 8 bytes in the same order getAllData writes them; a shorter buffer throws.
     */
    override fun refreshAllData(buf: ByteArray) {
        var temp1:Int = 0
        var temp1_Array:ByteArray = ByteArray(2)
        // Byte order of the threshold is decided by mTransform, and must match the one used in
        // getAllData.
        System.arraycopy(buf, temp1, temp1_Array, 0,2)
        lim_exp_threshold = DataManager.mTransform.ByteArrayToShort(temp1_Array)
        temp1+=2
        lim_exp_attack = buf[temp1++]
        lim_exp_decay = buf[temp1++]
        // The byte is sign-extended, so a stored 0xFF reads back as -1, not 255; values above 0x7F
        // do not round-trip.
        lim_exp_ratio = (buf[temp1++]).toInt()
        lim_gain = buf[temp1++]
        empty = buf[temp1++]
        lim_enable = buf[temp1++]
    }
}
