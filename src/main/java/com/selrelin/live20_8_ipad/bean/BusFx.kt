/*
 * Holds the state of one FX channel as a fixed 56-byte block split into seven 8-byte ids, and maps
 * it onto the generic channel properties of ChBaseBean. getAllData and refreshAllData write and
 * read the whole block in one fixed order, while getByIdDataByte and refreshByIdDataByte move a
 * single 8-byte id. The bus routing bytes pack one fader state per nibble; getChAllBusGain reads
 * them and saveChAllBusFaderState writes them. Properties an FX channel lacks return null, empty
 * or default values and ignore writes.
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

//字节数据协议
/*id 0*/
//src 1字节静音状态 1字节预留 2字节增益 1字节静音组状态 1字节独奏状态 1字节效果器开关 1字节预留
/*id 1*/
//src 5+3字节 5字节总线选择组合 1字节L&R总线增益 2字节预留
/*id 2*/
//src 0~3:AUX1~4 4~7:GROUP1~4
/*id 3*/
//src source_state 0~7
/*id 4*/
//src source_state 8~15
/*id 5*/
//src source_vol 0~7
/*id 6*/
//src source_vol 8~15


class BusFx : ChBaseBean(), BaseData {
    override val mChNameImage: Int
        get() = 9
    override var mChType: CH_TYPE
        get() = CH_TYPE.FX
        set(value) {}

    override var mChCustomName: String
        get() {
            // The name is fixed from the zero-based position, so mPosition 0 gives FX1, and the
            // setter discards any custom name.
            return "FX${mPosition + 1}"
        }
        set(value) {
        }
    override val mChTitleName: String
        get() = "FX${mPosition + 1}"

    /**
     * The sense is inverted: a mute byte of 0x00 means muted, so setting true stores 0x00 and
     * false stores 0x01. Any other byte reads as not muted.
     */
    override var mChMute: Boolean
        get() = mute == 0x00.toByte()
        set(value) {
            mute = if (value) {
                0x00
            } else {
                0x01
            }.toByte()
        }
    /**
     * gain is stored in tenths. Reading divides by 10 with integer truncation and writing
     * multiplies by 10, so a stored 125 reads as 12 and writing 12 stores 120, losing the tenths
     * digit.
     */
    override var mChGainValue: Int
        get() = gain.div(10)
        set(value) {
            gain = value.times(10).toShort()
        }

    override var mChSoundImageValue: Int?
        get() = null
        set(value) {
        }
    override var mChGainTrim: Int?
        get() = null
        set(value) {
        }
    override var mChDelay: Int
        get() = 0
        set(value) {
        }
    override val mChEq: Array<EQ>
        get() = arrayOf()
    override var mChNoiseGain: Int?
        get() = null
        set(value) {
        }
    override var mCompressorBean: CompressorBean?
        get() = null
        set(value) {
        }
    override var mChPhase: Boolean?
        get() = null
        set(value) {
        }
    override var mChVoltV: Boolean?
        get() = null
        set(value) {
        }
    /**
     * Only 0x01 reads as true and any other byte reads as false; solo below follows the same rule.
     */
    override var mChMuteGroup: Boolean
        get() = mute_group == 0x01.toByte()
        set(value) {
            mute_group = if (value) 0x01 else 0x00
        }
    override var mChMonitor: Boolean
        get() = solo == 0x01.toByte()
        set(value) {
            solo = if (value) 0x01 else 0x00
        }


    override var mChPosition: Int
        get() = mPosition
        set(value) {
            mPosition = value
        }
    /**
     * Returns the source_vol array itself, so writes through it change this bean. A replacement
     * must keep 16 bytes to preserve the 56-byte layout used by getAllData and refreshAllData.
     */
    override var mChBusGain: ByteArray
        get() = source_vol
        set(value) {
            source_vol = value
        }
    override var mChLRBusGain: ByteArray
        get() = byteArrayOf(bus_lr_gain)
        set(value) {
            // Only the first byte is kept, and an empty array makes first() throw
            // NoSuchElementException.
            bus_lr_gain = value.first()
        }
    override var mChXover: Xover
        get() = Xover()
        set(value) {
        }


    /**
     * Zero-based index of this FX channel, also used to pick this channel's entry in DataManager's
     * mFxList in saveChAllBusGain.
     */
    var mPosition = 0

