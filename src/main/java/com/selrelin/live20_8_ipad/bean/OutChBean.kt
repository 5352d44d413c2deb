/*
 * Holds one output channel (AUX, GROUP or L&R) as fields that mirror an 88-byte record, and maps
 * them to the UI-facing properties of ChBaseBean. getAllData packs the record in a fixed order and
 * refreshAllData reads it back in the same order. The order is a 16-byte color/name header from
 * mColorName, then 8 name bytes, level, delay and mute fields, 5 EQ bands of 8 bytes, 3 bus-select
 * bytes and 5 bus gains. getByIdDataByte and upDataByIdData move the same fields as 8-byte blocks
 * keyed by the ID constants. When EQ data arrives, upDataOscilloscopeData copies bands into
 * DefData.OutFilter at mPosition, so mPosition must be set before data is loaded.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.bean.even.CompressorBean
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.EQ
import com.selrelin.live20_8_ipad.oscilloscope.Xover
import com.selrelin.live20_8_ipad.utils.hexToInt
import kotlin.experimental.and
import kotlin.experimental.or

import timber.log.Timber

/**
 * @description 输出通道数据
 */
class OutChBean : ChBaseBean(), BaseData {

    /**
     * The ID values match the idNum values that getByIdDataByte and upDataByIdData accept: 0, 1,
     * 2, 3 to 7 for the five EQ bands, and 8. Each block is 8 bytes.
     */
    companion object {
        const val ID_NAME = 0.toByte()//自定义名称
        const val ID_MUTE = 1.toByte()//MUTE等信息
        const val ID_SOLO = 2.toByte()//SOLO等信息
        const val ID_EQ = 3.toByte()//3~7	LOW + PRES1 + PRES2 + PRES3 + HIGH
        const val ID_BUS = 8.toByte()//BUS混音电平信息
        /*输出通道数据字节数*/
        const val DATA_LEN = 88     //数据总长度 字节数
    }

    /**
     * Used for the title number, as the index into DataManager's mOutPutList, and as the index
     * into DefData.OutFilter.
     */
    var mPosition: Int = 0    //  通道位置
    var mColorName: ChannelName = ChannelName()
    private val name: ByteArray = ByteArray(8)
    /**
     * Inverted: 0 means muted, and any other value reads as unmuted through mChMute.
     */
    var mute: Byte = 1    //0X00  静音
    var Revs: Byte = 0    //保留
    /**
     * Stored times ten, so the mChGainValue setter given 12 stores 120.
     */
    var gain: Short = 0   //10倍增益值
    var delay: Short = 0    // 10倍延时时间 /10得毫秒
    var mute_group: Byte = 0    //静音组
    var Revs1: Byte = 0    //保留
    private var solo: Byte = 0    //Solo按键 0无 1solo
    private var eq_reset: Byte = 0    //EQ 旁路 bit0-4 表示1-5EQ旁路
    private var revb_insert: Byte = 0    //bit0: receber_insert
    var pan_lr: Byte = 50  //影像  50 middle  1-49 left, 51-99 right
    private val Revs2: ByteArray = ByteArray(4)    //保留
    /**
     * Five bands, each serialized by EQ itself to exactly 8 bytes in the record.
     */
    private val eq: Array<EQ> = Array(5) { EQ() }    //共 40byte
    // 混音选择，每个字节的低4位和高4位各对应一个bus
    private val bus: ByteArray = ByteArray(3)
    /**
     * For AUX, indices 0 to 3 are the GROUP1 to GROUP4 sends and index 4 is L&R. A GROUP channel
     * uses only index 4.
     */
    var bus_gain: ByteArray = ByteArray(5)
    //辅助参数
    var mOutChType: CH_TYPE = CH_TYPE.AUX


    init {
        // Runs after the property initializers above, so the eq array already exists when this
        // block runs.
        initEqData()
    }

    override var mChPosition: Int
        get() {
            return mPosition
        }
        set(value) {
            mPosition = value
        }


    /**获取通道名称*/
    override val mChTitleName: String
        get() {
            return getTitleName()
        }

    //自定义名称处理
    override var mChCustomName: String
        get() {
            return getCustomNameStr()
        }
        set(value) {
            // The custom name is held in a fixed 14-byte field padded with zeros. A value that encodes
            // to more than 14 bytes is cut to the first 14.
            val nameByte = ByteArray(14)
            // The conversion is delegated to DataManager's shared transform.
            val byteArray = DataManager.mTransform.StringToByteArray(value)
            System.arraycopy(byteArray, 0, nameByte, 0, minOf(byteArray.size, nameByte.size))
            // Only the header name inside mColorName changes. The separate 8-byte name field is
            // not touched.
            mColorName.name = nameByte
        }


