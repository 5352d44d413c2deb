/*
 * Holds one input channel's settings as a 104-byte record and exposes them to the UI through the
 * ChBaseBean properties. getAllData and refreshAllData write and read the whole record in one
 * fixed field order, while getByIdDataByte and upDataByIdData do the same for one numbered 8-byte
 * section. The boolean and scaled properties convert to and from the raw byte fields, so those
 * bytes are the only stored state. Bus sends and fader states use one layout for mic channels and
 * another for USB/DIGI channels. Some sends are read from or written to DataManager's shared input
 * and FX lists instead of this object, and EQ changes are pushed into DefData's filters through
 * upDataOscilloscopeData.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrano.kotlinkit.extension.app
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.even.CompressorBean
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.EQ
import com.selrelin.live20_8_ipad.oscilloscope.Xover
import com.selrelin.live20_8_ipad.utils.hexToInt
import timber.log.Timber
import kotlin.experimental.and

/*输入通道*/
class InChBean : ChBaseBean(), BaseData {

    /**
     * Zero-based slot of this channel. It backs mChPosition, selects the DataManager input entry,
     * the FX source slot and the DefData.InFilter entry, and gives the MIC number, so slot 0 is
     * shown as MIC1.
     */
    var mInPosition = 0

    /*名称颜色*/
    var mChColorName: ChannelName = ChannelName()

    /*名称 8*/
    var name = ByteArray(8)

    /*mute  *1*/
    var mute: Byte = 1

    /*phase (极性) *1*/
    var pol: Byte = 0

    /*gain 跳2*/
    var gain: Short = 0

    /*延迟 默认0*/
    var delay: Short = 0

    /*gate  跳1*/
    var noisegate: Byte = 0

    /*幻影电源 默认0*/
    var phantom: Byte = 0

    /*dyn 跳8*/
    var compressorBean: CompressorBean = CompressorBean()

    /*solo 默认0*/
    var solo: Byte = 0

    /*EQ复位默认0*/
    var eq_reset: Byte = 0

    /*revb insert*/
    var revb_insert: Byte = 0

    /*声像左右默认50*/
    var pan_lr: Byte = 50

    /*xover   跳4*/
    var xover: Xover = Xover()

    /*EQ 跳40*/
    var eq: Array<EQ> = Array(5) { EQ() }

    /*eq 之后 */
    var bus = ByteArray(5)

    /*增益 gaintrim 默认20*/
    var gain_trim: Byte = 20

    /*静音组*/
    var mute_group: Byte = 0

    /*bus lr的增益*/
    var bus_lr_gain: Byte = 0

    /*bus 增益*/
    var bus_gain = ByteArray(8)

    /**
     * mChPosition is only another name for mInPosition, so writing either one changes both.
     */
    override var mChPosition: Int
        get() = mInPosition
        set(value) {
            mInPosition = value
        }
    override val mChTitleName: String
        get() = getTitleName()
    /**
     * The stored name is always 14 bytes, zero padded after the encoded string; a longer string
     * is cut to the first 14 bytes.
     */
    override var mChCustomName: String
        get() = customNameStr
        set(value) {
            val bytes = ByteArray(14)
            val strBytes = DataManager.mTransform.StringToByteArray(value)
            System.arraycopy(strBytes, 0, bytes, 0, minOf(strBytes.size, bytes.size))
            // The new array replaces the name inside the name/colour block, which getAllData
            // writes first and customNameStr reads back; the separate 8-byte name field is not
            // changed.
            mChColorName.name = bytes
        }
    override val mChNameImage: Int
        get() = mChColorName.color.toInt()

    /*获取自定义名称，为空时使用标题名称*/
    private val customNameStr: String
        get() {
            // Decodes the whole stored name array. A blank result falls back to the title from
            // getTitleName, so an unnamed mic channel in slot 2 reads as MIC3.
            val nameStr = DataManager.mTransform.ByteArraytoString(mChColorName.name, mChColorName.name.size)
            return if (nameStr.isBlank()) {
                getTitleName()
            } else {
                nameStr
            }
        }