    var mute = 0x00.toByte()//静音状态
    var resver1 = 0x00.toByte()//预留
    var gain = 0.toShort()//gain精确到0.1
    var mute_group = 0x00.toByte()//静音组
    var solo = 0x00.toByte()// 独奏状态
    var FX_switch = 0x00.toByte()//效果器开关
    var resver2 = 0x00.toByte()//预留

    /*id 1*/
    var bus = ByteArray(5)//总线选择组合(5)
    var bus_lr_gain = 0x00.toByte()//L&R总线增益
    var resver4 = 0x00.toByte()//预留
    var resver5 = 0x00.toByte()//预留

    /*id 2*/
    var bus_gain = ByteArray(8)//busGain 0~3:AUX1~4 4~7:GROUP1~4

    /*id 3, id 4*/
    var source_state =
        ByteArray(16)//通道状态 id 3:0~7 id 4:8~15

    /*id 5, id 6*/
    var source_vol = ByteArray(16)//通道音量 id 5:0~7 id 6:8~15

    /**
     * Serializes the fields in id order: 8 bytes for id 0, 8 for id 1, 8 for bus_gain, then 16
     * each for source_state and source_vol, 56 in total. This order must stay identical to
     * refreshAllData and to the per-id blocks of getByIdDataByte.
     */
    override fun getAllData(): ByteArray {
        val buf = ByteArray(DataLen)
        var index = 0
        buf[index++] = mute
        buf[index++] = resver1
        // gain occupies bytes 2 and 3 in whatever byte order ShortToByteArray produces, and
        // ByteArrayToShort must read it back the same way.
        DefData.Trans.ShortToByteArray(gain).also {
            System.arraycopy(it, 0, buf, index, 2)
            index += it.size
        }
        buf[index++] = mute_group
        buf[index++] = solo
        buf[index++] = FX_switch
        buf[index++] = resver2
        bus.forEach {
            buf[index++] = it
        }
        buf[index++] = bus_lr_gain
        buf[index++] = resver4
        buf[index++] = resver5

        bus_gain.forEach {
            buf[index++] = it
        }

        source_state.forEach {
            buf[index++] = it
        }

        source_vol.forEach {
            buf[index++] = it
        }

        return buf
    }

    /**
     * Reads the fields back in the order getAllData wrote them. buf must hold at least DataLen
     * bytes or a read runs past its end and throws ArrayIndexOutOfBoundsException; bytes beyond 56
     * are ignored.
     */
    override fun refreshAllData(buf: ByteArray) {
        var index = 0
        mute = buf[index++]
        resver1 = buf[index++]
        ByteArray(2).also {
            System.arraycopy(buf, index, it, 0, 2)
            index += it.size
            gain = DefData.Trans.ByteArrayToShort(it)
        }
        mute_group = buf[index++]
        solo = buf[index++]
        FX_switch = buf[index++]
        resver2 = buf[index++]

        for (i in bus.indices) {
            bus[i] = buf[index++]
        }
        bus_lr_gain = buf[index++]
        resver4 = buf[index++]
        resver5 = buf[index++]

        for (i in bus_gain.indices) {
            bus_gain[i] = buf[index++]
        }
        for (i in source_state.indices) {
            source_state[i] = buf[index++]
        }
        for (i in source_vol.indices) {
            source_vol[i] = buf[index++]
        }
    }


