/*
 * Encodes a file-browser entry as a 65-byte record: one flag byte followed by a 64-byte name
 * field, and decodes such a record back. Only the flag and the name are written or read;
 * strFilePath and nResourceID are not.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.managers.DataManager

class MusicFileData{
    companion object {
        var DataLen = 65

    }
    var bFile = false          //文件还是目录
    var strName: String? = null//名字
    var strFilePath: String? = null//路径
    var nResourceID = 0//多媒体文件类型

    constructor() {
        bFile = false          //文件还是目录
        strName = null//名字
        strFilePath = null//路径
        nResourceID = 0//多媒体文件类型
    }

    fun getAllData():ByteArray{
        val buf = ByteArray(DataLen)
        buf[0] = if(bFile) 1.toByte() else 0.toByte()
        val nameByte = DataManager.mTransform.StringToByteArray( strName)
        var i = 0
        // Names longer than 64 bytes are cut off. Shorter names leave zero padding: a 10-byte name
        // fills bytes 1 through 10, and bytes 11 through 64 stay zero.
        while (i < 64 && i < nameByte.size) {
            buf[i + 1] = nameByte[i]
            i++
        }
        return buf
    }

    fun getFileName64Bytes():ByteArray{
        val buf = ByteArray(MusicFileData.DataLen -1)
        val nameByte = DataManager.mTransform.StringToByteArray( strName)
        var i = 0
        while (i < 64 && i < nameByte.size) {
            buf[i ] = nameByte[i]
            i++
        }
        return buf
    }
    fun  refreshAllData(buf:ByteArray){
        // Any flag byte other than 1 decodes as false.
        bFile = buf[0].toInt() == 1
        val nameByte = ByteArray(64)
        System.arraycopy(buf,1,nameByte,0,64)
        strName = DataManager.mTransform.ByteArraytoString(nameByte,64)
    }
}