    /**
     * Mic types number from slot + 1, so slot 8 gives MIC9. USB and DIGI have fixed titles, and
     * any other type, including the NONE default, gives an empty string.
     */
    private fun getTitleName(): String = when (mChType) {
        CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> "MIC${mInPosition + 1}"
        CH_TYPE.USB -> "USB"
        CH_TYPE.DIGI -> "DIGI"
        else -> ""
    }

    /**
     * gain is stored in tenths. The getter divides by 10 and truncates, so a gain of 125 reads as
     * 12, and the setter multiplies back, so 12 stores 120; the last digit is lost on a round
     * trip.
     */
    override var mChGainValue: Int
        get() = gain.div(10)
        set(value) {
            gain = value.times(10).toShort()
        }
    /**
     * The nullable setters for phase and phantom treat null like false and store 0; only a stored
     * 1 reads as true.
     */
    override var mChPhase: Boolean?
        get() = pol.toInt() == 1
        set(value) {
            pol = if (value == true) 1 else 0
        }
    override var mChVoltV: Boolean?
        get() = phantom.toInt() == 1
        set(value) {
            phantom = if (value == true) 1 else 0
        }
    override var mChMonitor: Boolean
        get() = solo.toInt() == 1
        set(value) {
            solo = if (value) 1 else 0
        }
    /**
     * The mapping is inverted: a stored mute byte of 0 reads as true and true stores 0, so the
     * default byte 1 reads as false.
     */
    override var mChMute: Boolean
        get() = mute.toInt() == 0
        set(value) {
            mute = if (value) 0 else 1
        }
    override var mChMuteGroup: Boolean
        get() = mute_group.toInt() == 1
        set(value) {
            mute_group = if (value) 1 else 0
        }
    /**
     * Null leaves pan_lr as it was. A non-null value goes through toByte, so only its low 8 bits
     * are kept; for example, 300 is stored as 44.
     */
    override var mChSoundImageValue: Int?
        get() = hexToInt(pan_lr)
        set(value) {
            value?.also { pan_lr = it.toByte() }
        }
    override var mChType: CH_TYPE
        get() = mInChType
        set(value) {
            mInChType = value
        }
    /**
     * Follows the same null rule as the pan value: null keeps the current gain_trim.
     */
    override var mChGainTrim: Int?
        get() = hexToInt(gain_trim)
        set(value) {
            value?.also { gain_trim = it.toByte() }
        }
    /**
     * delay uses the same tenths scaling as gain, so a delay of 47 reads as 4 and setting 4 stores
     * 40.
     */
    override var mChDelay: Int
        get() = delay.div(10)
        set(value) {
            delay = value.times(10).toShort()
        }
    /**
     * The setter copies the four limiter/expander fields into the existing compressorBean instead
     * of replacing it. Other fields of the passed object are ignored, references already handed
     * out stay current, and null does nothing.
     */
    override var mCompressorBean: CompressorBean?
        get() = compressorBean
        set(value) {
            value?.also {
                compressorBean.lim_exp_threshold = it.lim_exp_threshold
                compressorBean.lim_exp_attack = it.lim_exp_attack
                compressorBean.lim_exp_ratio = it.lim_exp_ratio
                compressorBean.lim_exp_decay = it.lim_exp_decay
            }
        }
    /**
     * The setter keeps the given array itself, so later writes to that array by the caller change
     * this channel's sends.
     */
    override var mChBusGain: ByteArray
        get() = bus_gain
        set(value) {
            bus_gain = value
        }
    /**
     * The single L&R send byte is wrapped in a new one-byte array on each read. The setter keeps
     * only the first byte and throws NoSuchElementException on an empty array.
     */
    override var mChLRBusGain: ByteArray
        get() {
            return byteArrayOf(bus_lr_gain)
        }
        set(value) {
            bus_lr_gain = value.first()
        }
    /**
     * The setter ignores its argument. Crossover data changes only through refreshAllData and
     * upDataByIdData, which update the existing xover in place.
     */
    override var mChXover: Xover
        get() = xover
        set(value) {}
    override val mChEq: Array<EQ>
        get() = eq
    /**
     * Unlike pan and gain trim, a null noise gate value stores 0 instead of keeping the old byte.
     */
    override var mChNoiseGain: Int?
        get() = hexToInt(noisegate)
        set(value) {
            noisegate = value?.toByte() ?: 0
        }