    /**
     * Fills a fresh 8-byte block for one id and passes it to result together with the byte 0x07.
     * Ids 3 and 4 carry the first and second halves of source_state, and ids 5 and 6 do the same
     * for source_vol. Any other id still calls result, with eight zero bytes.
     */
    override fun getByIdDataByte(idNum: Int, result: (ByteArray, Byte) -> Unit) {
        var buf = ByteArray(8)
        when (idNum) {
            0 -> {
                var index = 0
                buf[index++] = mute
                buf[index++] = resver1
                DefData.Trans.ShortToByteArray(gain).also {
                    System.arraycopy(it, 0, buf, index, 2)
                    index += it.size
                }
                buf[index++] = mute_group
                buf[index++] = solo
                buf[index++] = FX_switch
                buf[index++] = resver2
            }
            1 -> {
                var index = 0
                bus.forEach {
                    buf[index++] = it
                }
                buf[index++] = bus_lr_gain
                buf[index++] = resver4
                buf[index++] = resver5
            }
            2 -> {
                bus_gain.forEachIndexed { index, b ->
                    buf[index] = b
                }
            }
            3 -> {
                source_state.forEachIndexed { index, b ->
                    if (index < 8) {
                        buf[index] = b
                    }
                }
            }
            4 -> {
                source_state.forEachIndexed { index, b ->
                    if (index >= 8) {
                        // Shifts indexes 8..15 down to 0..7, so source_state[10] lands in buf[2].
                        buf[index - 8] = b
                    }
                }
            }
            5 -> {
                source_vol.forEachIndexed { index, b ->
                    if (index < 8) {
                        buf[index] = b
                    }
                }
            }
            6 -> {
                source_vol.forEachIndexed { index, b ->
                    if (index >= 8) {
                        buf[index - 8] = b
                    }
                }
            }
            else -> {
            }
        }
        result.invoke(buf, 0x07.toByte())
    }

    /**
     * Inverse of getByIdDataByte: copies one 8-byte block into the fields that the id names. buf
     * needs at least 8 bytes, and an id outside 0..6 changes nothing.
     */
    fun refreshByIdDataByte(idNum: Byte, buf: ByteArray) {
        val index = hexToInt(idNum)
        when (index) {
            0 -> {
                this.mute = buf[0x00]
                this.resver1 = buf[0x01]
                ByteArray(2).also {
                    // Bytes 2 and 3 hold gain, the same position getByIdDataByte writes it to.
                    System.arraycopy(buf, 2, it, 0, it.size)
                    this.gain = DefData.Trans.ByteArrayToShort(it)
                }
                this.mute_group = buf[0x04]
                this.solo = buf[0x05]
                this.FX_switch = buf[0x06]
                this.resver2 = buf[0x07]
            }
            1 -> {
                for (i in this.bus.indices) {
                    this.bus[i] = buf[i]
                }
                // Byte 5 follows the five bus bytes at 0..4.
                this.bus_lr_gain = buf[0x05]
                this.resver4 = buf[0x06]
                this.resver5 = buf[0x07]
            }
            2 -> {
                for (i in 0..7) {
                    this.bus_gain[i] = buf[i]
                }
            }
            3 -> {
                for (i in 0..7) {
                    this.source_state[i] = buf[i]
                }
            }
            4 -> {
                for (i in 0..7) {
                    this.source_state[8 + i] = buf[i]
                }
            }
            5 -> {
                for (i in 0..7) {
                    this.source_vol[i] = buf[i]
                }
            }
            6 -> {
                for (i in 0..7) {
                    this.source_vol[8 + i] = buf[i]
                }
            }
        }
    }


    /**
     * Only logs; result is never invoked, so a caller waiting on it gets no data.
     */
    override fun getChCustomNameByte(result: (ByteArray, Byte) -> Unit) {
        Timber.i("FX 不能更改名字")
    }

