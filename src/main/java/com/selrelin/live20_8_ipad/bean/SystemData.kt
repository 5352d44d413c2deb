/*
 * Mirrors the device's 120-byte system settings block, where each field sits at a fixed offset.
 * getAllData packs the fields in that order, and refreshAllData unpacks a received block back into
 * them. checkData clamps out-of-range values in place; no method here calls it, so the caller
 * chooses when it runs. upDateByteIdData applies partial updates keyed by a data ID, and several
 * of them write into the SystemData held by DataManager. A change of input link state also
 * rewrites the pans of the affected input pair in DataManager's input list.
 */
package com.selrelin.live20_8_ipad.bean

import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData

/**
 * Fields are declared in wire order, and the offset comments give each field's byte range.
 * getAllData and refreshAllData must stay in step with that order and with DataLen.
 */
class SystemData : BaseData {
    // 00 powerOn  01 language  02 lock  03 copyright  04 sysMute
    //     05 loadID 06 saveID  07 Reserve1   08 ID  09 UnitQ   0A UnitD  0B blackLight
    //     0C InitSystem   0D usbDigiSelect  0E baudRate   10 IP
    //     14 powerOnNum 16 powerOnSet  18 systemPwd  20 panelPwd  28 inLink  38 outConfig  48 version
    //     58 micSensi  68 phoneFaderPrePost  69 headsetGain  6A headsetMute  6B pfHeadsetGain
    //     6C inLevelFaderPrePost  6D outLevelFaderPrePost  6E reserve4  70 signal

    var mPowerOn // 0
            : Byte = 0
    /**
     * Clamped to 0..1 by checkData.
     */
    var language // 1
            : Byte = 0
    /**
     * Clamped to 0..2 by checkData; a dataId 0x03 update also sets this field from the first byte
     * of its buffer.
     */
    var lock // 2
            : Byte = 0

    /**
     * 版权申明
     */
    var mCopyright // 3		//1
            : Byte = 0

    /**
     * 静音
     */
    var mSysMute // 4
            : Byte = 0

    /**
     * 加载场景 ID
     */
    var mLoadId // 5
            : Byte = 0

    /**
     * 保存场景 ID
     */
    var mSaveId // 6
            : Byte = 0
    /**
     * Not interpreted here, only carried through getAllData and refreshAllData at offset 7.
     */
    var mReserve1 // 7
            : Byte = 0

    /**
     * 本机 ID 号
     */
    var mDeviceId // 8
            : Byte = 0

    /**
     * 音量单位
     */
    var mUnitQ // 9
            : Byte = 0
    var mUnitD // A
            : Byte = 0
    var mBlackLight // B
            : Byte = 0
    var mInitSystem // C	//0
            : Byte = 0

    /**
     * 测量源 0：左右声道；1：左右 USB 声卡
     */
    var mUsbDigiSelect // D		//0
            : Byte = 0

    /**
     * 波特率系数
     */
    var mBaudRate // E F
            : Short = 0

    /**
     * 本地 IP 地址
     */
    var mIpAddr // 10-13		//4
            : ByteArray = ByteArray(4)

    /**
     * 系统开机时加载场景
     */
    var mPowerOnNum // 14 15
            : Short = 0

    /**
     * 是否允许加载开机场景
     */
    var mPowerOnSet // 16 17
            : Short = 0

    /**
     * 系统密码 0-7
     */
    var mSysPassword //18-1F	//8
            : ByteArray = ByteArray(8)

    /**
     * 控制面板页面密码 0-7
     */
    var mPanelPassword //20-27	//8
            : ByteArray = ByteArray(8)

    /**
     * Link state of each input channel pair (entries 0-7)
     */
    var mInLink //28-37 		//16
            : ByteArray = ByteArray(16)

    /**
     * 系统 Mixer 模式
     */
    var mOutConfig //38-47 //16
            : ByteArray = ByteArray(16)
    /**
     * Sixteen bytes at 0x48-0x57, filled only by refreshAllData and left unchanged by checkData.
     */
    var mVersion //48-57		//16
            : ByteArray = ByteArray(16)