    /**
     * This type selects the title and the bus layout in getChAllBusGain, saveChAllBusGain and
     * saveChAllBusFaderState. It starts as NONE, which gives an empty title and no bus entries.
     */
    var mInChType = CH_TYPE.NONE

    init {
        compressorBean = CompressorBean()
        initEqData()
    }

    /**
     * Builds the full record in the order refreshAllData reads back: name/colour block, 8-byte
     * name, mute, pol, gain and delay as 2 bytes each, noisegate, phantom, 8 compressor bytes,
     * solo, eq_reset, revb_insert, pan_lr, 4 crossover bytes, five 8-byte EQ bands, 5 bus bytes,
     * gain_trim, mute_group, bus_lr_gain and 8 bus gains. With a 16-byte block this fills
     * DATA_LEN.
     */
    override fun getAllData(): ByteArray {
        val bytes = ByteArray(DATA_LEN)
        val nameColor = mChColorName.getAllData()
        System.arraycopy(nameColor, 0, bytes, 0, nameColor.size)
        var index = nameColor.size
        val nameLen = name.size - 1
        for (i in 0..nameLen) {
            bytes[index++] = name[i]
        }

        bytes[index++] = mute
        bytes[index++] = pol

        // The short byte order comes from DataManager.mTransform, and refreshAllData decodes with
        // the same transform, so both sides must use it.
        val gainByte = DataManager.mTransform.ShortToByteArray(gain)
        System.arraycopy(gainByte, 0, bytes, index, 2)
        index += gainByte.size
        val delayByte = DataManager.mTransform.ShortToByteArray(delay)
        System.arraycopy(delayByte, 0, bytes, index, 2)
        index += delayByte.size
        bytes[index++] = noisegate
        bytes[index++] = phantom

        var compressor = compressorBean.getAllData()
        // A null compressor result is replaced by 8 zero bytes so that every later offset stays in
        // place.
        if (compressor == null) {
            compressor = ByteArray(8)
            for (i in 0..7) {
                compressor[i] = 0
            }
        }
        System.arraycopy(compressor, 0, bytes, index, compressor.size)
        index += compressor.size

        bytes[index++] = solo
        bytes[index++] = eq_reset
        bytes[index++] = revb_insert
        bytes[index++] = pan_lr

        val xover = xover.getAllData()
        // Exactly 4 crossover bytes are copied and the index always moves by 4, matching the 4
        // bytes refreshAllData reads.
        System.arraycopy(xover, 0, bytes, index, 4)
        index += 4

        for (e in eq) {
            // Exactly 8 bytes are copied from each band, so each band's byteData must hold at
            // least 8 bytes.
            System.arraycopy(e.byteData, 0, bytes, index, 8)
            index += 8
        }
        for (b in bus) {
            bytes[index++] = b
        }

        bytes[index++] = gain_trim
        bytes[index++] = mute_group
        bytes[index++] = bus_lr_gain

        for (i in bus_gain) {
            bytes[index++] = i
        }
        return bytes

    }

