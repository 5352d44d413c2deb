/*
 * Holds the player status and the current file name. Only those two are serialized, as a 65-byte
 * record: the status byte, then the 64-byte name. playMode, the path, record time and progress
 * fields are not part of the record.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.managers.DataManager

/**
 * 当前播放状态
 */
class PlayerData {

    var playStatue:Byte = 1
    var playMode: Byte = 0

    var strCurShowPath: String? = null//当前文件UI上显示的路径

    var mRecordTime: Int = 0

    var mProgress : Int = 0
    var mOverallProgress = 0
    /**
     * 当前播放文件名字
     */
    var filename = ByteArray(NameLen)


    companion object {
        const val PathLen = 128
        const val NameLen = 64
        const val DataLen = NameLen + 1
    }

    fun getCurPlayFileName():String{
        return DataManager.mTransform.ByteArraytoString(filename, filename.size)
    }

    fun setCurPlayFileName(newFile:ByteArray){
        // A newFile longer than 64 bytes makes arraycopy throw. A shorter one overwrites only the
        // front of filename, so trailing bytes of the previous name remain.
        System.arraycopy( newFile,0,filename,0,newFile.size)
    }

    fun getAllData():ByteArray{
        val buf = ByteArray(DataLen)
        buf[0] = playStatue
        System.arraycopy( filename,0,buf,1,filename.size)
        return buf
    }

    fun refreshAllData(buf:ByteArray){
        playStatue = buf[0]

        System.arraycopy( buf,1,filename,0,filename.size)
    }
}