    // 58-67 Sensi1~16//16
    var mMicSensi
            : ByteArray = ByteArray(16)

    /**
     * PFL/PRE 选择
     */
    var mPhoneFaderPrePost //68 //1   0=PFL; 1=FADER
            : Byte = 0

    /**
     * 耳机增益
     */
    var mHeadsetGain //69  //1
            : Byte = 0

    /**
     * 耳机静音
     */
    var mHeadsetMute //6A //1
            : Byte = 0

    /**
     * Clamped to 0..76 by checkData, the same range as mHeadsetGain.
     */
    var mPfHeadsetGain	//6B	//1
            : Byte = 0

    /**
     * IP OP Monitor插入选择
     */
    var mInLevelFaderPrePost //6C //1
            : Byte = 0

    /**
     * IP OP Monitor插入选择
     */
    var mOutLevelFaderPrePost //6D //1
            : Byte = 0
    /**
     * Two bytes at 0x6E-0x6F that keep mSignal starting at offset 0x70.
     */
    var mReserve4 //6E 6F		//2
            : ByteArray = ByteArray(2)

    /**
     * 调音台互斥
     */
    var mSignal //70-77	//8
            : Signal = Signal()
    /**
     * Kept outside the 120-byte block: getAllData and refreshAllData skip it, and only a dataId
     * 0x04 update sets it.
     */
    var allGroupMute // 00 普通 01  组全部静音
            : Byte = 0

    /**
     * Writes one entry with no bounds check, so nIndex must be 0..15 or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    fun setMicSensi(nIndex: Int, micSensi: Byte) {
        mMicSensi[nIndex] = micSensi
    }

    /**
     * Channels share a link entry in pairs, entry = beanIndex / 2, so indexes 6 and 7 both write
     * mInLink[3]. Linked stores 1 and unlinked stores 0. Indexes outside 0..15 change nothing, and
     * entries 8..15 are never set here.
     */
    fun setInLink(beanIndex: Int, isLink: Boolean) {
        when (beanIndex) {
            0, 1 -> mInLink[0] = if (isLink) 1.toByte() else 0.toByte()
            2, 3 -> mInLink[1] = if (isLink) 1.toByte() else 0.toByte()
            4, 5 -> mInLink[2] = if (isLink) 1.toByte() else 0.toByte()
            6, 7 -> mInLink[3] = if (isLink) 1.toByte() else 0.toByte()
            8, 9 -> mInLink[4] = if (isLink) 1.toByte() else 0.toByte()
            10, 11 -> mInLink[5] = if (isLink) 1.toByte() else 0.toByte()
            12, 13 -> mInLink[6] = if (isLink) 1.toByte() else 0.toByte()
            14, 15 -> mInLink[7] = if (isLink) 1.toByte() else 0.toByte()
        }
    }

    /**
     * Reads the same pair entry as setInLink and returns true only when it holds exactly 1. Any
     * other stored value, or an index outside 0..15, gives false. Example: getInLink(5) tests
     * mInLink[2].
     */
    fun getInLink(beanIndex: Int): Boolean {
        when (beanIndex) {
            0, 1 -> if (mInLink[0].toInt() == 1) {
                return true
            }
            2, 3 -> if (mInLink[1].toInt() == 1) {
                return true
            }
            4, 5 -> if (mInLink[2].toInt() == 1) {
                return true
            }
            6, 7 -> if (mInLink[3].toInt() == 1) {
                return true
            }
            8, 9 -> if (mInLink[4].toInt() == 1) {
                return true
            }
            10, 11 -> if (mInLink[5].toInt() == 1) {
                return true
            }
            12, 13 -> if (mInLink[6].toInt() == 1) {
                return true
            }
            14, 15 -> if (mInLink[7].toInt() == 1) {
                return true
            }
            else -> return false
        }
        return false
    }

