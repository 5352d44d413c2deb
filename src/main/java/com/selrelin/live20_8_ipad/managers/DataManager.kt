/*
 * Holds the mixer's whole channel model in one shared instance (inputs, outputs, FX buses,
 * effector, echo, GEQ, media player, scenes and the eight-slot custom panel) and keeps it in step
 * with byte packets from the device. The upDate/upData methods each cut a received buffer into
 * fixed-length records in a set order and hand each slice to a bean's refreshAllData or byteData,
 * so bean DATA_LEN sizes and array sizes decide the wire layout. The assemble/get*Bytes methods do
 * the reverse, packing gains or mute groups in the same input, output, FX order. Media and
 * heartbeat parsers post Dispatcher events after updating so UI listeners reread the state. Call
 * initChData before using the custom panel or channel type and position fields, since those are
 * only set there.
 */
package com.selrelin.live20_8_ipad.managers

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.bean.BusFx
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.bean.MusicFileData
import com.selrelin.live20_8_ipad.bean.OutChBean
import com.selrelin.live20_8_ipad.bean.PlayerData
import com.selrelin.live20_8_ipad.bean.SceneData
import com.selrelin.live20_8_ipad.bean.SystemData
import com.selrelin.live20_8_ipad.common.BusAction
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.comunicate.ConnectWay
import com.selrelin.live20_8_ipad.oscilloscope.DataTypeTransform
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.Echo
import com.selrelin.live20_8_ipad.oscilloscope.Effector
import com.selrelin.live20_8_ipad.oscilloscope.FILTER
import com.selrelin.live20_8_ipad.oscilloscope.Geq
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.deepClone
import com.selrelin.live20_8_ipad.utils.hexToInt

import kotlin.experimental.and

import timber.log.Timber

/**
 * 本地数据管理model  单例
 */
class DataManager {

    @JvmField
    var DEVICE_ID: Byte = 0
    var IS_IMPORT_ING = false//是否是正常的场景导入数据刷新页面
    var mConnectWay:ConnectWay?=null//当前ap/sta/usb
    var mSystemData=SystemData()//系统菜单  存放界面通道 输入输出数据、后台选择设置
    /**
     * Eighteen inputs: after initChData, indices 0-7 and 8-15 are the two analog banks, 16 is USB
     * and 17 is DIGI; parsers and packers walk this array in index order.
     */
    var mInPutListA = Array<InChBean>(18) { InChBean() }//所有输入通道
    /**
     * Nine outputs: after initChData, 0-3 are AUX, 4-7 GROUP and 8 LR, so last() is always the LR
     * bus used as the master strip in the grouped lists.
     */
    var mOutPutList = Array(9) { OutChBean() }//所有输出通道
    var mFxList = Array(2) { BusFx() }//所有fx通道
    var mEffMoudle = Effector()//效果器模块
    var mEchoMoudle = Array<Echo>(2) {Echo()}//所有回声效果模块
    /**
     * Two GEQ banks of 32 band objects; upDateFtReadGroup fills both, upDataAllGeq only bank 0.
     */
    var mGeq = Array(2) { Array(32) { Geq() } }//所有geq模块
    var mArrFile = ArrayList<MusicFileData>()//多媒体模式所有歌曲列表  带文件夹与回退文件夹
    var mPlayerData= PlayerData()//多媒体控制页面数据
    /**
     * Raw level bytes from the heartbeat, 41 of them; upDateHeartbeatResult replaces the array and
     * spreads the bytes onto channel mLevel/mRightLevel fields.
     */
    var mLevelValue= ByteArray(41)//实时返回所有通道电平

    /////自定义面板相关value///////
    var mCustomizePutList = Array<ChBaseBean>(8) { InChBean() }//自定义8通道
    /**
     * Parallel to mCustomizePutList: slot i holds the filter definition for whatever channel
     * occupies custom slot i.
     */
    var mCustomizeFilterList = Array<FILTER>(8) { FILTER() }//自定义8通道对应filter type
    /**
     * Each byte encodes one custom slot: top three bits give the kind (1 input, 4 output, 7 FX)
     * and the low five bits the index in that kind's array; refreshCustomChList rebuilds both
     * custom lists from these bytes.
     */
    var mCustomIndexList=ByteArray(8)//存储自定义layer对应in out data//用于记录是否被交互

    /**
     * Replaced wholesale by upDateScenes on each scene packet.
     */
    var mSceneList = ArrayList<SceneData>()//所有场景