    /**获取通道名称角标图*/
    override val mChNameImage: Int
        get() {
            return mColorName.color.toInt()
        }

    /*----音频参数---*/

    /**获取增益*/
    override var mChGainValue: Int
        get() {
            // Integer division truncates toward zero: 125 reads as 12 and -125 as -12.
            return gain / 10
        }
        set(value) {
            // Multiplying by ten and narrowing to Short wraps for values beyond about ±3276.
            gain = (value * 10).toShort()
        }


    /**获取静音状态*/
    override var mChMute: Boolean
        get() {
            // Maps the inverted byte to true when muted.
            return mute.toInt() == 0
        }
        set(value) {
            mute = (if (!value) 1 else 0).toByte()
        }


    override var mChMuteGroup: Boolean
        get() {
            // Only an exact 1 reads as true. Any other byte reads as false.
            return mute_group.toInt() == 1
        }
        set(value) {
            mute_group = (if (value) 1 else 0).toByte()
        }


    /**
     * Voltage, phase and gain trim have no output-channel field. Their getters return null and
     * their setters only log.
     */
    override var mChVoltV: Boolean?
        get() {
            return null
        }
        set(value) {
            Timber.d("输出电压不做处理")
        }

    override var mChPhase: Boolean?
        get() {
            return null
        }
        set(value) {
            Timber.d("输出相位不做处理")
        }

    override var mChGainTrim: Int?
        get() {
            return null
        }
        set(value) {
            Timber.d("输出增益Trim不做处理")
        }

    override var mChDelay: Int
        get() {
            // Same ×10 scaling as gain: a stored 55 reads as 5.
            return delay / 10
        }
        set(value) {
            delay = (value * 10).toShort()
        }


    override var mChSoundImageValue: Int?
        get() {
            return pan_lr.toInt()
        }
        set(value) {
            // A null value leaves pan_lr unchanged. Any Int is narrowed to a byte without range
            // checking.
            value?.run { pan_lr = this.toByte() }
        }


    override var mChMonitor: Boolean
        get() {
            // Only a stored 1 counts as solo on.
            return solo.toInt() == 1
        }
        set(value) {
            if (value) solo = 1.toByte() else solo = 0.toByte()
        }


    override var mChType: CH_TYPE
        get() {
            return mOutChType
        }
        set(value) {
            mOutChType = value
        }


    override var mChBusGain: ByteArray
        get() {
            // Returns the live array, so writes to the result change this channel.
            return bus_gain
        }
        set(value) {
            bus_gain = value
        }


    /**
     * Output channels keep no L&R bus gain. Reads return an empty array and writes are dropped.
     */
    override var mChLRBusGain: ByteArray
        get() {
            return ByteArray(0)
        }
        set(value) {
            //默认L&R不保存处理
        }






    /**
     * Noise gain, compressor and crossover are not stored here. Their getters return null, or for
     * the crossover a new Xover on each read.
     */
    override var mChNoiseGain: Int?
        get() {
            return null
        }
        set(value) {
            //默认不保存 输出噪声增益参数
        }


    override val mChEq: Array<EQ>
        get() {
            return eq
        }

    override var mCompressorBean: CompressorBean?
        get() {
            return null
        }
        set(value) {
            //默认不保存压缩限幅器
        }


    /**
     * The returned Xover is fresh each time, so changes made to it are not kept.
     */
    override var mChXover: Xover
        get() {
            return Xover()
        }
        set(value) {
            //默认不保存分频器数据
        }



    private fun getCustomNameStr(): String {
        // Decodes the whole header name buffer. An all-blank result falls back to the generated
        // title.
        val newName = DataManager.mTransform.ByteArraytoString(mColorName.name, mColorName.name.size)
        return if (newName.isBlank()) getTitleName() else newName
    }

    private fun getTitleName(): String {
        // AUX position 0 gives "AUX1". For GROUP the position is offset by 3, so position 4 gives
        // "GROUP1". Any other type gives an empty string.
        return when (mChType) {
            CH_TYPE.AUX -> "AUX${mPosition + 1}"
            CH_TYPE.GROUP -> "GROUP${mPosition - 3}"
            CH_TYPE.LR -> "L&R"
            else -> ""
        }
    }

