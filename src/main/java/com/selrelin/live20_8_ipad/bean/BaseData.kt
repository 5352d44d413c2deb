/*
 * Contract for beans that serialize their whole state to bytes and reload it.
 */
package com.selrelin.live20_8_ipad.bean

interface BaseData {
    fun getAllData(): ByteArray
    fun refreshAllData(buf: ByteArray)
}
