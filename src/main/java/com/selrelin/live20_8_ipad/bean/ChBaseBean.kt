/*
 * Defines the serializable state that every channel kind shares: gains, bus gain byte arrays, mute
 * and monitor flags, EQ bands, crossover, delay and compressor settings. Subclasses supply the
 * byte encodings through callbacks that return the payload together with its command byte. They
 * also map bus gains to and from fader positions. initEqData fills default EQ bands from
 * Constants.LIVE20_8_FRE.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.bean.even.CompressorBean
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.oscilloscope.EQ
import com.selrelin.live20_8_ipad.oscilloscope.Xover
import java.io.Serializable

/**
 * 所有通道基类数据
 */
abstract class ChBaseBean :Serializable{


    abstract var mChType: CH_TYPE

    abstract val mChTitleName: String
    abstract val mChNameImage: Int
    abstract var mChSoundImageValue: Int?//声源图片
    abstract var mChPosition: Int

    abstract var mChGainValue: Int
    abstract var mChGainTrim: Int?
    abstract var mChNoiseGain: Int?//噪音
    abstract var mChLRBusGain:ByteArray //LR增益
    abstract var mChBusGain:ByteArray//总线增益FX,AUX,GROUP

    abstract var mChMute: Boolean
    abstract var mChMuteGroup: Boolean
    abstract var mChMonitor: Boolean
    abstract var mChPhase: Boolean?//相位
    abstract var mChVoltV: Boolean?//+48V

    abstract val mChEq: Array<EQ>//eq
    abstract var mChXover: Xover //x over 数据
    abstract var mChDelay: Int
    abstract var mChCustomName: String

    abstract var mCompressorBean: CompressorBean?

    var mChByPass = false

    var mLevel: Int = 0

    var mRightLevel: Int = 0

    /**
     * 获取自定义名字数据
     */
    abstract fun getChCustomNameByte(result: (data: ByteArray, bytesCmd: Byte) -> Unit)

    /**
     * 按ID获取数据
     */
    abstract fun getByIdDataByte(idNum: Int, result: (data: ByteArray, bytesCmd: Byte) -> Unit)

    /**
     * 需要显示所有总线的增益数据时候
     * INT 增益值
     * STRING ICON NAME
     * INT   对应发送pos
     */
    abstract fun getChAllBusGain(result: (faderGain: ArrayList<Int>, nameList: ArrayList<String>, picID: ArrayList<Int>) -> Unit)
    /**
     * 保存单个fader bytes 数据位置信息 从base fader bytes 索引以0开始得到pos
     */
    abstract fun saveChAllBusGain(value:Int, busPosition:Int)
    /**
     * 保存单个fader bytes 数据位置信息 从0开始
     */
    abstract fun saveChAllBusFaderState(faderStateList:ArrayList<Int>, busPosition:Int)
    /**
     * 更新示波器界面用的数据
     */
    open fun upDataOscilloscopeData() {
    }

    /**
     * 只初始化EQ基本数据
     */
    fun initEqData() {
        // The last slot of mChEq is skipped. With 6 slots, indices 0 through 4 are reset and index
        // 5 is left as it was. With 0 or 1 slot, nothing is reset. LIVE20_8_FRE must hold at least
        // size minus 1 entries.
        for (i in 0..mChEq.size - 2) {//只需要初始格式数据就可以了
            val eq = EQ()
            eq.freq = Constants.LIVE20_8_FRE[i]//频率
            eq.type = 2//类型
            eq.gain = 200//增益
            // Each band gets a new EQ object, so references taken to the old bands no longer point
            // into mChEq.
            mChEq[i] = eq
        }
    }
}