    /** 按协议顺序打包整个通道数据：名称颜色16 + 参数 + EQ 40 + bus 3 + bus_gain 5 */
    override fun getAllData(): ByteArray {
        var dataPosition = 0
        val byteArray = ByteArray(DATA_LEN)
        val colorNames = mColorName.getAllData()
        // The header is written first, and the fields that follow start after however many bytes
        // it returned.
        System.arraycopy(colorNames, 0, byteArray, dataPosition, colorNames.size)
        dataPosition += colorNames.size
        for (itB in name) {
            byteArray[dataPosition] = itB
            dataPosition++
        }
        byteArray[dataPosition] = mute//0X00  静音
        dataPosition++
        byteArray[dataPosition] = Revs//保留
        dataPosition++
        val gainBytes = DataManager.mTransform.ShortToByteArray(gain)
        System.arraycopy(gainBytes, 0, byteArray, dataPosition, 2)
        dataPosition += gainBytes.size
        val delayBytes = DataManager.mTransform.ShortToByteArray(delay)
        System.arraycopy(delayBytes, 0, byteArray, dataPosition, 2)
        dataPosition += delayBytes.size
        byteArray[dataPosition] = mute_group//静音组
        dataPosition++
        byteArray[dataPosition] = Revs1//保留
        dataPosition++
        byteArray[dataPosition] = solo//Solo按键 0无 1solo
        dataPosition++
        byteArray[dataPosition] = eq_reset//EQ 旁路 bit0-4 表示1-5EQ旁路
        dataPosition++
        byteArray[dataPosition] = revb_insert//bit0: receber_insert
        dataPosition++
        byteArray[dataPosition] = pan_lr//影像  50 middle  1-49 left, 51-99 right
        dataPosition++
        for (itB in Revs2) {
            byteArray[dataPosition] = itB
            dataPosition++
        }
        // Each band contributes exactly 8 bytes, 40 in total.
        for (itE in eq) {
            //这里 EQBean 自己转byte了
            System.arraycopy(itE.getByteData(), 0, byteArray, dataPosition, 8)
            dataPosition += 8
        }
        for (busByte in bus) {
            byteArray[dataPosition] = busByte
            dataPosition++
        }
        // The last gain byte lands at index 87, filling DATA_LEN exactly.
        for (gainByte in bus_gain) {
            byteArray[dataPosition] = gainByte
            dataPosition++
        }
        return byteArray
    }

    override fun refreshAllData(buf: ByteArray) {

        // Two sizes are accepted. 88 bytes is the full record with the 16-byte color/name header
        // first. 74 bytes is an A3/04 block as the decoder hands it on: the 72 bytes after the
        // header plus the frame's 2-byte tail, so the fields start at offset 0 and the header is
        // left unchanged. Any other length only logs and leaves every field unchanged.
        if (buf.size == DATA_LEN || buf.size == (DATA_LEN - 14)) {
            var position = 0
            // Only the 88-byte form carries the header. In the 74-byte form the name begins at
            // offset 0.
            if (buf.size != (DATA_LEN - 14)) {
                val colorByte = ByteArray(16)
                System.arraycopy(buf, 0, colorByte, 0, colorByte.size)
                mColorName.refreshAllData(colorByte)
                position += colorByte.size
            }
            for (i in name.indices) {
                name[i] = buf[position + i]
            }
            position += name.size
            mute = buf[position]
            position++
            Revs = buf[position]
            position++
            var byteData = ByteArray(2)
            System.arraycopy(buf, position, byteData, 0, byteData.size)
            // The byte order of the two-byte values is whatever the shared transform uses,
            // matching ShortToByteArray in getAllData.
            gain = DataManager.mTransform.ByteArrayToShort(byteData)
            position += byteData.size
            System.arraycopy(buf, position, byteData, 0, byteData.size)
            delay = DataManager.mTransform.ByteArrayToShort(byteData)
            position += byteData.size
            mute_group = buf[position]
            position++
            Revs1 = buf[position]
            position++
            solo = buf[position]//Solo按键 0无 1solo
            position++
            eq_reset = buf[position]//EQ 旁路 bit0-4 表示1-5EQ旁路
            position++
            revb_insert = buf[position]//bit0: receber_insert
            position++
            pan_lr = buf[position]//影像  50 middle  1-49 left, 51-99 right
            position++
            for (i in Revs2.indices) {
                Revs2[i] = buf[position + i]
            }
            position += Revs2.size
            for (itE in eq) {
                //这里 EQBean 自己转byte了
                byteData = ByteArray(8)
                System.arraycopy(buf, position, byteData, 0, byteData.size)
                itE.setByteData(byteData)
                position += byteData.size
            }
            for (i in bus.indices) {
                bus[i] = buf[position + i]
            }
            position += bus.size
            for (i in bus_gain.indices) {
                bus_gain[i] = buf[position + i]
            }
            //EQ数据更新到 OscilloscopeData
            upDataOscilloscopeData()
        } else {
            Timber.d("${getTitleName()} 更新数据 byteArray 长度错误")
        }

    }