    /**
     * Indexes of 16 or more are ignored instead of throwing.
     */
    fun setOutConfig(nIndex: Int, out_config: Byte) {
        if (nIndex < mOutConfig.size) mOutConfig[nIndex] = out_config
    }

    /**
     * Clamps received values in place to the ranges below. Byte is signed, so raw values 0x80-0xFF
     * read as negative and clamp to the lower bound. For example, a received language byte of 0xC8
     * is -56 and becomes 0, while 5 becomes 1.
     */
    fun checkData() {
        if (language < 0) {
            language = 0
        } else if (language > 1) {
            language = 1
        }
        if (lock < 0) {
            lock = 0
        } else if (lock > 2) {
            lock = 2
        }
        if (mLoadId < 0) {
            mLoadId = 0
        } else if (mLoadId > 50) {
            mLoadId = 50
        }
        if (mSaveId < 0) {
            mSaveId = 0
        } else if (mSaveId > 50) {
            mSaveId = 50
        }
        if (mUsbDigiSelect < 0) {
            mUsbDigiSelect = 0
        } else if (mUsbDigiSelect > 1) {
            mUsbDigiSelect = 1
        }
        // Each link entry is clamped to 0 or 1. Because y is fixed, the loop runs once per element
        // and breaks after the last; for an empty array it is skipped.
        run {
            var x = 0
            val y = mInLink.size - 1
            while (y >= 0) {
                if (mInLink[x++] < 0) mInLink[x - 1] = 0 else if (mInLink[x - 1] > 1) mInLink[x - 1] = 1
                if (x > y) {
                    break
                }
            }
        }
        // Output config bytes only lose negative values, with no upper bound. The loop walks
        // OutConfigLen entries, which matches mOutConfig's size of 16.
        var x = 0
        while (true) {
            if (mOutConfig[x++] < 0) mOutConfig[x - 1] = 0
            if (x >= OutConfigLen) {
                break
            }
        }
        // Mic sensitivity entries are clamped to 0..1, the same as the link entries.
        run {
            var x = 0
            val y = mMicSensi.size - 1
            while (y >= 0) {
                if (mMicSensi[x++] < 0) mMicSensi[x - 1] = 0 else if (mMicSensi[x - 1] > 1) mMicSensi[x - 1] = 1
                if (x > y) {
                    break
                }
            }
        }
        if (mPhoneFaderPrePost < 0) {
            mPhoneFaderPrePost = 0
        } else if (mPhoneFaderPrePost > 1) {
            mPhoneFaderPrePost = 1
        }
        // Headset gain allows 0..76; for example, a raw 90 becomes 76 and 0xB0 (-80) becomes 0.
        if (mHeadsetGain < 0) {
            mHeadsetGain = 0
        } else if (mHeadsetGain > 76) {
            mHeadsetGain = 76
        }
        if (mHeadsetMute < 0) {
            mHeadsetMute = 0
        } else if (mHeadsetMute > 1) {
            mHeadsetMute = 1
        }
        if (mPfHeadsetGain < 0) {
            mPfHeadsetGain = 0
        } else if (mPfHeadsetGain > 76) {
            mPfHeadsetGain = 76
        }
        if (mInLevelFaderPrePost < 0) {
            mInLevelFaderPrePost = 0
        } else if (mInLevelFaderPrePost > 1) {
            mInLevelFaderPrePost = 1
        }
        if (mOutLevelFaderPrePost < 0) {
            mOutLevelFaderPrePost = 0
        } else if (mOutLevelFaderPrePost > 1) {
            mOutLevelFaderPrePost = 1
        }
        // The eight signal bytes are checked by Signal.CheckData, after all other fields.
        mSignal.CheckData()
    }