    /**
     * Builds three parallel lists of nine entries, in the order AUX1 to AUX4, GROUP1 to GROUP4,
     * then L&R. The lists hold each bus's gain byte, its name, and its fader state taken from the
     * bus nibbles. Gains come from bus_gain for indexes 0..7 and from bus_lr_gain for index 8.
     */
    override fun getChAllBusGain(result: (busGain: java.util.ArrayList<Int>, busNameList: java.util.ArrayList<String>, busVal: java.util.ArrayList<Int>) -> Unit) {
        val busGain = ArrayList<Int>()
        val busName = ArrayList<String>()
        val busVal = ArrayList<Int>()
        for (i in 0..8) {
            val busIndex = i + 1
            when {
                i in 0..3 -> {
                    busGain.add(hexToInt(bus_gain[i]))
                    busName.add("AUX$busIndex")
                }
                i in 4..7 -> {
                    busGain.add(hexToInt(bus_gain[i]))
                    busName.add("GROUP${i - 3}")
                }
                i == 8 -> {
                    busGain.add(hexToInt(bus_lr_gain))
                    busName.add("L&R")
                }
            }
            // 每个 bus 字节的低4位和高4位各对应一条总线
            when {
                // An even index i reads the low nibble of bus[i/2] and an odd i reads the high
                // nibble, so bus[0] = 0x21 gives 1 for i = 0. The high nibble of bus[4] is never
                // read.
                i == 0 -> {
                    busVal.add(bus[0].toInt().and(0xf))
                }
                i == 1 -> {
                    // The high nibble is taken by shifting the hexToInt result right by 4.
                    busVal.add(hexToInt(bus[0]).shr(4))
                }
                i == 2 -> {
                    busVal.add(bus[1].toInt().and(0xf))
                }
                i == 3 -> {
                    busVal.add(hexToInt(bus[1]).shr(4))
                }
                i == 4 -> {
                    busVal.add(bus[2].toInt().and(0xf))
                }
                i == 5 -> {
                    busVal.add(hexToInt(bus[2]).shr(4))
                }
                i == 6 -> {
                    busVal.add(bus[3].toInt().and(0xf))
                }
                i == 7 -> {
                    busVal.add(hexToInt(bus[3]).shr(4))
                }
                i == 8 -> {
                    busVal.add(bus[4].toInt().and(0xf))
                }
            }
        }
        result.invoke(busGain, busName, busVal)
    }

    /**
     * Writes to the DataManager list entry at mPosition, not to this instance's fields directly.
     * busPosition 8 selects L&R and 0..7 index bus_gain, and value keeps only its low 8 bits. A
     * busPosition above 8 or below 0 throws ArrayIndexOutOfBoundsException.
     */
    override fun saveChAllBusGain(value: Int, busPosition: Int) {
        if (busPosition == 8) {
            DataManager.getInstance().mFxList[mPosition].bus_lr_gain = value.toByte()
        } else {
            DataManager.getInstance().mFxList[mPosition].bus_gain[busPosition] = value.toByte()
        }

    }

    /**
     * Writes one fader state into its nibble, the inverse of the busVal mapping in
     * getChAllBusGain. Even positions clear the low nibble and OR the value in; odd positions keep
     * the low nibble, clear the high one and OR in the value shifted left by 4. For example,
     * bus[0] = 0x21 with 5 at position 0 gives 0x25, then 3 at position 1 gives 0x35. The value is
     * ORed in unmasked, so it must be 0..15 to stay within its nibble. Positions outside 0..8
     * change nothing.
     */
    override fun saveChAllBusFaderState(faderStateList: ArrayList<Int>, busPosition: Int) {
        when (busPosition) {
            0 -> {
                // 0xf.inv().toByte() is 0xF0, which keeps only the high nibble before the new low
                // nibble is ORed in.
                bus[0] = ((bus[0] and 0xf.inv().toByte()) or faderStateList[busPosition].toByte())
            }
            1 -> {
                bus[0] =
                    (bus[0] and 0xf) or faderStateList[busPosition].shl(4).toByte()
            }
            2 -> {
                bus[1] = ((bus[1] and 0xf.inv().toByte()) or faderStateList[busPosition].toByte())
            }
            3 -> {
                bus[1] =
                    (bus[1] and 0xf) or faderStateList[busPosition].shl(4).toByte()
            }
            4 -> {
                bus[2] = ((bus[2] and 0xf.inv().toByte()) or faderStateList[busPosition].toByte())
            }
            5 -> {
                bus[2] =
                    (bus[2] and 0xf) or faderStateList[busPosition].shl(4).toByte()
            }
            6 -> {
                bus[3] = ((bus[3] and 0xf.inv().toByte()) or faderStateList[busPosition].toByte())
            }
            7 -> {
                bus[3] =
                    (bus[3] and 0xf) or faderStateList[busPosition].shl(4).toByte()
            }
            8 -> {
                bus[4] = ((bus[4] and 0xf.inv().toByte()) or faderStateList[busPosition].toByte())
            }
        }
    }

    /**
     * Zeroes the 32 bytes carried by ids 3 to 6 and leaves ids 0 to 2 untouched.
     */
    fun clearSourceStateVol() {
        source_vol.fill(0)
        source_state.fill(0)
    }

    companion object {
        /**
         * Seven 8-byte ids: 8 + 8 + 8 + 16 + 16 = 56.
         */
        const val DataLen = 56
    }
}
