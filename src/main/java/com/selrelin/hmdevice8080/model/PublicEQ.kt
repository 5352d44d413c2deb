/*
 * Serializable EQ band values with defaults. shf_db is a bit field whose top bit is read by
 * shfDbIsOpen and set or cleared by setShfDbValue, and shfDbByteArray expands all eight of its
 * bits into an array of 0s and 1s.
 */
package com.selrelin.hmdevice8080.model

import java.io.Serializable

class PublicEQ : Serializable {
    var freq: Short = 20
    var level: Short = 200
    var bw: Short = 9
    var type: Byte = 0
    var shf_db: Byte = 1

    /**
     * Shifts the signed value right by 7 and keeps bit 0. For example, shf_db = -128 (0x80) gives
     * -128 shr 7 = -1, then -1 and 1 = 1, so the result is true.
     */
    val shfDbIsOpen: Boolean
        get() = shf_db.toInt() shr 7 and 1 == 1

    /**
     * 设置shf_db的值
     * @param isOpen true：高频 ； false：低频
     */
    fun setShfDbValue(isOpen: Boolean) {
        // Only bit 7 changes. For example, 1 becomes 0x81 (the Byte -127), and clearing the bit
        // returns it to 1.
        shf_db = if (isOpen) {
            (shf_db.toInt() or 0x80).toByte()
        } else (shf_db.toInt() and 0x7F).toByte()
    }

    //将shf_db的值赋值给8byte的byte数组
    val shfDbByteArray: ByteArray
        get() {
            // Index i holds bit i of shf_db, with the lowest bit first.
            val baByte = ByteArray(NEED_BYTE_SIZE)
            baByte[0] = (if (shf_db.toInt() and 0x01 == 0x01) 1 else 0).toByte()
            baByte[1] = (if (shf_db.toInt() and 0x02 == 0x02) 1 else 0).toByte()
            baByte[2] = (if (shf_db.toInt() and 0x04 == 0x04) 1 else 0).toByte()
            baByte[3] = (if (shf_db.toInt() and 0x08 == 0x08) 1 else 0).toByte()
            baByte[4] = (if (shf_db.toInt() and 0x10 == 0x10) 1 else 0).toByte()
            baByte[5] = (if (shf_db.toInt() and 0x20 == 0x20) 1 else 0).toByte()
            baByte[6] = (if (shf_db.toInt() and 0x40 == 0x40) 1 else 0).toByte()
            // Clears bits 0–6 and compares with -128. For example, shf_db = -127 masks to -128, so
            // index 7 is 1.
            baByte[7] = (if ((shf_db.toInt() and 0x7f.inv()).toByte() == (-128).toByte()) 1 else 0).toByte()
            return baByte
        }

    companion object {
        const val NEED_BYTE_SIZE = 8
    }
}