    /**
     * Packs every block field into a new 120-byte array in offset order, with index advancing by
     * each field's width. The result ends exactly at byte 120, so adding or widening a field
     * requires DataLen and refreshAllData to change to match.
     */
    override fun getAllData(): ByteArray {
        val arr = ByteArray(DataLen)
        var index = 0
        arr[index++] = mPowerOn
        arr[index++] = language
        arr[index++] = lock
        arr[index++] = mCopyright
        arr[index++] = mSysMute
        arr[index++] = mLoadId
        arr[index++] = mSaveId
        arr[index++] = mReserve1
        arr[index++] = mDeviceId
        arr[index++] = mUnitQ
        arr[index++] = mUnitD
        arr[index++] = mBlackLight
        arr[index++] = mInitSystem
        arr[index++] = mUsbDigiSelect
        // Shorts are written through DefData.Trans.ShortToByteArray and read back through
        // ByteArrayToShort in refreshAllData, so the byte order is whatever that pair agrees on.
        // Here two bytes land at 0x0E.
        var tmp = DefData.Trans.ShortToByteArray(mBaudRate)
        System.arraycopy(tmp, 0, arr, index, 2)
        index += tmp.size
        // Copying loops like this one run once per element of the source array. The four IP bytes
        // land at 0x10-0x13, and the later arrays follow at 0x18, 0x20, 0x28, 0x38, 0x48 and 0x58.
        var i = 0
        val y = mIpAddr.size - 1
        while (y >= 0) {
            arr[index++] = mIpAddr[i++].toByte()
            if (i > y) break
        }
        tmp = DefData.Trans.ShortToByteArray(mPowerOnNum)
        System.arraycopy(tmp, 0, arr, index, 2)
        index += tmp.size
        tmp = DefData.Trans.ShortToByteArray(mPowerOnSet)
        System.arraycopy(tmp, 0, arr, index, 2)
        index += tmp.size
        i = 0
        val m = mSysPassword.size - 1
        while (m >= 0) {
            arr[index++] = mSysPassword[i++].toByte()
            if (i > m) break
        }
        i = 0
        val n = mPanelPassword.size - 1
        while (n >= 0) {
            arr[index++] = mPanelPassword[i++].toByte()
            if (i > n) break
        }
        i = 0
        val k = mInLink.size - 1
        while (k >= 0) {
            arr[index++] = mInLink[i++].toByte()
            if (i > k) break
        }
        i = 0
        val p = mOutConfig.size - 1
        while (p >= 0) {
            arr[index++] = mOutConfig[i++].toByte()
            if (i > p) break
        }
        i = 0
        val q = mVersion.size - 1
        while (q >= 0) {
            arr[index++] = mVersion[i++].toByte()
            if (i > q) break
        }
        i = 0
        val s = mMicSensi.size - 1
        while (s >= 0) {
            arr[index++] = mMicSensi[i++].toByte()
            if (i > s) break
        }
        arr[index++] = mPhoneFaderPrePost
        arr[index++] = mHeadsetGain
        arr[index++] = mHeadsetMute
        arr[index++] = mPfHeadsetGain
        arr[index++] = mInLevelFaderPrePost
        arr[index++] = mOutLevelFaderPrePost
        i = 0
        val v = mReserve4.size - 1
        while (v >= 0) {
            arr[index++] = mReserve4[i++].toByte()
            if (i > v) break
        }
        // Copies eight bytes from mSignal.byteData into 0x70-0x77, so byteData must hold at least
        // eight bytes or arraycopy throws.
        System.arraycopy(mSignal.byteData, 0, arr, index, 8)
        return arr
    }