    /**
     * Holds the lazily built shared instance and the shared byte/number converter.
     */
    companion object{
        // SYNCHRONIZED lazy mode means concurrent first callers all receive the same DataManager.
        val instance: DataManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DataManager()
        }
        var mTransform= DataTypeTransform()//byte bit int类型转化工具类
        // Renamed for the JVM to obtainInstance so Java callers have an explicit getter next to
        // the instance property.
        @JvmName("obtainInstance") fun getInstance(): DataManager = instance
    }

    /**
     * Flag exposed as a plain Java field; this class only declares it and reads or writes it
     * nowhere.
     */
    @JvmField
    var IS_REFRESH_MAIN_UI = false//设备请求 是否更新mainUI
    var IS_LINK_SET = false

    /**
     * 检查是否有相同的处于打开状态的通道geq插件  有则上报position
     * @return position  null表示没有打开状态插件
     */
    fun checkGeqPosition(): Int? {
        // Scans inputs in index order and returns the first whose insert byte equals 0x05, the
        // value setGeqOpen writes when it opens a GEQ.
        for (chBean in mInPutListA) {
            //有geq打开  直接提示
            if (chBean.revb_insert == 0x05.toByte()) {
                return chBean.mChPosition//将占用Position返回
            }
        }
        // No input has the GEQ insert open.
        return null
    }

    /**
     * 均衡器只能有单独通道开启
     *
     * @return 指定通道的均衡器是否处于开启状态
     */
    fun setGeqOpen(position: Int): Boolean {

        // Makes the GEQ exclusive: the chosen input toggles and every other input is forced to
        // 0x00. Example: input 3 at 0x05, call with 5 gives 3 -> 0x00 and 5 -> 0x05, returns true;
        // calling with 5 again turns it off and returns false.
        for (i in mInPutListA.indices) {
            if (i == position) {
                // Only an exact 0x00 opens; any other stored value, including 0x05, becomes 0x00.
                mInPutListA[i].revb_insert = if (mInPutListA[i].revb_insert == 0x00.toByte()) {
                    0x05.toByte()
                } else {
                    0x00.toByte()
                }
            } else {
                mInPutListA[i].revb_insert = 0x00.toByte()
            }
        }
        // position must be a valid input index; the loop never matches an out-of-range value and
        // this lookup would then throw.
        return mInPutListA[position].revb_insert == 0x05.toByte()
    }

    /**
     * Sets channel kinds, positions and default gains and seeds the custom panel; the type and
     * position fields read by link, level and custom-panel code come from here.
     */
    fun initChData(){
        // Effector and each echo module run their own CheckData before use; echoes also learn
        // their index.
        mEffMoudle.CheckData()
        for (i in mEchoMoudle.indices){
            mEchoMoudle[i].CheckData()
            mEchoMoudle[i].mPosition=i
        }
        // Every input gets gain 80 and its own index as mChPosition; only mInChType differs by
        // range.
        mInPutListA.forEachIndexed { index, chBean ->
            if(index<8) {
                chBean.mChGainValue=80
                chBean.mChPosition=index
                chBean.mInChType=CH_TYPE.IN_1_8
            }else  if(8<=index&&index<=15){
                chBean.mChGainValue=80
                chBean.mChPosition=index
                chBean.mInChType=CH_TYPE.IN_9_16
            }else  if(index==16){
                chBean.mChGainValue=80
                chBean.mChPosition=index
                chBean.mInChType=CH_TYPE.USB
            }else {
                chBean.mChGainValue=80
                chBean.mChPosition=index
                chBean.mInChType=CH_TYPE.DIGI
            }
        }
        // Output position equals its index; the if-chain leaves nothing unset because the array
        // has exactly nine entries.
        mOutPutList.forEachIndexed { index, outChBean ->
            outChBean.mChPosition=index
            if (index in 0..3) {
                outChBean.mChType=CH_TYPE.AUX
            }else if (4<=index&&index<=7){
                outChBean.mChType=CH_TYPE.GROUP
            }else if (index==8){
                outChBean.mChType=CH_TYPE.LR
            }
        }
        mFxList.forEachIndexed { index, busFx ->
            busFx.mChType=CH_TYPE.FX
            busFx.mPosition=index
        }
        // Seeds slots 0-3; decoded by refreshCustomChList, 0x30 is kind 1 index 16 (USB input),
        // 0x31 kind 1 index 17 (DIGI input), 0xE0 kind 7 index 0 and 0xE1 kind 7 index 1 (the two
        // FX buses). Slots 4-7 stay 0, kind 0, so they get blank beans.
        mCustomIndexList.forEachIndexed { index, byte ->
            when(index){
                0-> mCustomIndexList[index]=0x30
                1-> mCustomIndexList[index]=0x31
                2-> mCustomIndexList[index]=0xE0.toByte()
                3-> mCustomIndexList[index]=0xE1.toByte()
            }
        }
        // Must follow the seeding so the custom lists point at the live channel objects.
        refreshCustomChList()//初始化自定义面板
    }

    /**
     * 获取1-8调音数据
     */
    fun getManyCh1_8Data(): ArrayList<ChBaseBean> {
        // Returns the live input objects, not copies: eight inputs plus the LR output, nine
        // entries.
        var cus_1_8=ArrayList<ChBaseBean>()
        mInPutListA.forEachIndexed { index, manyCh1_8Data ->
            if (index<8) cus_1_8.add(manyCh1_8Data)
        }
        cus_1_8.add(DataManager.instance.mOutPutList.last())
        return cus_1_8
    }
    /**
     * 获取9-16调音数据
     */
    fun getManyCh9_16Data(): ArrayList<ChBaseBean> {
        // Same shape as the 1-8 list: inputs 8-15 followed by the LR output.
        var cus_9_16=ArrayList<ChBaseBean>()
        DataManager.instance.mInPutListA.forEachIndexed { index, manyCh9_16Data ->
            if (8<=index && index<=15) cus_9_16.add(manyCh9_16Data)
        }
        cus_9_16.add(DataManager.instance.mOutPutList.last())
        return cus_9_16
    }

    /**
     * 获取所有输出通道调音数据
     */
    fun getManyOut1_8Data(): ArrayList<ChBaseBean> {
        // All nine outputs in index order, with no extra LR entry since LR is already index 8.
        var cus_out1_8 = ArrayList<ChBaseBean>()
        DataManager.instance.mOutPutList.forEachIndexed { index, outChBean ->
            cus_out1_8.add(outChBean)
        }
        return cus_out1_8
    }

    /**
     * 获取自定义面板调音数据
     */
    fun getManyCustomData(): ArrayList<ChBaseBean> {
        // The eight custom slots followed by the LR output, nine entries.
        var cus = ArrayList<ChBaseBean>()
        mCustomizePutList.forEachIndexed { index, customizePutData ->
            cus.add(customizePutData)
        }
        cus.add(mOutPutList.last())
        return cus
    }

    /**
     * 刷新自定义通道数据
     */
    fun refreshCustomChList(){
        // Rebuilds each custom slot from its encoded byte, using bounds checks so a malformed byte
        // yields an empty InChBean and blank FILTER instead of throwing. Example: 0x43 has top
        // bits 010 (kind 2), so it falls to the else branch.
        mCustomIndexList.forEachIndexed { index, byte ->
            val type=byte.hexToInt().shr(5)//获取类型  1输入 4输出 7 fx
            val position =byte and 0x1F.toByte()//无符号低5为 代表position
            val pos = position.toInt()
            when{
                // Inputs and outputs are used only when the index is valid both for the channel
                // array and for the DefData filter table.
                type == 1 && pos < mInPutListA.size && pos < DefData.InFilter.size -> {
                    mCustomizePutList[index]=mInPutListA[pos]
                    mCustomizeFilterList[index]=DefData.InFilter[pos]
                }
                type == 4 && pos < mOutPutList.size && pos < DefData.OutFilter.size -> {
                    mCustomizePutList[index]=mOutPutList[pos]
                    mCustomizeFilterList[index]=DefData.OutFilter[pos]
                }
                // FX buses carry no filter, so the slot gets a fresh empty FILTER.
                type == 7 && pos < mFxList.size -> {
                    mCustomizePutList[index]=mFxList[pos]
                    mCustomizeFilterList[index]=FILTER()//fx没有滤波器  放空好了
                }
                else ->{
                    mCustomizePutList[index]= InChBean()
                    mCustomizeFilterList[index]=FILTER()
                }
            }
        }
    }

    /**
     * 获取多通道各通道gain百分比  in1-8/ in9-16/out1-8  支持多选
     */
     fun getManyChGainPercentage(manyType:Int):ArrayList<Float>{
         // manyType 0, 1, 2 choose in1-8, in9-16 or all outputs; any other value falls back to
         // in1-8.
         var tmpInChData=when(manyType){
            0-> getManyCh1_8Data()//一对多in1-8
            1-> getManyCh9_16Data()//一对多in9-16
            2-> getManyOut1_8Data()//一对多out1-8
            else -> getManyCh1_8Data()//一对多in1-8
        }
        // Each entry is mChGainValue divided by 90, so the default 80 from initChData gives about
        // 0.889 and 90 gives 1.0.
        var result = ArrayList<Float>()
        tmpInChData.forEachIndexed { i, _ ->
            result.add(tmpInChData[i].mChGainValue/90.0f)
        }
        return result
    }

    /**
     * 测试方法
     */
    fun testMethod(Method:String){
        mInPutListA.forEachIndexed { index, inChBean ->
            inChBean.delay=0
            inChBean.bus_gain=byteArrayOf(0, 0, 0, 0)
            inChBean.bus_lr_gain=1.toByte()
            mInPutListA[index].mChPosition=2
            mOutPutList[index+1]=mOutPutList[0]

            inChBean.deepClone()
        }

    }




    /**
     * 刷新读取数据  + 更新调音页面
     */
    fun upDateFtReadGroup(byteArray: ByteArray) {
        // Parses a full-state dump as consecutive blocks: 18 inputs, 9 outputs, the effector, 2
        // echoes, 2x32 GEQ bands, then 2 FX buses, each block sized by its class DATA_LEN/DataLen;
        // mPosition is the running read offset.
        var mPosition = 0
        val inTemp = ByteArray(InChBean.DATA_LEN)
        mInPutListA.forEachIndexed { index, inChBean ->
            System.arraycopy(byteArray, mPosition, inTemp, 0, inTemp.size)
            if (index == 0) {
                Timber.d("第一组数据 " + ByteUtils.bytes2HexStr(inTemp))
            }
            inChBean.refreshAllData(inTemp)
            mPosition += inTemp.size
        }
        Timber.d("输入数据更新完成 $mPosition")


        val outTemp = ByteArray(OutChBean.DATA_LEN)
        mOutPutList.forEachIndexed { index, outChBean ->
            System.arraycopy(byteArray, mPosition, outTemp, 0, outTemp.size)
            outChBean.refreshAllData(outTemp)
            mPosition += outTemp.size
        }
        Timber.d("输出数据更新完成 $mPosition")


        val effTemp = ByteArray(Effector.DataLen)
        System.arraycopy(byteArray, mPosition, effTemp, 0, effTemp.size)
        mEffMoudle.refreshAllData(effTemp)
        mPosition += effTemp.size

        mEchoMoudle.forEachIndexed { index, echo ->
            val echoTemp = ByteArray(Echo.DataLen)
            System.arraycopy(byteArray, mPosition, echoTemp, 0, echoTemp.size)
            // Echo takes its slice via byteData rather than refreshAllData; a fresh array per echo
            // means the two modules never share one buffer.
            echo.byteData=echoTemp
            mPosition += echoTemp.size
        }

        mGeq.forEach { array ->
            array.forEach { geq ->
                val geqTemp = ByteArray(Geq.DataLen)
                System.arraycopy(byteArray, mPosition, geqTemp, 0, geqTemp.size)
                geq.refreshAllData(geqTemp)
                mPosition += geqTemp.size
            }
        }
        Timber.d("GEQ数据更新完成 $mPosition")


        mFxList.forEachIndexed { index, busFx ->
            val busTemp = ByteArray(BusFx.DataLen)
            System.arraycopy(byteArray, mPosition, busTemp, 0, busTemp.size)
            busFx.refreshAllData(busTemp)
            mPosition += busTemp.size
        }
        Timber.d("BusFx更新数据完成 $mPosition")

    }

    /**
     * 刷新数据文件夹列表
     */
    fun upDateMediaList(byteBuffer: ByteArray) {
        // Reading starts after a fixed 128-byte header; entries follow back to back.
        var mPosition = 128
        var tmpHeaderData = ByteArray(128)
        val tmpbfHead = ByteArray(MusicFileData.DataLen)
        //1 解析请求列表 头部
        System.arraycopy(byteBuffer, 0, tmpHeaderData, 0, 128)

        //2 解析文件列表
        val count = (byteBuffer.size - 128) / MusicFileData.DataLen
        // The list is cleared before parsing, so an empty body leaves no files and still posts the
        // update event.
        mArrFile.clear()
        val sb = StringBuffer()
        if (count > 0) {
            for (j in 0 until count) {
                System.arraycopy(byteBuffer, mPosition, tmpbfHead, 0, tmpbfHead.size)
                val fileBE = MusicFileData()
                fileBE.refreshAllData(tmpbfHead)
                mArrFile.add(fileBE)
                mPosition += tmpbfHead.size
                sb.append(" 【" + fileBE.strName + "】")
            }
        }
        Timber.d("获取媒体列表总个数：%s", mArrFile.size)
        Timber.d("%s", sb)
        // Notifies listeners that mArrFile has been replaced.
        Dispatcher.get().post(BusAction.BUS_MEDIA_LIST_UPDATA, "广播-设备多媒体列表更新")
    }

    /**
     * 解析播放器状态  整体包  media_state
     */
    fun upDateMediaPlayState(byteBuffer: ByteArray) {
        // The whole buffer goes to PlayerData; listeners are notified after the update.
        mPlayerData.refreshAllData(byteBuffer)
        Dispatcher.get().post(BusAction.BUS_MEDIA_PLAY_STATE, "   +")
    }

    /**
     * 更新播放模式   media_model
     */
    fun upDateMediaModelState(byteArray: ByteArray) {
        // Only the first byte is read; an empty array makes first() throw NoSuchElementException.
        mPlayerData.playMode = byteArray.first()
        Dispatcher.get().post(BusAction.BUS_MEDIA_MODEL_STATE, "广播-设备多媒体[模式]状态更新")
    }

    /**
     * 解析播放歌曲列表  media_info
     */
    fun upDateArrFile(byteArray: ByteArray) {
        // Layout: status byte, mode byte, progress byte, NameLen name bytes, a 128-byte block that
        // is skipped, then MusicFileData records to the end.
        var index = 0
        mPlayerData.playStatue = byteArray[index++]
        mPlayerData.playMode = byteArray[index++]
        mPlayerData.mProgress = byteArray[index++].hexToInt()
        var nameTemp = ByteArray(PlayerData.NameLen)
        System.arraycopy(byteArray, index, nameTemp, 0, nameTemp.size)
        index += nameTemp.size
        mPlayerData.filename = nameTemp
        val tempFEnd = ByteArray(128)
        System.arraycopy(byteArray, index, tempFEnd, 0, tempFEnd.size)
        index += tempFEnd.size

        //解析成歌单列表
        val count = (byteArray.size - index) / MusicFileData.DataLen
        // Previous entries are dropped even if parsing later fails.
        mArrFile.clear()
        if (count > 0) {
            for (j in 0 until count) {
                try {
                    var tempData = MusicFileData()
                    // Marks entries from this packet as files, unlike the folder listing from
                    // upDateMediaList, which leaves bFile at its default.
                    tempData.bFile=true//播放歌曲列表解析为true
                    val dataLen = MusicFileData.DataLen
                    val temp = ByteArray(dataLen)
                    System.arraycopy(byteArray, index, temp, 0, temp.size)
                    tempData.refreshAllData(temp)
                    index += temp.size
                    mArrFile.add(tempData)
                } catch (e: Exception) {
                    Timber.e("解析多媒体文件夹异常")
                    e.printStackTrace()
                    // A failed record stops parsing; entries already added stay in mArrFile.
                    return
                }
            }
        }
    }

    //获取输入通道对应字节数
    fun getInputLevelValue(): ByteArray {
        // Input meters are the first 20 level bytes: 16 mono inputs then two stereo pairs.
        var levelInput = ByteArray(20)
        System.arraycopy(mLevelValue, 0, levelInput, 0, 20)
        return levelInput
    }

    //获取输出通道对应字节数
    fun getOutputLevelValue(): ByteArray {
        // Output meter buffer puts the two FX bytes (38-39) first, then bytes 20-37 covering
        // outputs; byte 40 is not included.
        var levelOut = ByteArray(22)
        System.arraycopy(mLevelValue, 38, levelOut, 0, 2)
        System.arraycopy(mLevelValue, 20, levelOut, 2, 18)
        return levelOut
    }

    /**
     * 同步心跳包中的通道level与播放进度
     */
    fun upDateHeartbeatResult(byteArray: ByteArray) {
        //总通道电平
        var tempLen = mLevelValue.size
        // The first 41 bytes become the new level array; a heartbeat shorter than that makes
        // arraycopy throw before any field changes.
        val temp = ByteArray(tempLen)
        System.arraycopy(byteArray, 0, temp, 0, temp.size)
        mLevelValue = temp
        // Maps each level byte onto a channel; bytes 32-33, 36-37 and 40 set no channel field and
        // live only in mLevelValue.
        for (i in mLevelValue.indices) {
            when (i) {
                in 0..15 -> {
                    mInPutListA[i].mLevel = mLevelValue[i].hexToInt()
                }
                16 -> {//in17
                    // Bytes 16-17 feed index 17 (DIGI after initChData) and bytes 18-19 feed index
                    // 16 (USB), so the order is swapped relative to the array.
                    mInPutListA[17].mLevel = mLevelValue[i].hexToInt()
                }
                17 -> {//in17 r
                    mInPutListA[17].mRightLevel = mLevelValue[i].hexToInt()
                }
                18 -> {//in18
                    mInPutListA[16].mLevel = mLevelValue[i].hexToInt()
                }
                19 -> {//in18 r
                    mInPutListA[16].mRightLevel = mLevelValue[i].hexToInt()
                }
                in 20..23 -> {
                    // Bytes 20-23 are the four AUX outputs, one mono byte each; from 24 on each
                    // GROUP output takes a left/right pair.
                    mOutPutList[i - 20].mLevel = mLevelValue[i].hexToInt()
                }
                24 -> {//g56 l
                    mOutPutList[4].mLevel = mLevelValue[i].hexToInt()
                }
                25 -> {//g56 r
                    mOutPutList[4].mRightLevel = mLevelValue[i].hexToInt()
                }
                26 -> {//g78 l
                    mOutPutList[5].mLevel = mLevelValue[i].hexToInt()
                }
                27 -> {//g78 r
                    mOutPutList[5].mRightLevel = mLevelValue[i].hexToInt()
                }
                28 -> {
                    mOutPutList[6].mLevel = mLevelValue[i].hexToInt()
                }
                29 -> {
                    mOutPutList[6].mRightLevel = mLevelValue[i].hexToInt()
                }
                30 -> {
                    mOutPutList[7].mLevel = mLevelValue[i].hexToInt()
                }
                31 -> {
                    mOutPutList[7].mRightLevel = mLevelValue[i].hexToInt()
                }
                34 -> {//L
                    mOutPutList[8].mLevel = mLevelValue[i].hexToInt()
                }
                35 -> {//R
                    mOutPutList[8].mRightLevel = mLevelValue[i].hexToInt()
                }
                38 -> {//Fx1
                    mFxList[0].mLevel = mLevelValue[i].hexToInt()
                }
                39 -> {//Fx2
                    mFxList[1].mLevel = mLevelValue[i].hexToInt()
                }
            }
        }
        // After the levels come three 4-byte integers in order: total duration, current play time,
        // record time; the same scratch array is reused since each value is converted before the
        // next copy.
        val timeTemp = ByteArray(4)
        //总时长
        System.arraycopy(byteArray, tempLen, timeTemp, 0, timeTemp.size)
        var tmpTransform=DataManager.mTransform
        mPlayerData.mOverallProgress=tmpTransform.ByteArrayToInt(timeTemp)
        tempLen+=timeTemp.size
        //当前播放时间
        System.arraycopy(byteArray, tempLen, timeTemp, 0, timeTemp.size)
        mPlayerData.mProgress=tmpTransform.ByteArrayToInt(timeTemp)
        tempLen+=timeTemp.size
        //recordtime
        System.arraycopy(byteArray, tempLen, timeTemp, 0, timeTemp.size)
        mPlayerData.mRecordTime=tmpTransform.ByteArrayToInt(timeTemp)
        //数据更新后刷新ui
        Dispatcher.get().post(BusAction.BUS_MEDIA_PROGRESS, "心跳包--进度更新");
    }


    /**
     * 更新自定义layer数据
     */
    fun upDataDefineLayer(byteArray: ByteArray) {
        // Stores each incoming slot byte and assigns a channel directly; bytes beyond eight slots
        // are ignored.
        byteArray.forEachIndexed { index, byte->
            if (index >= mCustomIndexList.size || index >= mCustomizePutList.size) return@forEachIndexed
            mCustomIndexList[index]=byte//记录 被交互状态  记录index即可
            val type=byte.hexToInt().shr(5)//获取类型  1输入 4输出 7 fx
            val position =byte and 0x1F.toByte()//无符号低5为 代表position
            when(type){
                1-> {
                   if ( position < mInPutListA.size){
                       mCustomizePutList[index]=mInPutListA[position.toInt()]
                   }
                }
                4-> {
                    if ( position < mOutPutList.size){
                        mCustomizePutList[index]=mOutPutList[position.toInt()]
                    }
                }
                7-> {
                    if ( position < mFxList.size){
                        mCustomizePutList[index]=mFxList[position.toInt()]
                    }
                }
                else ->{
                    var tempData=InChBean()
                    tempData.mInChType=CH_TYPE.NONE//清零
                    mCustomizePutList[index]=tempData
                }
            }

        }
        // Rebuilds all eight slots from mCustomIndexList, so the final content of
        // mCustomizePutList, including filters, comes from this call rather than from the
        // assignments above.
        refreshCustomChList()
    }



    /**
     * Packs gains of 18 inputs, 9 outputs and 2 FX buses in that order; with 29 channels the
     * 58-byte buffer holds two bytes per gain, the same layout upDateAssembleFaderGainData reads
     * back.
     */
    fun assembleFaderGainData():ByteArray{
        var space=58
        var tmpValue=ByteArray(space)
        var start=0
        mInPutListA.forEachIndexed { index, data ->
            var tmpTransform=DataManager.mTransform
            var temp= tmpTransform.ShortToByteArray(data.gain)
            System.arraycopy(temp,0,tmpValue,start,temp.size)
            start+=temp.size
        }
        mOutPutList.forEachIndexed { index, data ->
            var tmpTransform=DataManager.mTransform
            var temp= tmpTransform.ShortToByteArray(data.gain)
            System.arraycopy(temp,0,tmpValue,start,temp.size)
            start+=temp.size
        }
        mFxList.forEachIndexed { index, data ->
            var tmpTransform=DataManager.mTransform
            var temp= tmpTransform.ShortToByteArray(data.gain)
            System.arraycopy(temp,0,tmpValue,start,temp.size)
            start+=temp.size
        }
        return tmpValue
    }

    /**
     * 更新第一组geq数据
     */
    fun upDataAllGeq(byteBuffer: ByteArray) {
        // Only the first GEQ bank is refreshed; bank 1 is left as it was.
        var mPosition = 0
        mGeq[0].forEach { geq ->
            val geqTemp = ByteArray(Geq.DataLen)
            System.arraycopy(byteBuffer, mPosition, geqTemp, 0, geqTemp.size)
            mPosition += geqTemp.size
            geq.refreshAllData(geqTemp)
        }
    }

    /**
     * 更新输入/输出/FX 仅gain数据
     */
    fun upDateAssembleFaderGainData(buf: ByteArray) {
        // Reads 29 consecutive 2-byte gains in the order assembleFaderGainData writes them; a
        // buffer under 58 bytes throws partway through.
        val temp = ByteArray(2)
        var start = 0
        mInPutListA.forEachIndexed { index, data ->
            System.arraycopy(buf, start, temp, 0, temp.size)
            data.gain = mTransform.ByteArrayToShort(temp)
            start += temp.size
        }
        mOutPutList.forEachIndexed { index, data ->
            System.arraycopy(buf, start, temp, 0, temp.size)
            data.gain = mTransform.ByteArrayToShort(temp)
            start += temp.size
        }
        mFxList.forEachIndexed { index, data ->
            System.arraycopy(buf, start, temp, 0, temp.size)
            data.gain = mTransform.ByteArrayToShort(temp)
            start += temp.size
        }
    }

    /**
     * 复制所有输入通道数据
     */
    @Synchronized
    fun upDataLink(beanPosition: Int,result:(InChBean)->Unit){
        // Runs on an IO thread via Rx.doIO; emits the updated linked bean only when the input has
        // link enabled, so result may never be called.
        Rx.doIO<InChBean>({
            if (mSystemData.getInLink(beanPosition)){
                var i = 0
                // Linked inputs come in even/odd pairs: 4 pairs with 5, 7 with 6.
                if (beanPosition % 2 == 0) {
                    i = beanPosition + 1
                } else {
                    i = beanPosition - 1
                }
                if (i != -1)  it.onNext(copyInOutData(beanPosition, i)) // 复制当前数据到link对应channel
            }
        }, true).subscribe {
            result(it)
        }
    }

    /**
     * 获取当前 通道对应的 link通道
     * @param beanPosition 对应的通道 position
     *
     * @return 对应link的通道 position
     */
    fun getLinkChPosition(beanPosition: Int):Int{
        // Same pairing as upDataLink: returns the partner index, or -1 when link is off.
        if (mSystemData.getInLink(beanPosition)){
            var i=0
            if (beanPosition%2==0){
                i=beanPosition+1
            }else{
                i=beanPosition-1
            }
            if (i!=-1) return i
        }
        return -1
    }
    /**
     * 复制对应 avh相关参数到对应通道
     * @param curCh
     * @param linkCh
     */
    fun copyInOutData(curCh: Int, linkCh:Int):InChBean {
        // Deep-clones the source input so the linked slot gets its own copy of every setting, then
        // restores the fields that must stay specific to the linked input.
        val curData = mInPutListA[curCh].deepClone()

        //AVH相关参数处理
        val linkData = mInPutListA[linkCh]
        // Both FX buses send the linked input at the same state and volume as the source.
        mFxList[0].source_state[linkCh] = mFxList[0].source_state[curCh]
        mFxList[1].source_state[linkCh] = mFxList[1].source_state[curCh]
        mFxList[0].source_vol[linkCh] = mFxList[0].source_vol[curCh]
        mFxList[1].source_vol[linkCh] = mFxList[1].source_vol[curCh]

        curData.mLevel = linkData.mLevel
        curData.mRightLevel = linkData.mRightLevel
        curData.mInPosition = linkData.mInPosition
        curData.pol = (linkData.pol)
        curData.pan_lr = (linkData.pan_lr)
        //link时  link通道的input名字
        curData.mChColorName = linkData.mChColorName
        // Replaces the array element, so anything still holding the old linked bean sees stale
        // data; the loop below re-points input custom slots at the new objects.
        mInPutListA[linkCh]   = curData
        // The clone must refresh its oscilloscope data because its filter and EQ settings just
        // changed.
        mInPutListA[linkCh].upDataOscilloscopeData()//切换link要刷新示波器相关参数

        //更新数据到自定义面板
        mCustomIndexList.forEachIndexed { index, byte ->
            val type=byte.hexToInt().shr(5)//获取类型  1输入 4输出 7 fx
            val position =byte and 0x1F.toByte()//无符号低5为 代表position
            when(type){
                1-> {
                    if (position < mInPutListA.size && position < DefData.InFilter.size) {
                        mCustomizePutList[index]=mInPutListA[position.toInt()]
                        mCustomizeFilterList[index]=DefData.InFilter[position.toInt()]
                    }
                }
            }
        }
        // Returns the new object now stored at linkCh.
        return mInPutListA[linkCh]
    }
    /**
     * 复制对应 avh相关参数到对应通道
     * @param curBean
     * @param linkCh
     */
    fun copyInOutData(curBean: ChBaseBean, linkCh:Int):ChBaseBean?{
        // Works on inputs or outputs; any other bean type, such as BusFx, returns null with
        // nothing changed.
        var result:ChBaseBean?=null
        if (curBean is InChBean) {
            // The clone source is found by mInPosition, while the FX send copy below reads by
            // mChPosition.
            val curData = mInPutListA[curBean.mInPosition].deepClone()
            //AVH相关参数处理
            val linkData = mInPutListA[linkCh]

            // Type, position, pan and name are kept from the linked channel, so only the mix
            // settings come from the source.
            curData.mChType = (linkData.mChType) //将 链接通道类型 赋值为原来的
            curData.mInPosition = (linkData.mInPosition) //将 链接通道位置 赋值为原来的
            curData.pan_lr = (linkData.pan_lr)
            //link时  link通道的input名字
            curData.mChColorName=linkData.mChColorName
            mInPutListA[linkCh] = curData
            mInPutListA[linkCh].upDataOscilloscopeData()//切换link要刷新示波器相关参数

            mFxList[0].source_vol[linkCh] = mFxList[0].source_vol[curBean.mChPosition]
            mFxList[0].source_state[linkCh] = mFxList[0].source_state[curBean.mChPosition]

            mFxList[1].source_vol[linkCh] = mFxList[1].source_vol[curBean.mChPosition]
            mFxList[1].source_state[linkCh] = mFxList[1].source_state[curBean.mChPosition]
            result = mInPutListA[linkCh]
        }else if (curBean is OutChBean){
            // Outputs clone by mPosition and copy no FX sends and refresh no custom slots.
            val curData = mOutPutList[curBean.mPosition].deepClone()
            //AVH相关参数处理
            val linkData = mOutPutList[linkCh]
            curData.mChType = (linkData.mChType) //将 链接通道类型 赋值为原来的
            curData.mPosition = (linkData.mPosition) //将 链接通道位置 赋值为原来的
            curData.pan_lr = (linkData.pan_lr)
            //link时  link通道的名字
            curData.mColorName=linkData.mColorName
            mOutPutList[linkCh] = curData
            mOutPutList[linkCh].upDataOscilloscopeData()//切换link要刷新示波器相关参数
            result = mOutPutList[linkCh]
        }
        return result

    }

    /**
     * 获取所有通道mute group数据
     */
    fun getAllMuteGroupBytes():ByteArray{
        // One mute-group byte per channel, 29 in all, in input, output, FX order.
        var tmpValue=ByteArray(28+1)
        var start=0
        mInPutListA.forEachIndexed { index, inChBean ->
            tmpValue[start++] = inChBean.mute_group
        }
        mOutPutList.forEachIndexed { index, outChBean ->
            tmpValue[start++] = outChBean.mute_group
        }

        mFxList.forEachIndexed { index, busFx ->
            tmpValue[start++] = busFx.mute_group
        }

        return tmpValue
    }

    /**
     * 设置所有通道mute group数据
     */
    fun setAllMuteGroupBytes(byteArray: ByteArray){
        // Buffers shorter than 29 bytes are ignored; longer ones are read only for the first 29.
        if (byteArray.size<29)return
        var start=0
        mInPutListA.forEachIndexed { index, inChBean ->
            inChBean.mute_group=byteArray[start++]
        }
        mOutPutList.forEachIndexed { index, outChBean ->
            outChBean.mute_group=byteArray[start++]
        }
        mFxList.forEachIndexed { index, busFx ->
            busFx.mute_group = byteArray[start++]
        }
    }

    /**
     * 更新所有场景数据  公共
     */
    fun upDateScenes(buf: ByteArray) {
        // Splits the buffer into SceneData.DataLen records; the list is cleared first, and a
        // trailing partial record ends the loop without being added.
        val scLen = SceneData.DataLen
        var mPosition = 0
        val temp = ByteArray(scLen)
        mSceneList.clear()
        while (true) {
            if (mPosition + scLen > buf.size) return
            //解析单个场景
            System.arraycopy(buf, mPosition, temp, 0, temp.size)
            var tempData = SceneData()
            tempData.byteData=(temp)
            mSceneList.add(tempData)
            mPosition += temp.size
        }
    }

}