    override fun getByIdDataByte(idNum: Int, result: (byteArray: ByteArray, conType: Byte) -> Unit) {
        // idNum -1 asks for the whole 72-byte body without the header. Every other id gets an
        // 8-byte block.
        var byteData = if (idNum == -1) ByteArray(DATA_LEN - 16) else ByteArray(8)
        if (idNum == -1) {
            // Reuses full serialization and skips the 16 header bytes.
            System.arraycopy(getAllData(), 16, byteData, 0, byteData.size)
        } else if (idNum == 0) {
            System.arraycopy(name, 0, byteData, 0, byteData.size)
        } else if (idNum == 1) {
            // Same layout as record body offsets 8 to 15: mute, Revs, gain 2 bytes, delay 2 bytes,
            // mute_group, Revs1.
            byteData[0] = mute
            byteData[1] = Revs
            val gainBytes = DataManager.mTransform.ShortToByteArray(gain)
            System.arraycopy(gainBytes, 0, byteData, 2, 2)
            val delayBytes = DataManager.mTransform.ShortToByteArray(delay)
            System.arraycopy(delayBytes, 0, byteData, 2 + gainBytes.size, 2)
            val position = 2 + gainBytes.size + delayBytes.size
            byteData[position] = mute_group
            byteData[position + 1] = Revs1
        } else if (idNum == 2) {
            byteData[0] = solo
            byteData[1] = eq_reset
            byteData[2] = revb_insert
            byteData[3] = pan_lr
            for (i in Revs2.indices) {
                byteData[4 + i] = Revs2[i]
            }
        } else if (idNum in 3..7) {
            // The band's own byte array replaces the zeroed buffer.
            byteData = eq[idNum - 3].getByteData()
        } else if (idNum == 8) {
            // 3 bus bytes followed by 5 gain bytes fill the 8-byte block.
            var position = 0
            for (itB in bus) {
                byteData[position] = itB
                position++
            }
            for (itB in bus_gain) {
                byteData[position] = itB
                position++
            }
        }
        // An id outside -1 to 8 yields 8 zero bytes. Every reply is tagged with type 0x04.
        result(byteData, 0x04)
    }

    /**
     * Inverse of getByIdDataByte for ids 0 to 8, using the same block layouts. buf must hold at
     * least 8 bytes, and other ids change nothing.
     */
    fun upDataByIdData(idNum: Int, buf: ByteArray) {
        if (idNum == 0) {
            System.arraycopy(buf, 0, name, 0, name.size)
        } else if (idNum == 1) {
            mute = buf[0]
            Revs = buf[1]
            var byteData = ByteArray(2)
            System.arraycopy(buf, 2, byteData, 0, 2)
            gain = DataManager.mTransform.ByteArrayToShort(byteData)
            System.arraycopy(buf, 4, byteData, 0, 2)
            delay = DataManager.mTransform.ByteArrayToShort(byteData)
            mute_group = buf[6]
            Revs1 = buf[7]
        } else if (idNum == 2) {
            solo = buf[0]//Solo按键 0无 1solo
            eq_reset = buf[1]//EQ 旁路 bit0-4 表示1-5EQ旁路
            revb_insert = buf[2]//bit0: receber_insert
            pan_lr = buf[3]//影像  50 middle  1-49 left, 51-99 right
            for (i in Revs2.indices) {
                Revs2[i] = buf[4 + i]
            }
        } else if (idNum in 3..7) {
            eq[idNum - 3].setByteData(buf)
            // Only the EQ ids refresh the oscilloscope filters. The other blocks do not touch
            // them.
            upDataOscilloscopeData()
        } else if (idNum == 8) {
            var position = 0
            for (itB in bus.indices) {
                bus[itB] = buf[position]
                position++
            }
            for (itB in bus_gain.indices) {
                bus_gain[itB] = buf[position]
                position++
            }
        }

    }

    override fun getChCustomNameByte(result: (byteArray: ByteArray, conType: Byte) -> Unit) {
        // Sends only the color/name header, tagged with type 0x04 like the other blocks.
        result(mColorName.getAllData(), 0x04)
    }

