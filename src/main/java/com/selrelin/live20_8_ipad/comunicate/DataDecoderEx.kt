/*
 * Turns a MINA byte stream into framed device packets, updates the shared DataManager model from
 * them and posts Dispatcher bus events so listeners can refresh. doDecode reads a 12-byte header
 * and takes the payload length from header bytes 10–11. It waits until the payload and its 2-byte
 * tail have both arrived, then passes the header fields and payload-plus-tail to parseData.
 * parseData branches on the frame type: 0xA1 single-parameter updates, 0xA2 system reads, 0xA3 and
 * 0xA4 frames sent on to parseA3Data and parseA4Data, and the -90 and -87 (0xA9, heartbeat)
 * frames. Every decoded header, even one whose payload is still incomplete, overwrites
 * DataManager's DEVICE_ID.
 */
package com.selrelin.live20_8_ipad.comunicate

import android.content.Context
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.hexToInt
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import timber.log.Timber

/**
 *
 * Describe: mina 数据封装
 *
 */
class DataDecoderEx(private val context: Context) : CumulativeProtocolDecoder() {
    /**
     * 头部12个字节：
     * dat[3]  设备ID
     * dat[4]  product 产品类型
     * dat[5]  frametype 0xA1 写入 0xA2 读取
     * dat[6]  datatype 数据类型 1 输入通道 2 EFF 3 ECHO 4 OUT 5 GEQ 6 System 7 Fx
     * dat[7]  user 场景
     * dat[8]  ch 通道
     * dat[9]  id
     * dat[10]~dat[11] 数据长度 len
     * 头部之后是 len 个字节的数据和2个字节的尾部
     */

    override fun doDecode(session: IoSession, `in`: IoBuffer, out: ProtocolDecoderOutput): Boolean {
        var bufLen = 0
        // Returned to CumulativeProtocolDecoder: true makes MINA call doDecode again on the same
        // buffer, and false keeps the leftover bytes until more data arrives.
        var isEnd = false
        // A buffer with 12 or fewer readable bytes is left untouched and false is returned, so the
        // decoder waits for more data.
        if (`in`.remaining() > 12) {
            // Marks the header start so that reset() can rewind here if the payload is not
            // complete yet.
            `in`.mark()
            //前12位数据
            val dat = ByteArray(12)
            `in`.get(dat)
            val deivceId = dat[3]
            DataManager.instance.DEVICE_ID = deivceId//设置设备号
            val user = dat[7]//场景号
            val lenBytes = ByteArray(2)
            System.arraycopy(dat, 10, lenBytes, 0, 2)
            // The mask turns the signed short into 0..65535, so a length field that reads as -1
            // gives 65535 instead of a negative size.
            bufLen = DataManager.mTransform.ByteArrayToShort(lenBytes).toInt() and 0xFFFF
            // Needs payload plus 2 tail bytes. For example, with len 4 and only 5 bytes left, the
            // position is rewound to the header and false is returned, so the whole frame is
            // decoded again on the next call.
            if (`in`.remaining() < bufLen + 2) {
                `in`.reset()
                return false
            }
            var buf = ByteArray(bufLen)
            // Holds payload and tail together; this array, not buf, goes to parseData, so every
            // handler gets the 2 tail bytes at the end.
            val crc = ByteArray(bufLen + 2)
            `in`.get(crc)
            val product = dat[4]
            val frametype = dat[5]
            val datatype = dat[6]
            val ch = dat[8]
            val id = dat[9]
            //0xA9 是心跳包的结果，不打印日志
            if (frametype.toInt() != -87) {
                Timber.d("-----------------------数据开始解析--------------------------------")
                Timber.d("全部数据%s", ByteUtils.bytes2HexStr(dat))
                Timber.d("头部解析offset位置：%s", 12)
                Timber.d("产品类型：%s", ByteUtils.byteToHex(product))
                Timber.d("收到frametype 0xA1写入 0xA2读取:%s", ByteUtils.byteToHex(frametype))
                Timber.d("收到数据类型:%s", ByteUtils.byteToHex(datatype))
                Timber.d("收到场景 user=%s", ByteUtils.byteToHex(user))
                Timber.d("设备ID deivceId=%s", ByteUtils.byteToHex(deivceId))
                System.arraycopy(crc, 0, buf, 0, bufLen)
                Timber.d("id: %d", id.hexToInt())
                //除去尾部的数据
                Timber.d("收到buf %s ->>%s", bufLen, ByteUtils.bytes2HexStr(buf))
                val tailBuf = ByteArray(2)
                System.arraycopy(crc, buf.size, tailBuf, 0, 2)
                Timber.d(" 尾部 %s", ByteUtils.bytes2HexStr(tailBuf))
            }
            // bufLen.toShort() goes negative above 32767 (40000 becomes -25536), and parseData's
            // len <= 0 check then skips that frame.
            parseData(product, frametype, datatype, user, ch, id, bufLen.toShort(), crc)
            if (`in`.remaining() > 0) {
                // 14 bytes is the smallest complete frame (12 header, 0 payload, 2 tail). With 1
                // to 13 bytes left, isEnd stays false and the decoder waits for more data.
                if (`in`.remaining() >= 14) {
                    isEnd = true
                }
            } else {
                // The buffer is freed only when this frame used up every readable byte.
                `in`.free()
            }
        }
        return isEnd
    }