    /*刷新所有数据，90字节的数据不带名称颜色*/
    override fun refreshAllData(buf: ByteArray) {
        // Only the full 104-byte record, or a 90-byte buffer that starts at the 8-byte name with
        // no name/colour block, is accepted. Any other length is logged and ignored, and no field
        // changes.
        if (buf.size != DATA_LEN && buf.size != 90) {
            Timber.d("$mChCustomName 更新数据 byteArray 长度错误")
            return
        }
        var index = 0
        // For the full record, the first 16 bytes refresh the name/colour block and parsing
        // continues at offset 16; a 90-byte buffer is parsed from offset 0.
        if (buf.size != 90) {
            val nameColor = ByteArray(16)
            System.arraycopy(buf, 0, nameColor, 0, nameColor.size)
            mChColorName.refreshAllData(nameColor)
            index += nameColor.size
        }
        for (i in name.indices) {
            name[i] = buf[index++]
        }
        mute = buf[index++]
        pol = buf[index++]
        val myShort = ByteArray(2)
        System.arraycopy(buf, index, myShort, 0, 2)
        gain = DataManager.mTransform.ByteArrayToShort(myShort)
        index += 2
        System.arraycopy(buf, index, myShort, 0, 2)
        delay = DataManager.mTransform.ByteArrayToShort(myShort)
        index += 2
        noisegate = buf[index++]
        phantom = buf[index++]

        val compressor = ByteArray(8)
        System.arraycopy(buf, index, compressor, 0, 8)
        compressorBean.refreshAllData(compressor)
        index += 8

        solo = buf[index++]
        eq_reset = buf[index++]
        revb_insert = buf[index++]
        pan_lr = buf[index++]

        val xover = ByteArray(4)
        System.arraycopy(buf, index, xover, 0, 4)
        this@InChBean.xover.refreshAllData(xover)
        index += 4

        for (i in eq.indices) {
            val eqData = ByteArray(8)
            System.arraycopy(buf, index, eqData, 0, 8)
            // The band takes the fresh 8-byte array as its byteData instead of copying into its
            // old one.
            eq[i].byteData = eqData
            index += 8
        }
        for (i in bus.indices) {
            bus[i] = buf[index++]
        }
        gain_trim = buf[index++]
        mute_group = buf[index++]
        bus_lr_gain = buf[index++]
        for (i in bus_gain.indices) {
            bus_gain[i] = buf[index++]
        }
        // The channel fields span 88 bytes, so a full record is read to its end, while the last
        // two bytes of a 90-byte buffer are not read. The oscilloscope update runs last so the
        // filters see the newly parsed EQ bands.
        upDataOscilloscopeData()
    }

    /*
    * -1 代表所有数据
    * 0 名称
    * 1 mute 极性 增益 延迟 gate 幻影电源
    * 2 dyn
    * 3 solo eq复位 revb insert 声像 Xover
    * 4-8 eq
    * 9 bus
    * 10 busGain
    * */
    override fun getByIdDataByte(idNum: Int, result: (ByteArray, Byte) -> Unit) {
        // Id -1 gets 88 bytes, which is the record without its 16-byte name/colour block. Every
        // other id gets one 8-byte section, which stays all zero for ids outside 0..10.
        var byteArray = if (-1 == idNum)
            ByteArray(DATA_LEN - 16)
        else
            ByteArray(8)
        if (idNum == -1) {
            //所有数据-自定义名称
            System.arraycopy(getAllData(), 16, byteArray, 0, byteArray.size)
        } else if (idNum == 0) {
            // Id 0 sends the separate 8-byte name field, not the name/colour block.
            System.arraycopy(name, 0, byteArray, 0, byteArray.size)
        } else if (idNum == 1) {
            var index = 0
            byteArray[index++] = mute
            byteArray[index++] = pol
            val gainByte = DataManager.mTransform.ShortToByteArray(gain)
            System.arraycopy(gainByte, 0, byteArray, index, 2)
            index += gainByte.size
            val delayByte = DataManager.mTransform.ShortToByteArray(delay)
            System.arraycopy(delayByte, 0, byteArray, index, 2)
            index += delayByte.size
            byteArray[index++] = noisegate
            byteArray[index++] = phantom
        } else if (idNum == 2) {
            // If the compressor returns null, the section stays as eight zero bytes.
            mCompressorBean?.let {
                val compressor = it.getAllData()
                if (compressor != null) {
                    System.arraycopy(compressor, 0, byteArray, 0, compressor.size)
                    var index = compressor.size
                }
            }

        } else if (idNum == 3) {
            var index = 0

            byteArray[index++] = solo
            byteArray[index++] = eq_reset
            byteArray[index++] = revb_insert
            byteArray[index++] = pan_lr

            val xover = xover.getAllData()
            // After the four single-byte fields, the section takes as many crossover bytes as
            // xover.getAllData returns.
            System.arraycopy(xover, 0, byteArray, index, xover.size)
            index += xover.size
        } else if (idNum in 4..8) {
            // Ids 4..8 map to bands 0..4, so id 6 is band 2. The result is the band's own byteData
            // array, not a copy, so changing it changes the band.
            byteArray = eq[idNum - 4].byteData
        } else if (idNum == 9) {
            // Five bus bytes followed by gain_trim, mute_group and bus_lr_gain fill exactly 8
            // bytes.
            var index = 0
            for (i in bus.indices) {
                byteArray[index++] = bus[i]
            }
            byteArray[index++] = gain_trim
            byteArray[index++] = mute_group
            byteArray[index++] = bus_lr_gain
        } else if (idNum == 10) {
            var index = 0
            for (i in bus_gain.indices) {
                byteArray[index++] = bus_gain[i]
            }
        }
        // This method always passes 1 as the second callback argument.
        result(byteArray, 1)
    }

