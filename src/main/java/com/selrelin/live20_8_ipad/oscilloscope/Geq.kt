/*
 * Holds one band level as a Short and converts it to and from a DataLen-byte array with
 * DefData.Trans. oldLevel keeps the level saved by setByPass so that bypass can be undone.
 */
package com.selrelin.live20_8_ipad.oscilloscope

class Geq() {
    companion object {
        //Geq 接口使用的数据结构总长度
        const val DataLen = 2
    }

    var level: Short = 0
    var oldLevel: Short = 0

    /**
     * 获取该类的所有数据  长度为 DataLen
     */
    fun getAllData(): ByteArray {
        val temp = ByteArray(DataLen)
        val dst_pos = 0
        val src_pos = 0
        val data: ByteArray = DefData.Trans.ShortToByteArray(level)
        // Copies DataLen bytes, so ShortToByteArray must return at least 2 bytes.
        System.arraycopy(data, src_pos, temp, dst_pos, DataLen)
        return temp
    }

    /**
     * 使用字节数组刷新该类的所有设置
     * @param buf
     */
    fun refreshAllData(buf: ByteArray) {
        val temp = ByteArray(2)
        val src_pos = 0
        // buf must hold at least 2 bytes; only the first two are read, and oldLevel is left
        // unchanged.
        System.arraycopy(buf, src_pos, temp, 0, temp.size)
        level = DefData.Trans.ByteArrayToShort(temp)
    }

    /**
     * 设置 Bypass
     * @param isByPass
     */
    fun setByPass(isByPass: Boolean) {
        // Example: with level 150, bypass on sets oldLevel to 150 and level to 200; bypass off
        // restores level to 150 and sets oldLevel to 200.
        if (isByPass) {
            oldLevel = level
            level = 200.toShort()
        } else {
            level = oldLevel
            oldLevel = 200.toShort()
        }
    }

    /**
     * 复位 level
     */
    fun resetData() {
        level = 200.toShort()
    }
}