    /**
     * @param product   产品类型
     * @param ch        数据的通道
     * @param id        数据的id
     * @param frametype dat[5]
     * @param datatype  dat[6]
     * @param len       数据长度
     * @param byteBuffer 数据，含尾部2个字节
     */
    private fun parseData(
        product: Byte,
        frametype: Byte,
        datatype: Byte,
        user: Byte,
        ch: Byte,
        id: Byte,
        len: Short,
        byteBuffer: ByteArray
    ): Boolean {
        // An empty or overflowed payload is dropped for every frame type, heartbeats included. The
        // Boolean result is always true, and doDecode does not use it.
        if (len <= 0) {
            return true
        }
        // toInt() sign-extends, so each case compares against 0xA1.toByte().toInt() (-95) and not
        // against 161.
        when (frametype.toInt()) {
            0xA1.toByte().toInt() -> {
                when (datatype.toInt()) {
                    1 -> {
                        //InPutBean
                        val inPut = DataManager.instance.mInPutListA.getOrNull(ch.hexToInt()) ?: return true
                        inPut.upDataByIdData(
                            id.toInt(),
                            byteBuffer
                        )
                        // upDataLink receives a callback that posts the update event. The same
                        // event is then posted once more below, whatever upDataLink does with the
                        // callback.
                        DataManager.instance.upDataLink(ch.hexToInt()) {
                            Dispatcher.get().post(
                                "bus_single_in_ch_update",
                                ByteUtils.byteToHex(id)
                            )
                        }
                        Timber.i("通知更新------BUS_SINGLE_IN_CH_UPDATE，更新id= " + ByteUtils.byteToHex(id))
                        Dispatcher.get().post("bus_single_in_ch_update", ByteUtils.byteToHex(id))
                    }

                    2 -> {
                        //Eff
                        if (len <= 0) {
                            return true
                        }
                        DataManager.instance.mEffMoudle.setIdByteData(id, byteBuffer)
                        Dispatcher.get().post("bus_eff_updata", ByteUtils.byteToHex(id))
                    }

                    3 -> {
                        // Echo single-parameter writes need more than 2 payload bytes.
                        if (len <= 2) {
                            return true
                        }
                        // Echo modules are indexed by the raw signed ch value. A negative value
                        // gives null and nothing happens.
                        val echo = DataManager.instance.mEchoMoudle.getOrNull(ch.toInt()) ?: return true
                        echo.setIdByteData(id, byteBuffer)
                        Dispatcher.get().post("bus_echo_updata", ByteUtils.byteToHex(id))
                    }

                    4 -> {
                        val outPut = DataManager.instance.mOutPutList.getOrNull(ch.hexToInt()) ?: return true
                        outPut.upDataByIdData(
                            id.toInt(),
                            byteBuffer
                        )
                        Dispatcher.get().post("bus_single_out_ch_updata", ByteUtils.byteToHex(id))
                    }

                    5 -> {
                        //Geq
                        if (len <= 0) {
                            return true
                        }
                        // GEQ entries are chosen by id, not by ch, and always from mGeq[0]. The
                        // whole buffer refreshes that entry.
                        val geq = DataManager.instance.mGeq[0].getOrNull(id.hexToInt()) ?: return true
                        geq.refreshAllData(byteBuffer)
                        Dispatcher.get().post("bus_geq", ByteUtils.byteToHex(id))
                    }

                    7 -> {
                        //Fx
                        if (len <= 0) {
                            return true
                        }
                        val fx = DataManager.instance.mFxList.getOrNull(ch.hexToInt()) ?: return true
                        fx.refreshByIdDataByte(
                            id,
                            byteBuffer
                        )
                        Timber.e("收到------------------Fx   数据")
                        Dispatcher.get().post("bus_fx_updata", ByteUtils.byteToHex(id))
                    }

                    6 -> {
                        if (len <= 0) {
                            return true
                        }
                        DataManager.instance.mSystemData.upDateByteIdData(id, byteBuffer)
                        Dispatcher.get().post("bus_system_update", ByteUtils.byteToHex(id))
                    }
                }
            }

            0xA2.toByte().toInt() -> {
                when (datatype.toInt()) {
                    6 -> {
                        // For a 0xA2 system read, the full buffer refreshes the system data first,
                        // and scene states are then sliced from it.
                        DataManager.instance.mSystemData.refreshAllData(byteBuffer)
                        //场景数据从第120个字节开始，末尾2个字节是尾部
                        val baseLen = 122
                        // 122 is the 120 bytes before the scene data plus the 2 tail bytes. A
                        // 130-byte buffer gives sceneLen 8, which is bytes 120..127, with the tail
                        // left out.
                        val sceneLen = byteBuffer.size - baseLen
                        // The scene list is cleared even when the buffer is 122 bytes or shorter,
                        // so it stays empty in that case.
                        DataManager.instance.mSceneList.clear()
                        if (byteBuffer.size > baseLen) {
                            val sceneStateArray = ByteArray(sceneLen)
                            System.arraycopy(byteBuffer, 120, sceneStateArray, 0, sceneLen)
                            DataManager.instance.upDateScenes(sceneStateArray)
                        }
                        // Called only after the system and scene state have been updated.
                        MsgObj.instance.loadSystemData()
                    }
                }
            }

            0xA3.toByte().toInt() -> {
                // len is widened to Int here. It was already checked to be positive.
                parseA3Data(datatype, ch, id, len.toInt(), byteBuffer)
            }

            0xA4.toByte().toInt() -> {
                parseA4Data(datatype, id, len.toInt(), byteBuffer)
            }

            -90 -> {
                when (datatype.toInt()) {
                    0 -> {
                        // A user byte of 0 leaves the current mLoadId unchanged.
                        if (user.toInt() != 0) {
                            DataManager.instance.mSystemData.mLoadId = user
                        }
                        DataManager.instance.upDateFtReadGroup(byteBuffer)
                        MsgObj.instance.loadMultiMediaData()
                    }
                }
            }

            //心跳包
            -87 -> {
                // The heartbeat payload reaches here only if it is not empty, because of the len
                // check above.
                DataManager.instance.upDateHeartbeatResult(byteBuffer)
            }
        }
        return true
    }