    /**
     * Applies one section, using the ids and layouts of getByIdDataByte. buf must be at least as
     * long as the bytes its branch reads, and an unknown id changes nothing.
     */
    fun upDataByIdData(idNum: Int, buf: ByteArray) {
        if (idNum == 0) {
            // Id 0 passes the buffer to the name/colour block, whereas getByIdDataByte id 0 sends
            // the 8-byte name field.
            mChColorName.refreshAllData(buf)
        } else if (idNum == 1) {
            var index = 0
            mute = buf[index++]
            pol = buf[index++]
            val gainByte = ByteArray(2)
            System.arraycopy(buf, index, gainByte, 0, gainByte.size)
            index += gainByte.size
            gain = DataManager.mTransform.ByteArrayToShort(gainByte)
            // ShortToByteArray only supplies a 2-byte buffer here; its contents are overwritten by
            // the copy from buf before decoding.
            val delayByte = DataManager.mTransform.ShortToByteArray(delay)
            System.arraycopy(buf, index, delayByte, 0, delayByte.size)
            index += delayByte.size
            delay = DataManager.mTransform.ByteArrayToShort(delayByte)
            noisegate = buf[index++]
            phantom = buf[index++]
        } else if (idNum == 2) {
            // mCompressorBean returns the non-null compressorBean in this class, so the !! only
            // changes the type.
            mCompressorBean!!.refreshAllData(buf)
        } else if (idNum == 3) {
            var index = 0
            solo = buf[index++]
            eq_reset = buf[index++]
            revb_insert = buf[index++]
            pan_lr = buf[index++]
            val xoverByte = ByteArray(4)
            System.arraycopy(buf, index, xoverByte, 0, xoverByte.size)
            index += xoverByte.size
            this@InChBean.xover.refreshAllData(xoverByte)
        } else if (idNum in 4..8) {
            // Stores buf itself as the band's bytes and then refreshes the oscilloscope; the other
            // ids leave the oscilloscope filters alone.
            eq[idNum - 4].byteData = buf
            upDataOscilloscopeData()
        } else if (idNum == 9) {
            var index = 0
            System.arraycopy(buf, index, bus, 0, bus.size)
            index += bus.size
            gain_trim = buf[index++]
            mute_group = buf[index++]
            bus_lr_gain = buf[index++]

        } else if (idNum == 10) {
            System.arraycopy(buf, 0, bus_gain, 0, bus_gain.size)
        }

    }

    /*
    * 名称颜色
    * */
    override fun getChCustomNameByte(result: (ByteArray, Byte) -> Unit) {
        // Hands over the name/colour block in the form getAllData writes first, with the same
        // fixed flag 1.
        result(mChColorName.getAllData(), 1)
    }

