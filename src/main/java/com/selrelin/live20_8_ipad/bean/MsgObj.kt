/*
 * Builds framed control messages for a device and sends them over the connection held by
 * MinaClientThread, through one shared MsgObj instance. Each load and send helper picks a
 * frametype, datatype, model, channel and id byte plus a payload, then calls WriteData. WriteData
 * copies these into the instance fields, computes the XOR checksum with CheckFileData, lays the
 * frame out with loadSendData and passes it to sendDataEx. Because every frame is assembled in
 * those shared fields, the fields must be set before CheckFileData and loadSendData read them, and
 * the two write methods are synchronized on the instance. Nothing is sent while the client reports
 * it is not connected.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.comunicate.MinaClientThread
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.Echo
import com.selrelin.live20_8_ipad.oscilloscope.Effector
import com.selrelin.live20_8_ipad.oscilloscope.Geq
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.continuitySend

import timber.log.Timber

/**
 * Holds the fields of the frame being built; every write overwrites them, so they describe the
 * last frame sent.
 */
class MsgObj {


    /**
     * Set to 1 just before a frame is assembled and back to 0 after sendDataEx has handed it to
     * the client.
     */
    var sendStatus = 0

    /**
     * Only the initial size of buf; initData replaces buf with an 8-byte array during
     * construction.
     */
    val BUFFER_LENGHT = 4096

    /**
     * In WriteData this comes from the system data device id, not from the device argument.
     */
    private var device: Byte = 0
    private var product: Byte = 0
    private var frametype: Byte = 0
    private var datatype: Byte = 0
    private var model: Byte = 0
    private var ch: Byte = 0
    private var id: Byte = 0

    /**
     * Payload length, written as two bytes; it also bounds the checksum loop and payload copy.
     * Payloads over 32767 bytes would wrap negative through toShort.
     */
    private var len: Short = 0
    /**
     * initData sets this to 0xF0 during construction and nothing in this class changes it later,
     * so frames end with 0xF0.
     */
    private var end: Byte = 0xAA.toByte()
    private var sum: Byte = 0

    /**
     * The three frame-start bytes, each 0x5A once initData has run.
     */
    private var head = ByteArray(3)

    private var buf = ByteArray(BUFFER_LENGHT)

    var lastTime = 0L;


    /**
     * Runs after the field initializers above, so it overwrites their values, including the
     * 4096-byte buffer.
     */
    init {
        initData()
    }