    /**
     * Handles 0xA3 frames by datatype. Unlike the 0xA1 path, several branches pass the whole
     * buffer to bulk methods such as refreshAllData or setByteData, and most branches check an
     * exact or minimum length first. Any datatype or id that is not listed is ignored with no
     * event posted.
     */
    private fun parseA3Data(datatype: Byte, ch: Byte, id: Byte, len: Int, byteBuffer: ByteArray) {
        when (datatype.toInt()) {
            1 -> {
                //InPutBean
                val inPut = DataManager.instance.mInPutListA.getOrNull(ch.hexToInt()) ?: return
                inPut.refreshAllData(byteBuffer)
                DataManager.instance.upDataLink(ch.hexToInt()) {
                    Dispatcher.get().post(
                        "bus_ch_int_equalizer_updata",
                        ByteUtils.byteToHex(id)
                    )
                }
                Dispatcher.get()
                    .post("bus_ch_int_equalizer_updata", ByteUtils.byteToHex(id))

            }

            3 -> {
                if (len <= 0) {
                    return
                }
                val echo = DataManager.instance.mEchoMoudle.getOrNull(ch.toInt()) ?: return
                // With more than 8 payload bytes the whole echo block is set. With 8 or fewer, for
                // example 4, only the value for this id is updated.
                if (len > 8) {
                    echo.setByteData(byteBuffer)
                } else {
                    echo.setIdByteData(id, byteBuffer)
                }
                Dispatcher.get().post("bus_echo_updata", ByteUtils.byteToHex(id))
            }

            4 -> {
                // Output channels accept exactly 72 payload bytes, which is a 74-byte buffer once
                // the tail is counted.
                if (len != 72) {
                    return
                }
                val outPut = DataManager.instance.mOutPutList.getOrNull(ch.hexToInt()) ?: return
                outPut.refreshAllData(byteBuffer)
                Dispatcher.get().post(
                    "bus_ch_out_equalizer_updata",
                    ByteUtils.byteToHex(id)
                )
            }

            9 -> {
                //处理FADER的
                if ((id.toInt() == 0x03 || id.toInt() == 0x10) && len == 58) {
                    //全推子解析ID 0x03, 0x10
                    DataManager.instance.upDateAssembleFaderGainData(byteBuffer)
                    Dispatcher.get().post("bus_all_fader_gain_updata", ByteUtils.byteToHex(id))
                } else if ((id.toInt() == 0x04 || id.toInt() == 0x06) && len == 66) {
                    //全部GEQ数据
                    DataManager.instance.upDataAllGeq(byteBuffer)
                    Dispatcher.get().post("bus_geq", ByteUtils.byteToHex(id))
                }
            }

            0x0D -> {
                //自定义层
                val buf = ByteArray(8)
                // The layer needs exactly 8 payload bytes. Copying those 8 leaves the 2 tail bytes
                // out.
                if (len != 8) {
                    return
                }
                System.arraycopy(byteBuffer, 0, buf, 0, 8)
                DataManager.instance.upDataDefineLayer(buf)
                Dispatcher.get().post("bus_receive_define_layer", "refresh")
            }

            0x0C -> {
                //所有的场景数据
                DataManager.instance.upDateScenes(byteBuffer)
                Dispatcher.get()
                    .post("bus_scene_updata", "场景刷新" + ByteUtils.byteToHex(id))
            }

            0x0B ->
                //媒体
                when (id.toInt()) {
                    0x01 -> {
                        //音频列表
                        if (byteBuffer.size < 130) {
                            return
                        }
                        DataManager.instance.upDateMediaList(byteBuffer)
                    }
                    0x02 -> {
                        //播放状态
                        if (byteBuffer.size < 67) {
                            return
                        }
                        DataManager.instance.upDateMediaPlayState(byteBuffer)
                    }
                    0x03 -> {
                        //播放模式，长度1字节
                        if (len != 1) {
                            return
                        }
                        DataManager.instance.upDateMediaModelState(byteBuffer)
                    }
                }

            0x0A -> {
                //静音组
                DataManager.instance.setAllMuteGroupBytes(byteBuffer)
                Dispatcher.get()
                    .post("bus_mute_group", "场景刷新" + ByteUtils.byteToHex(id))
            }
        }
    }

    /**
     * Handles 0xA4 frames for datatypes 0x0B and 0x0D, and ignores any other datatype.
     */
    private fun parseA4Data(datatype: Byte, id: Byte, len: Int, byteBuffer: ByteArray) {
        when (datatype.toInt()) {
            0x0B -> {
                //更新最新多媒体文件夹和文件是哪些
                DataManager.instance.upDateArrFile(byteBuffer)
                // Requested only after the file list has been stored.
                MsgObj.instance.loadMultiDefineLayer()
            }

            0x0D -> {
                //自定义层改变
                if (len < 8) {
                    return
                }
                val buf = ByteArray(8)
                System.arraycopy(byteBuffer, 0, buf, 0, 8)
                DataManager.instance.upDataDefineLayer(buf)
                Timber.d("更新自定义层类型-----" + ByteUtils.bytes2HexStr(buf))
                // A define-layer change posts the connection-complete event, with the define layer
                // already stored.
                Dispatcher.get().post("bus_tcp_connect_success", "获取初始化所有信息完成")
            }
        }
    }


}