    /**
     * Builds three parallel lists (gain, label and fader state) for each bus position. Mic
     * channels get 11 positions (AUX1-4, GROUP1-4, L&R, FX1, FX2), USB/DIGI channels get 5
     * (GROUP1-4, L&R), and other types get three empty lists. Fader states are packed 4 bits each,
     * two per bus byte: position p uses bus[p / 2], the low nibble for even p and the high nibble
     * for odd p, so bus[0] = 0x21 gives position 0 the state 1.
     */
    override fun getChAllBusGain(result: (ArrayList<Int>, ArrayList<String>, ArrayList<Int>) -> Unit) {
        val busGain = ArrayList<Int>()
        val busName = ArrayList<String>()
        val busFaderState = ArrayList<Int>()
        val busByte = bus
        when (mInChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> {
                for (position in 0..10) {
                    if (position in 0..7) {
                        busGain.add(hexToInt(mChBusGain[position]))
                    } else if (position == 8) {
                        busGain.add(hexToInt(mChLRBusGain.first()))
                    } else if (position in 9..10) {
                        // FX sends are not stored in this object: their level and state are read
                        // from DataManager's FX list at this channel's position.
                        busGain.add(hexToInt(DataManager.getInstance().mFxList[position - 9].source_vol[mChPosition]))
                    }
                    if (position in 0..3) {
                        busName.add("AUX${position + 1}")
                    } else if (position in 4..7) {
                        busName.add("GROUP${position - 3}")
                    } else if (position == 8) {
                        busName.add("L&R")
                    } else if (position == 9) {
                        busName.add(app.getString(R.string.fx1_str))
                    } else if (position == 10) {
                        busName.add(app.getString(R.string.fx2_str))
                    }
                    when (position) {
                        0 -> {
                            busFaderState.add((busByte[0] and 0x0f).toInt())
                        }
                        1 -> {
                            busFaderState.add((hexToInt(busByte[0]).shr(4)))
                        }
                        2 -> {
                            busFaderState.add((busByte[1] and 0x0f).toInt())
                        }
                        3 -> {
                            busFaderState.add((hexToInt(busByte[1]).shr(4)))
                        }
                        4 -> {
                            busFaderState.add((busByte[2] and 0x0f).toInt())
                        }
                        5 -> {
                            busFaderState.add((hexToInt(busByte[2]).shr(4)))
                        }
                        6 -> {
                            busFaderState.add((busByte[3] and 0x0f).toInt())
                        }
                        7 -> {
                            busFaderState.add((hexToInt(busByte[3]).shr(4)))
                        }
                        8 -> {
                            busFaderState.add((busByte[4] and 0x0f).toInt())
                        }
                        9, 10 -> {
                            busFaderState.add(hexToInt(DataManager.getInstance().mFxList[position - 9].source_state[mChPosition]))
                        }
                    }
                }
            }
            CH_TYPE.USB, CH_TYPE.DIGI -> {
                for (position in 0..4) {
                    if (position in 0..3) {
                        // USB/DIGI position k uses the same gain byte and fader nibble as mic
                        // position k + 4, so GROUP1 is bus_gain[4] and the low nibble of bus[2].
                        busGain.add(hexToInt(bus_gain[position + 4]))
                        busName.add("GROUP${position + 1}")
                    } else if (position == 4) {
                        busGain.add(hexToInt(bus_lr_gain))
                        busName.add("L&R")
                    }
                    when (position) {
                        0 -> {
                            busFaderState.add((busByte[2] and 0x0f).toInt())
                        }
                        1 -> {
                            busFaderState.add((hexToInt(busByte[2]).shr(4)))
                        }
                        2 -> {
                            busFaderState.add((busByte[3] and 0x0f).toInt())
                        }
                        3 -> {
                            busFaderState.add((hexToInt(busByte[3]).shr(4)))
                        }
                        4 -> {
                            busFaderState.add((busByte[4] and 0x0f).toInt())
                        }
                    }
                }
            }
            else -> {}
        }
        // Checks that the three lists line up; on a mismatch the callback is never called.
        if (busGain.size != busName.size || busGain.size != busFaderState.size) {
            Timber.e("获取busGain 数据长度不对")
            return
        }
        result(busGain, busName, busFaderState)
    }

    /**
     * Writes to DataManager's input entry at mInPosition instead of to this object's fields.
     * Positions match getChAllBusGain, so USB/DIGI positions 0..3 go to bus_gain[4..7]; positions
     * outside each range are ignored.
     */
    override fun saveChAllBusGain(value: Int, busPosition: Int) {
        when (mInChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> {
                if (busPosition in 0..7) {
                    DataManager.getInstance().mInPutListA[mInPosition].bus_gain[busPosition] = value.toByte()
                } else if (busPosition == 8) {
                    DataManager.getInstance().mInPutListA[mInPosition].bus_lr_gain = value.toByte()
                } else if (busPosition == 9) {
                    //FX1 9
                    DataManager.getInstance().mFxList[0].source_vol[mChPosition] = value.toByte()
                } else if (busPosition == 10) {
                    //FX2
                    DataManager.getInstance().mFxList[1].source_vol[mChPosition] = value.toByte()
                }
            }
            CH_TYPE.USB, CH_TYPE.DIGI -> {
                if (busPosition in 0..3) {
                    DataManager.getInstance().mInPutListA[mInPosition].bus_gain[busPosition + 4] = value.toByte()
                } else if (busPosition == 4) {
                    DataManager.getInstance().mInPutListA[mInPosition].bus_lr_gain = value.toByte()
                }
            }
            else -> {
                Timber.e("saveChAllBusGain异常")
            }
        }

    }

