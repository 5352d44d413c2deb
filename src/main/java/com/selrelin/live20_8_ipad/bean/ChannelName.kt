/*
 * Packs a channel's color and name into a fixed 16-byte record for the BaseData contract, and
 * unpacks such a record back into the fields.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.managers.DataManager

class ChannelName : BaseData {

    companion object {
        const val NameLen = 14
        const val DATA_LEN = 16
    }

    var color: Short = 9
    var name: ByteArray = ByteArray(NameLen)

    override fun getAllData(): ByteArray {
        val buf = ByteArray(DATA_LEN)
        var mIndex = 0
        val shortByte = DataManager.mTransform.ShortToByteArray(color)
        // Bytes 0 and 1 hold color as converted by DataManager.mTransform, and the 14-byte name
        // fills bytes 2 through 15.
        System.arraycopy(shortByte, 0, buf, 0, 2)
        mIndex += shortByte.size

        System.arraycopy(name, 0, buf, mIndex, name.size)
        mIndex += name.size
        return buf
    }

    override fun refreshAllData(buf: ByteArray) {
        var mIndex = 0
        val ShortLen = 2
        val colorBuf = ByteArray(ShortLen)
        System.arraycopy(buf, 0, colorBuf, 0, colorBuf.size)
        mIndex += colorBuf.size
        color = DataManager.mTransform.ByteArrayToShort(colorBuf)

        // buf must hold at least 16 bytes or arraycopy throws. The name array is overwritten in
        // place rather than replaced.
        System.arraycopy(buf, mIndex, name, 0, name.size)
        mIndex += name.size
    }

}