    /**
     * Inverse of getAllData: reads every block field back from the same offsets in the same order.
     */
    override fun refreshAllData(buf: ByteArray) {
        // A block shorter than 120 bytes is dropped with no field changed, and bytes beyond 120
        // are ignored.
        if (buf.size < DataLen) return
        var index = 0
        mPowerOn = buf[index++]
        language = buf[index++]
        lock = buf[index++]
        mCopyright = buf[index++]
        mSysMute = buf[index++]
        mLoadId = buf[index++]
        mSaveId = buf[index++]
        mReserve1 = buf[index++]
        mDeviceId = buf[index++]
        mUnitQ = buf[index++]
        mUnitD = buf[index++]
        mBlackLight = buf[index++]
        mInitSystem = buf[index++]
        mUsbDigiSelect = buf[index++]
        // tmp is reused for all three shorts; each is converted before the next copy overwrites
        // it.
        val tmp = ByteArray(2)
        var i = 0
        val len1 = tmp.size
        System.arraycopy(buf, index, tmp, i, len1)
        index += len1
        i += len1
        mBaudRate = DefData.Trans.ByteArrayToShort(tmp)
        i = 0
        val x = mIpAddr.size - 1
        while (x >= 0) {
            mIpAddr[i++] = buf[index++]
            if (i > x) break
        }
        i = 0
        System.arraycopy(buf, index, tmp, i, tmp.size)
        i += tmp.size
        index += tmp.size
        mPowerOnNum = DefData.Trans.ByteArrayToShort(tmp)
        i = 0
        System.arraycopy(buf, index, tmp, i, tmp.size)
        i += tmp.size
        index += tmp.size
        mPowerOnSet = DefData.Trans.ByteArrayToShort(tmp)
        i = 0
        val m = mSysPassword.size - 1
        while (m >= 0) {
            mSysPassword[i++] = buf[index++].toByte()
            if (i > m) break
        }
        i = 0
        val n = mPanelPassword.size - 1
        while (n >= 0) {
            mPanelPassword[i++] = buf[index++].toByte()
            if (i > n) break
        }
        i = 0
        val k = mInLink.size - 1
        while (k >= 0) {
            mInLink[i++] = buf[index++].toByte()
            if (i > k) break
        }
        i = 0
        val p = mOutConfig.size - 1
        while (p >= 0) {
            mOutConfig[i++] = buf[index++].toByte()
            if (i > p) break
        }
        i = 0
        val q = mVersion.size - 1
        while (q >= 0) {
            mVersion[i++] = buf[index++].toByte()
            if (i > q) break
        }
        i = 0
        val s = mMicSensi.size - 1
        while (s >= 0) {
            mMicSensi[i++] = buf[index++].toByte()
            if (i > s) break
        }
        mPhoneFaderPrePost = buf[index++]
        mHeadsetGain = buf[index++]
        mHeadsetMute = buf[index++]
        mPfHeadsetGain = buf[index++]
        mInLevelFaderPrePost = buf[index++]
        mOutLevelFaderPrePost = buf[index++]
        i = 0
        val v = mReserve4.size - 1
        while (v >= 0) {
            mReserve4[i++] = buf[index++].toByte()
            if (i > v) break
        }
        i = 0
        // The signal bytes are copied into a fresh array rather than handing over buf itself.
        val signalBuf = ByteArray(8)
        System.arraycopy(buf, index, signalBuf, i, signalBuf.size)
        mSignal.byteData = signalBuf
    }