    /**
     * Reads the state from faderStateList[busPosition], so the list must reach that index, and
     * writes it into the matching nibble of bus, which byteArrayData shares. Even positions clear
     * the low nibble and OR in the value; odd positions keep the low nibble and OR in the value
     * shifted left by 4. For example, bus[0] = 0x21 with state 3 at position 1 becomes 0x31.
     * Values above 15 spill into the other nibble or are cut off by toByte.
     */
    override fun saveChAllBusFaderState(faderStateList: ArrayList<Int>, busPosition: Int) {
        val byteArrayData = bus
        when (mChType) {
            // USB/DIGI positions 0..4 write the same nibbles as mic positions 4..8.
            CH_TYPE.USB, CH_TYPE.DIGI -> {
                when (busPosition) {
                    0 -> {
                        byteArrayData[2] =
                            ((byteArrayData[2].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    1 -> {
                        byteArrayData[2] =
                            ((byteArrayData[2].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    2 -> {
                        byteArrayData[3] =
                            ((byteArrayData[3].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    3 -> {
                        byteArrayData[3] =
                            ((byteArrayData[3].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    4 -> {
                        byteArrayData[4] =
                            ((byteArrayData[4].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                }
            }
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> {
                when (busPosition) {
                    0 -> {
                        byteArrayData[0] =
                            ((byteArrayData[0].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    1 -> {
                        byteArrayData[0] =
                            ((byteArrayData[0].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    2 -> {
                        byteArrayData[1] =
                            ((byteArrayData[1].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    3 -> {
                        byteArrayData[1] =
                            ((byteArrayData[1].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    4 -> {
                        byteArrayData[2] =
                            ((byteArrayData[2].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    5 -> {
                        byteArrayData[2] =
                            ((byteArrayData[2].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    6 -> {
                        byteArrayData[3] =
                            ((byteArrayData[3].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    7 -> {
                        byteArrayData[3] =
                            ((byteArrayData[3].toInt() and 0x0f) or (faderStateList[busPosition] shl 4)).toByte()
                    }
                    8 -> {
                        byteArrayData[4] =
                            ((byteArrayData[4].toInt() and 0x0f.inv()) or faderStateList[busPosition]).toByte()
                    }
                    9 -> {
                        // FX states are kept in DataManager's FX list. When getLinkChPosition
                        // returns a linked channel (anything but -1), that channel is given the
                        // same state so the stereo pair stays matched.
                        DataManager.getInstance().mFxList[0].source_state[mChPosition] = faderStateList[busPosition].toByte()
                        //判断此通道是否被立体声，如果被则保存被立体声的通道
                        val linkChannelPosition = DataManager.getInstance().getLinkChPosition(mChPosition)
                        if (linkChannelPosition != -1) {
                            DataManager.getInstance().mFxList[0].source_state[linkChannelPosition] = faderStateList[busPosition].toByte()
                        }
                    }
                    10 -> {
                        DataManager.getInstance().mFxList[1].source_state[mChPosition] = faderStateList[busPosition].toByte()
                        //判断此通道是否被立体声，如果被则保存被立体声的通道
                        val linkChannelPosition = DataManager.getInstance().getLinkChPosition(mChPosition)
                        if (linkChannelPosition != -1) {
                            DataManager.getInstance().mFxList[1].source_state[linkChannelPosition] = faderStateList[busPosition].toByte()
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    //输入通道更新示波器数据
    override fun upDataOscilloscopeData() {
        // Only bands 0..3 are copied into this slot's filters; the fifth band, eq[4], is not sent
        // to DefData.InFilter.
        for (i in 0..3) {
            val filter = DefData.InFilter[mInPosition].getFilter(i)
            filter.freq = eq[i].freq
            filter.gain = eq[i].gain
            filter.q = eq[i].q
            filter.setShf_db(eq[i].shf_db)
            filter.type = eq[i].type
        }
    }

    companion object {
        /**
         * Full record length: a 16-byte name/colour block plus 88 bytes of channel fields.
         */
        val DATA_LEN = 104
    }

}