    //获取所有channel 的bus gain  + 名称
    override fun getChAllBusGain(result: (faderList: ArrayList<Int>, faderNameList: ArrayList<String>, faderStateList: ArrayList<Int>) -> Unit) {
        // The three lists run in parallel: gain, label and on/off state for each send.
        val faderList = ArrayList<Int>()
        val faderNameList = ArrayList<String>()
        val faderStateList = ArrayList<Int>()
        when (mChType) {
            CH_TYPE.AUX -> {
                // AUX yields five entries, GROUP1 to GROUP4 and then L&R. Odd indices take the
                // high nibble of a bus byte and even indices the low nibble.
                for (index in 0..4) {
                    faderList.add(bus_gain[index].hexToInt())
                    if (index > 3) {
                        faderNameList.add("L&R")
                    } else {
                        faderNameList.add("GROUP${(index + 1)}")
                    }
                    when (index) {
                        0 -> faderStateList.add((bus[0].toInt() and 0x0f).toByte().hexToInt())
                        1 -> faderStateList.add((bus[0].hexToInt()) shr 4)
                        2 -> faderStateList.add((bus[1].toInt() and 0x0f).toByte().hexToInt())
                        3 -> faderStateList.add((bus[1].hexToInt()) shr 4)
                        4 -> faderStateList.add((bus[2].toInt() and 0x0f).toByte().hexToInt())
                    }
                }

            }
            // A GROUP channel exposes just its L&R send, from bus_gain[4] and the low nibble of
            // bus[2].
            CH_TYPE.GROUP -> {
                faderList.add(bus_gain[bus_gain.size - 1].hexToInt())
                faderStateList.add((bus[2].toInt() and 0x0f).toByte().hexToInt())
                faderNameList.add("L&R")
            }
            else -> {
            }
        }
        // An L&R channel gets three empty lists.
        result(faderList, faderNameList, faderStateList)
    }

    //保存 AUX BUS 增益
    override fun saveChAllBusGain(value: Int, busPosition: Int) {
        when (mChType) {
            CH_TYPE.AUX -> {
                // Writes through the DataManager list entry at mPosition rather than this
                // instance's own field. The value is narrowed to a byte.
                DataManager.getInstance().mOutPutList[mPosition].bus_gain[busPosition] = (value).toByte()
            }
            CH_TYPE.GROUP -> {
                // For GROUP, busPosition is ignored and the L&R gain at index 4 is always written.
                DataManager.getInstance().mOutPutList[mPosition].bus_gain[4] = (value).toByte()
            }
            else -> {
                Timber.e("输出——saveChAllBusGain异常")
            }
        }
    }

    override fun saveChAllBusFaderState(faderStateList: ArrayList<Int>, busPosition: Int) {
        when (mChType) {
            CH_TYPE.AUX -> {
                when (busPosition) {
                    // 偶数bus写低4位，奇数bus写高4位
                    0 -> {
                        // Keeps the high nibble. For example, bus[0] 0x31 with state 2 becomes
                        // 0x32.
                        bus[0] = ((bus[0].and(0xF0.toByte()) or faderStateList[busPosition].toByte()).toByte())
                    }
                    1 -> {
                        val newBus = (bus[0].and(0x0F.toByte())).toInt()
                        // Keeps the low nibble. For example, bus[0] 0x31 with state 2 becomes
                        // 0x21.
                        bus[0] = ((faderStateList[busPosition] shl 4) or newBus).toByte()
                    }
                    2 -> {
                        bus[1] = ((bus[1].and(0xF0.toByte()) or faderStateList[busPosition].toByte()).toByte())
                    }
                    3 -> {
                        val newBus = (bus[1].and(0x0F.toByte())).toInt()
                        bus[1] = ((faderStateList[busPosition] shl 4) or newBus).toByte()
                    }
                    4 -> {
                        // Writes the whole byte, so the high nibble of bus[2] becomes 0 for a
                        // state below 16.
                        bus[2] = faderStateList[busPosition].toByte()
                    }
                }
            }
            CH_TYPE.GROUP -> {
                // Reads faderStateList at busPosition. For the one-entry GROUP list from
                // getChAllBusGain that position is 0.
                bus[2] = faderStateList[busPosition].toByte()
            }
            else -> {
            }
        }
    }

    /*UI通道参数更新到示波器集合,可能影响效率*/
    override fun upDataOscilloscopeData() {
        // Copies bands 0 to 3 into this channel's filter set. The fifth band is not copied here.
        for (i in 0..3) {
            DefData.OutFilter[mPosition].getFilter(i).freq = eq[i].getFreq()
            DefData.OutFilter[mPosition].getFilter(i).gain = eq[i].getGain()
            DefData.OutFilter[mPosition].getFilter(i).q = eq[i].getQ()
            DefData.OutFilter[mPosition].getFilter(i).shf_db = eq[i].getShf_db()
            DefData.OutFilter[mPosition].getFilter(i).type = eq[i].getType()
        }
    }

}