    /**
     * MSGFILE_LEN is the frame overhead: 3 head bytes, 7 header bytes from device to id, 2 length
     * bytes, 1 checksum and 1 end byte, 3+7+2+1+1 = 14.
     */
    companion object {
        //最小包数据长度
        const val MSGFILE_LEN = 14 //以上各字段的和

        /**
         * The first access creates the object under a lock, so concurrent first callers share one
         * instance.
         */
        val instance: MsgObj by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MsgObj() }
        /**
         * JvmName renames this JVM method so it does not clash with the getInstance getter Kotlin
         * generates for the instance property.
         */
        @JvmName("obtainInstance") fun getInstance(): MsgObj = instance
    }

    /**
     * Puts the fields into a default frame: frametype 0xA2, datatype 6 and an 8-byte zero payload
     * with a matching length and checksum.
     */
    fun initData() {
        head[0] = 0x5A
        head[1] = 0x5A
        head[2] = 0x5A

        device = 0x00
        product = 0x00

        frametype = 0xA2.toByte()
        datatype = 6 // 系统参数类
        model = 0
        ch = 0
        id = 0

        buf = ByteArray(8)

        len = buf.size.toShort()

        sum = CheckFileData()
        end = 0xF0.toByte()
    }

    @Synchronized
    fun WriteData(device: Byte, product: Byte, frametype: Byte, datatype: Byte, model: Byte, ch: Byte,
                  id: Byte, buf: ByteArray,useDelay:Boolean = false): Int {
        // Returns before any field is touched, so the previous frame's fields remain.
        if (!MinaClientThread.instance.isConnect()) {
            return 0
        }
        // The callback receives a Long. It is stored in lastTime only for delayed sends, so
        // lastTime keeps the value from the last delayed send and feeds the next continuitySend.
        lastTime.continuitySend(useDelay = useDelay) {
            if (useDelay) {
                lastTime = it
            }
            // The device argument is not used here; every frame carries the configured device id.
            this.device = DataManager.instance.mSystemData.mDeviceId.toByte()
            this.product = product
            this.frametype = frametype
            this.datatype = datatype
            this.model = model
            this.ch = ch
            this.id = id
            this.buf = buf
            // Taking len from the payload size keeps the checksum and the copy in loadSendData
            // covering exactly the payload.
            this.len = buf.size.toShort()
            this.sum = CheckFileData()
            this.sendStatus = 1
            // Frames of type 0xA9, which sendHeartbeat uses, are sent without these log lines.
            if (frametype != 0xA9.toByte()) {
                Timber.i("-----------------------数据开始发送--------------------------------")
                Timber.i("-----frametype：" + ByteUtils.byteToHex(frametype))
                Timber.i("-----datatype：" + ByteUtils.byteToHex(datatype))
                Timber.i("-----------------------数据完成发送--------------------------------")
            }
            sendDataEx(loadSendData())

        }

        // Returns 1 once the connection check passes, whatever continuitySend does with the
        // callback.
        return 1
    }

    /**
     * XOR-folds every header byte, both length bytes and the first len payload bytes. toInt
     * sign-extends, but toByte truncates back, so each step equals a plain bytewise XOR. The three
     * head bytes fold to 0x5A. For a heartbeat with device 0 and an 8-byte zero payload, 0x5A xor
     * 0xA9 = 0xF3, then xor 0x08 = 0xFB, provided ShortToByteArray yields the bytes 0x00 and 0x08.
     */
    fun CheckFileData(): Byte {
        var tempsum: Byte

        tempsum = (0x00 xor head[0].toInt() xor head[1].toInt() xor head[2].toInt()).toByte()
        tempsum = (tempsum.toInt() xor device.toInt()).toByte()
        tempsum = (tempsum.toInt() xor product.toInt()).toByte()

        tempsum = (tempsum.toInt() xor frametype.toInt()).toByte()
        tempsum = (tempsum.toInt() xor datatype.toInt()).toByte()
        tempsum = (tempsum.toInt() xor model.toInt()).toByte()
        tempsum = (tempsum.toInt() xor ch.toInt()).toByte()
        tempsum = (tempsum.toInt() xor id.toInt()).toByte()

        // XOR does not depend on the order of the two length bytes, but they come from the same
        // conversion loadSendData writes.
        val lenBytes = DataManager.mTransform.ShortToByteArray(len)
        tempsum = (tempsum.toInt() xor lenBytes[0].toInt()).toByte()
        tempsum = (tempsum.toInt() xor lenBytes[1].toInt()).toByte()

        var i = 0
        // Reads buf up to len, so buf must hold at least len bytes or indexing throws.
        while (i < len) {
            tempsum = (tempsum.toInt() xor buf[i].toInt()).toByte()
            i++
        }
        return tempsum
    }

    /**
     * Lays out the frame from the fields. For an 8-byte payload the array is 22 bytes: head 0-2,
     * device 3, product 4, frametype to id 5-9, length 10-11, payload 12-19, checksum 20, end 21.
     */
    private fun loadSendData(): ByteArray {
        val data = ByteArray(len+MSGFILE_LEN)

        var i = 0
        data[0] = head[0]
        i++
        data[1] = head[1]
        i++
        data[2] = head[2]
        i++

        data[i++] = device
        data[i++] = product

        data[i++] = frametype
        data[i++] = datatype
        data[i++] = model
        data[i++] = ch
        data[i++] = id


        val lenBytes = DataManager.mTransform.ShortToByteArray(len)

        System.arraycopy(lenBytes, 0, data, i, lenBytes.size)
        i += lenBytes.size

        var j = 0
        while (j < len) {
            data[i++] = buf[j]
            j++
        }
        // Recomputed from the current fields; inside a synchronized write this gives the same
        // value the caller just stored.
        sum = CheckFileData()
        data[i++] = sum
        data[i++] = end
        return data
    }

    //用于向下位机发送文件，只改了长度
    @Synchronized
    fun WriteDataNoCheck(device: Byte, product: Byte, frametype: Byte, datatype: Byte, model: Byte, ch: Byte,
                         id: Byte, buf: ByteArray): Int {
        //判断服务器是否已连接
        if (!MinaClientThread.instance.isConnect()) {
            Timber.e("未连接，不发送--------------------------------")
            return 0
        }
        // Unlike WriteData, this uses the device argument as given.
        this.device = device
        this.product = product

        this.frametype = frametype
        this.datatype = datatype
        this.model = model
        this.ch = ch
        this.id = id
        this.buf = buf

        // The length is fixed at 0x063F (1599) whatever buf.size is. The checksum and loadSendData
        // both read 1599 payload bytes, so buf must hold at least that many, and the frame is 1613
        // bytes.
        this.len = 0x063F
        this.sum = CheckFileData()

        this.sendStatus = 1

        Timber.i("-----------------------数据开始发送--------------------------------")
        Timber.i("-----frametype：" + ByteUtils.byteToHex(frametype))
        Timber.i("-----datatype：" + ByteUtils.byteToHex(datatype))
        sendDataEx(loadSendData())
        Timber.i("-----------------------数据完成发送--------------------------------")
        return 1
    }

    /**
     * Copies all of buf regardless of len and writes no checksum; the end byte follows the payload
     * directly. The array is len+14 bytes, so buf.size may be at most len+1; when buf.size equals
     * len, the last array byte stays 0.
     */
    private fun loadSendNoCheckData(): ByteArray {
        val buff = ByteArray(len + MSGFILE_LEN)

        var i = 0
        buff[0] = head[0]
        i++
        buff[1] = head[1]
        i++
        buff[2] = head[2]
        i++

        buff[i++] = device
        buff[i++] = product

        buff[i++] = frametype
        buff[i++] = datatype
        buff[i++] = model
        buff[i++] = ch
        buff[i++] = id

        val lenBytes = DataManager.mTransform.ShortToByteArray(len)

        System.arraycopy(lenBytes, 0, buff, i, lenBytes.size)
        i += lenBytes.size

        var j = 0
        val strLen = buf.size
        while (j < strLen) {
            buff[i++] = buf[j]
            j++
        }

        buff[i++] = end

        return buff
    }

    /**
     * Synchronized on the same instance as the write methods; the lock is reentrant, so calling it
     * while holding the lock does not block.
     */
    @Synchronized
    private fun sendDataEx(buff: ByteArray) {
        val dataS = ByteUtils.bytes2HexStr(buff)
        // The pattern is the three 0x5A head bytes, two zero bytes, frametype 0xA9, four zero
        // bytes and 0x08, the shape of a heartbeat with device 0. Frames matching it are sent but
        // not logged.
        if (!dataS.contains("5a 5a 5a 00 00 a9 00 00 00 00 08")) {
            Timber.i("发送数据d->：" + ByteUtils.bytes2HexStr(buff))
        }
        MinaClientThread.instance.sendMessage(buff)
        // Reset only after sendMessage returns; an exception there leaves sendStatus at 1.
        sendStatus = 0
    }

    //****************************↓数据加载发送************************************
    /**
     * 加载上传数据
     */
    fun loadSysData() {
        // Frametype 0xA2 with datatype 6 and an 8-byte zero payload, the same frame initData
        // prepares.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA2.toByte(), 6, 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), ByteArray(8))
    }

    fun loadSystemData() {
        // Frametype 0xA6 with every selector byte 0.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA6.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), ByteArray(8))
    }

    fun loadMultiMediaData() {
        // The two 0xA4 requests differ only in datatype, 11 here and 13 below.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA4.toByte(), 11, 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), ByteArray(8))
    }
    fun loadMultiDefineLayer() {
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA4.toByte(), 13, 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), ByteArray(8))
    }

    fun loadSingleScenes(modeId: Byte) {
        // Same frame as loadSystemData, except the model byte carries modeId.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA6.toByte(), 0x00.toByte(), modeId, 0x00.toByte(), 0x00.toByte(), ByteArray(8))
    }

    //保存当前场景
    fun sendSaveScenes(modeId: Byte) {
        // Frametype 0xA5 with the scene number in the model byte.
        WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA5.toByte(), 0x00, modeId, 0x00, 0x00, ByteArray(8))
    }

    //****************************↓模块数据发送************************************

    fun sendFaderGainData(useDelay:Boolean = false) {
        val buff = DataManager.instance.assembleFaderGainData()
        // A bulk 0xA3 frame with datatype 0x09 and id 0x10; the payload comes from
        // assembleFaderGainData.
        WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA3.toByte(), 0x09, 0x00, 0x00, 0x10, buff,useDelay)
    }

    fun sendSingleChAudioData(chbean: ChBaseBean,useDelay: Boolean = false) {//GAIN/LEVEL/FADER/PAN发送
        // The id byte depends on the channel family: 3 for input types, 2 for LR, GROUP and AUX, 0
        // for FX. Other types send nothing.
        when (chbean.mChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16, CH_TYPE.DIGI, CH_TYPE.USB -> {
                chbean.getByIdDataByte(3) { byteArray, i ->
                    WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chbean.mChPosition.toByte(), 0x03, byteArray,useDelay)
                }
            }
            CH_TYPE.LR, CH_TYPE.GROUP, CH_TYPE.AUX -> {
                chbean.getByIdDataByte(2) { byteArray, i ->
                    WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chbean.mChPosition.toByte(), 0x02, byteArray,useDelay)
                }
            }
            CH_TYPE.FX -> {
                chbean.getByIdDataByte(0) { byteArray, i ->
                    WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chbean.mChPosition.toByte(), 0x00, byteArray,useDelay)
                }
            }
            else -> {}
        }

    }

    fun sendSingleChIdOneData(chbean: ChBaseBean, useDelay: Boolean = false) {//Fx回送发送
        // A BusFx channel uses id 0 and every other channel id 1; the same value selects the bean
        // data and fills the id byte.
        val idNum = if (chbean is BusFx) 0 else 1
        chbean.getByIdDataByte(idNum) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chbean.mChPosition.toByte(), idNum.toByte(), byteArray,useDelay)
        }
    }

    fun sendInChIdNineData(chbean: InChBean,useDelay: Boolean = false) {//IN MODE 发送
        // For each payload the bean passes back, its datatype byte comes from the callback, and
        // the id byte is fixed at 9.
        chbean.getByIdDataByte(9) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chbean.mChPosition.toByte(), 0x09, byteArray,useDelay)
        }
    }

    //发送FX的数据
    fun sendFxChByIdData(chbean: BusFx, idNum: Int,useDelay: Boolean = false) {
        // idNum both selects the bean data and fills the frame's id byte.
        chbean.getByIdDataByte(idNum) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00,
                    chbean.mChPosition.toByte(), idNum.toByte(), byteArray,useDelay)
        }
    }

    /**
     * Whole FX bus as one 0xA3 frame with datatype 0x07; it has no delay option, so it goes
     * through WriteData's default of no delay.
     */
    fun sendFxAllData(chBean: BusFx) {
        val buff = chBean.getAllData()
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x07.toByte(), 0x00.toByte(),
                chBean.mChPosition.toByte(), 0x00.toByte(), buff)
    }

    //in ch 10
    fun sendSingleChIDTenData(chBean: InChBean,useDelay: Boolean = false) {
        chBean.getByIdDataByte(10) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chBean.mChPosition.toByte(),
                    0x0A.toByte(), byteArray,useDelay)
        }
    }

    //OUT MIX 发送
    //out ch id 8
    fun sendOutChIDEightData(chBean: OutChBean,useDelay: Boolean = false) {
        chBean.getByIdDataByte(8) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00, 0xA1.toByte(), i, 0x00, chBean.mChPosition.toByte(),
                    0x08, byteArray,useDelay)
        }
    }

    /**
     * ch custom name
     */
    fun sendSingleChCustomName(bean: ChBaseBean) {
        // Name bytes go out as 0xA1 frames with id 0; the datatype comes from the callback.
        bean.getChCustomNameByte{ data, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), i, 0x00.toByte(), bean.mChPosition.toByte(), 0x00.toByte(),data)
        }
    }

    /**
     * System Inlink
     */
    fun sendSysLink(mBeanPosition:Int) {
        //A1 06 00 ff 28
        val buff = DataManager.instance.mSystemData.mInLink
        // The channel byte carries mBeanPosition and the payload is the whole mInLink array.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), mBeanPosition.toByte(), 0x28.toByte(), buff)
    }

    /**
     * System ALL MUTE
     */
    fun sendSysMute() {
        //A1 06 00 00 04
        val buff = if (DataManager.instance.mSystemData.allGroupMute.toInt() == 1) byteArrayOf(0x00) else byteArrayOf(0x01)
        // Sends the opposite of the stored state: allGroupMute 1 sends 0x00, and any other value,
        // including 0, sends 0x01.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x04.toByte(), buff)
    }

    /**
     * System Signal类型
     */
    fun sendSysSignal(useDelay: Boolean = false) {
        //A1 06 00 00 70
        val buff = DataManager.instance.mSystemData.mSignal.byteData
        // The datatype 0x06 system frames below differ only in the id byte and the payload.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x70.toByte(), buff,useDelay)
    }

    /**
     * System USB DIGI
     */
    fun sendSysUsbDigiState(useDelay: Boolean = false) {
        //A1 06 00 00 0D
        val buff = byteArrayOf(DataManager.instance.mSystemData.mUsbDigiSelect)
        // One-byte payload holding the current USB/DIGI selection.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x0D.toByte(), buff,useDelay)
    }
    /**
     * System Out ALL MUTE
     */
    fun sendSysOutConfig(bytes: ByteArray) {
        //A1 06 00 00 38
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x38.toByte(), bytes)
    }

    /**
     * System HEADSET
     */
    fun sendSysHeadsetData(useDelay: Boolean = false) {
        //A1 06 00 00 68
        val buff = byteArrayOf(DataManager.instance.mSystemData.mPhoneFaderPrePost,
                DataManager.instance.mSystemData.mHeadsetGain,
                DataManager.instance.mSystemData.mHeadsetMute)
        // Payload order is phone fader pre/post, headset gain, headset mute.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x68.toByte(), buff,useDelay)
    }

    /**
     * level fader
     */
    fun sendSysLevelFader(useDelay: Boolean = false) {
        //A1 06 00 00 6C
        val buff = byteArrayOf(DataManager.instance.mSystemData.mInLevelFaderPrePost,
                DataManager.instance.mSystemData.mOutLevelFaderPrePost)
        // Payload order is input level-fader pre/post, then output.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x6C.toByte(), buff,useDelay)
    }

    fun sendSingleChEqData(bean: ChBaseBean, eqCh: Int,useDelay: Boolean = false) {
        //in ch eq : 4-9
        //out ch eq：1-8
        //aux ch eq：3-8
        var id = -1
        // The EQ index is shifted into the channel's id range; for eqCh 0, an input channel uses
        // id 4 and an AUX channel id 3.
        when (bean.mChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16, CH_TYPE.DIGI, CH_TYPE.USB -> {
                id = eqCh + 4
            }
            CH_TYPE.LR, CH_TYPE.GROUP, CH_TYPE.AUX -> {
                id = eqCh + 3
            }

            else -> {}
        }
        // Any channel type not matched above leaves id at -1 and sends nothing.
        if (id == -1) {
            return
        }
        bean.getByIdDataByte(id) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), i, 0x00.toByte(), bean.mChPosition.toByte(), id.toByte(), byteArray,useDelay)
        }
    }

    /**
     * EQ byPass整通道数据发送
     */
    fun sendChEqualizerByPassData(bean: ChBaseBean) {
        // Passes -1 to request the whole-channel data and sends it as bulk 0xA3 frames with id 0.
        bean.getByIdDataByte(-1) { byteArray, i ->
            Timber.d("写整个通道数据：${ByteUtils.bytes2HexStr(byteArray)}")
            WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), i, 0x00.toByte(), bean.mChPosition.toByte(), 0x00.toByte(), byteArray)
        }
    }

    fun sendChCopyData(bean: ChBaseBean, bytes: ByteArray) {
        // Input channels use datatype 0x01 and every other bean 0x04, with id 0x01.
        val type = if (bean is InChBean) 0x01.toByte() else 0x04.toByte()
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), type, 0x00.toByte(), bean.mChPosition.toByte(), 0x01.toByte(), bytes)

    }

    fun sendInChCompressorData(bean: InChBean,useDelay: Boolean = false) {
        // Id 2 selects the compressor data and also fills the frame's id byte.
        val id = 2
        bean.getByIdDataByte(id) { byteArray, i ->
            WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), i, 0x00.toByte(), bean.mChPosition.toByte(), id.toByte(), byteArray,useDelay)
        }
    }

    /**
     * 效果器类
     *
     * @param idNum Fx所属eq,com,different...
     */
    fun sendEffectorByIdNumData(bean: Effector, idNum: Int,useDelay: Boolean = false) {
        // Sent with channel byte 0; idNum picks the effector section and is also the id byte.
        val buff = bean.getIdByteData(idNum)
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x02.toByte(), 0x00.toByte(), 0x00.toByte(), idNum.toByte(), buff,useDelay)
    }

    /**
     * 效果器类
     */
    fun sendEffectorAllData(bean: Effector) {
        val buff = bean.allData
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x02.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), buff)
    }

    /**
     * 混音效果
     */
    fun sendEchoByIdNumData(bean: Echo, idNum: Int,useDelay: Boolean = false) {
        // Unlike the effector frames, the channel byte here carries the echo's position.
        val buff = bean.getIdByteData(idNum.toByte())
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x03.toByte(), 0x00.toByte(), bean.mPosition.toByte(), idNum.toByte(), buff,useDelay)
    }

    fun sendEchoAllData(bean: Echo) {
        val buff = bean.byteData
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x03.toByte(), 0x00.toByte(), bean.mPosition.toByte(), 0x00.toByte(), buff)
    }

    fun sendGeqByIdNumData(position: Int,useDelay: Boolean = false) {
        // Sends the level of band position from the first GEQ set as two bytes, with position also
        // as the id byte; position must be a valid index.
        val temp = DataManager.instance.mGeq[0][position].level
        val buff = DataManager.mTransform.ShortToByteArray(temp)
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x05.toByte(), 0x00.toByte(), 0x00.toByte(), position.toByte(), buff,useDelay)
    }

    fun sendGeqAllData() {
        // The bands' data is packed end to end into 64 bytes. A combined length over 64 makes
        // arraycopy throw; less leaves zero padding.
        val buff = ByteArray(64)
        var i = 0
        for (geq in DataManager.instance.mGeq[0]) {
            val geqData = geq.getAllData()
            System.arraycopy(geqData, 0, buff, i, geqData.size)
            i += geqData.size
        }
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x05.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), buff)
    }

    fun sendCustomLayerData() {
        // Room for 8 indices: a ninth entry throws, fewer leave trailing zeros.
        val buff = ByteArray(8)
        var i = 0
        for (index in DataManager.instance.mCustomIndexList) {
            buff[i++] = index
        }
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x0D.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), buff)
    }

    fun sendAllMuteGroupData() {
        // Bulk 0xA3 frame with datatype 0x0A built from getAllMuteGroupBytes.
        val bytes = DataManager.instance.getAllMuteGroupBytes()
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x0A.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), bytes)
    }

    fun sendSysSensitivityData() {
        //A1 06 00 00 48
        val buff = DataManager.instance.mSystemData.mMicSensi
        // The payload is the mMicSensi array as stored, under id 0x48.
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA1.toByte(), 0x06.toByte(), 0x00.toByte(), 0x00.toByte(), 0x48.toByte(), buff)
    }

    fun sendMediaStateData(useDelay: Boolean = false) {
        // The three media frames share datatype 0x0B and differ in id: 0x02 full player state,
        // 0x03 play mode, 0x00 progress.
        val buff = DataManager.instance.mPlayerData.getAllData()
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x0B.toByte(), 0x00.toByte(), 0x00.toByte(), 0x02.toByte(), buff,useDelay)
    }
    fun sendMediaModelData() {
        val buff = byteArrayOf(DataManager.instance.mPlayerData.playMode)
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x0B.toByte(), 0x00.toByte(), 0x00.toByte(), 0x03.toByte(), buff)
    }
    fun sendMediaProgressData(byteArray:ByteArray) {
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA3.toByte(), 0x0B.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), byteArray)
    }

    /**
     * Eight zero bytes with frametype 0xA9; WriteData and sendDataEx keep these frames out of the
     * log.
     */
    fun sendHeartbeat() {
        val bytes = ByteArray(8)
        WriteData(DataManager.instance.DEVICE_ID, 0x00.toByte(), 0xA9.toByte(), 0x00, 0x00, 0x00, 0x00, bytes)
    }

}