    /**
     * Applies a partial update chosen by dataId: 0x00 reparses the whole block, and each other
     * known ID overwrites one field group from the start of buf. Where a branch checks length, a
     * buf that is too short leaves everything unchanged, and unknown IDs are ignored.
     */
    fun upDateByteIdData(dataId: Byte, buf: ByteArray) {
        if (dataId.toInt() == 0x00) {
            refreshAllData(buf)
        } else if (dataId.toInt() == 0x03) {
            if (buf.isEmpty()) return
            lock = buf[0]
        } else if (dataId.toInt() == 0x04) {
            if (buf.isEmpty()) return
            this.allGroupMute = buf[0]
        } else if (dataId.toInt() == 0x0D) {
            if (buf.isEmpty()) return
            mUsbDigiSelect = buf[0]
        } else if (dataId.toInt() == 0x68) {
            // The 0x68 group carries three consecutive bytes: fader pre/post, headset gain and
            // headset mute. These writes go to the SystemData held by DataManager.
            if (buf.size < 3) return
            DataManager.getInstance().mSystemData.mPhoneFaderPrePost = buf[0]
            DataManager.getInstance().mSystemData.mHeadsetGain = buf[1]
            DataManager.getInstance().mSystemData.mHeadsetMute = buf[2]
        } else if (dataId.toInt() == 0x6C) {
            // 0x6C carries the in and out level pre/post selections, in that order.
            if (buf.size < 2) return
            mInLevelFaderPrePost = buf[0]
            mOutLevelFaderPrePost = buf[1]
        } else if (dataId.toInt() == 0x70) {
            // buf is assigned to mSignal.byteData as received, with no length check in this
            // branch.
            mSignal.byteData = buf
        } else if (dataId.toInt() == 0x38) {
            // Needs all 16 output config bytes, which are copied into DataManager's SystemData.
            if (buf.size < DataManager.getInstance().mSystemData.mOutConfig.size) return
            System.arraycopy(buf, 0, DataManager.getInstance().mSystemData.mOutConfig, 0, DataManager.getInstance().mSystemData.mOutConfig.size)
            //加载输出
        } else if (dataId.toInt() == 0x48) {
            // dataId 0x48 fills mMicSensi from the first 16 bytes of buf; mVersion is not touched.
            if (buf.size < DataManager.getInstance().mSystemData.mMicSensi.size) return
            System.arraycopy(buf, 0, DataManager.getInstance().mSystemData.mMicSensi, 0, DataManager.getInstance().mSystemData.mMicSensi.size)
            //加载输入
        } else if (dataId.toInt() == 0x28) {
            // When a pair's link state changes, centre both pans when unlinked,
            // or pan the pair hard left/right when linked
            if (buf.size < DataManager.getInstance().mSystemData.mInLink.size) return
            // Compares each stored link entry with the new one before the copy below. Entries 0..7
            // drive the pans of inputs 2n and 2n+1, while a change in entries 8..15 only updates
            // the stored byte.
            var n = 0
            val y = DataManager.getInstance().mSystemData.mInLink.size - 1
            while (y >= 0) {
                if (DataManager.getInstance().mSystemData.mInLink[n] != buf[n]) {
                    when (n) {
                        0 -> {
                            // Unlinked (0) centres both inputs at 50, and any nonzero value pans
                            // the even input to 0 and the odd one to 100. Example: entry 2
                            // changing from 0 to 1 sets inputs 4 and 5 to 0 and 100.
                            DataManager.getInstance().mInPutListA[0].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[1].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        1 -> {
                            DataManager.getInstance().mInPutListA[2].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[3].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        2 -> {
                            DataManager.getInstance().mInPutListA[4].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[5].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        3 -> {
                            DataManager.getInstance().mInPutListA[6].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[7].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        4 -> {
                            DataManager.getInstance().mInPutListA[8].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[9].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        5 -> {
                            DataManager.getInstance().mInPutListA[10].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[11].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        6 -> {
                            DataManager.getInstance().mInPutListA[12].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[13].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                        7 -> {
                            DataManager.getInstance().mInPutListA[14].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 0.toByte()
                            DataManager.getInstance().mInPutListA[15].pan_lr = if (buf[n] == 0.toByte()) 50.toByte() else 100.toByte()
                        }
                    }
                }
                n++
                if (n > y) {
                    break
                }
            }

            // The new link state is stored only after the comparison loop, because copying first
            // would hide every change and no pan would move.
            System.arraycopy(buf, 0, DataManager.getInstance().mSystemData.mInLink, 0, DataManager.getInstance().mSystemData.mInLink.size)
        }
    }

    companion object {
        /**
         * Must equal mOutConfig's size, since checkData walks that array by this count.
         */
        const val OutConfigLen = 16
        /**
         * Total block size: the fields from 0x00 to 0x77 add up to 120 bytes.
         */
        const val DataLen = 120
    }
}
