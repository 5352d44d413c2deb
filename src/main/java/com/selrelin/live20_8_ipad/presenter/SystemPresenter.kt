/*
 * Drives the signal generator, headset controls and one shared seek bar, sending each change out
 * through MsgObj. The presenter is typed on the concrete SystemModel so it can read and write
 * mSBSelState, the seek-bar mode that implementSelSeekBar draws and seekBarRangChange uses to pick
 * a message. Most handlers edit the data from loadSignalData in place, then refresh the view and
 * send; setHeadsetFaderClick edits DataManager's system data instead.
 */
package com.selrelin.live20_8_ipad.presenter

import android.view.View
import android.widget.TextView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.contract.SystemContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.model.SystemModel
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.utils.hexToInt

import kotlin.experimental.and
import kotlin.experimental.or

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 系统逻辑
 */
class SystemPresenter : BaseMvpPresenter<SystemContract.IView,SystemModel>()
,   SystemContract.IPresenter {
    // Presenter 初始化数据
    override fun initRefreshData() {
        val signalData = model.loadSignalData()
        val bus0Bits = hexToInt(signalData.Bus[0])
        val bus1Bits = hexToInt(signalData.Bus[1])
        val busAllData = arrayListOf<Boolean>()
        // 前8路取自Bus[0]，第9路取自Bus[1]的最低位
        for (i in 0..8){
            // Example: if bus0Bits is 5, entries 0 and 2 are true; at i=8 the shift is 0, so the
            // last entry is bit 0 of bus1Bits.
            if(i>7) busAllData.add(bus1Bits shr (i-8) and 0x01 == 1)
            else busAllData.add(bus0Bits shr i and 0x01 == 1)
        }
        // The generator counts as open only when Enable decodes to exactly 1.
        mvpView.setOpenCloseStatic(hexToInt(signalData.Enable)==1,signalData.SignalType.toInt(),busAllData)
        model.getSignalAllValue { sgNumStr,sgFreqStr,monitorStr,publicStr->
            mvpView.refreshSignalValue(sgNumStr,sgFreqStr,monitorStr,publicStr)
        }
        implementSelSeekBar()
        model.getHeadsetAllValue { faderState,mute,_->
            mvpView.refreshHeadsetState(faderState,mute)
        }
    }
    // 是否开启信号发生器
    override fun signalGeneratorSwitchChange() {
        model.setSGSwitchChange { isOpen, originState, signalType, busAllData ->
            MsgObj.instance.sendSysSignal()
            // Turning the generator off while the bar is in mode 5 or 6, the modes that send
            // signal messages, moves the bar to mode 8 and redraws it.
            if(!isOpen && (originState == 5 || originState == 6)){
                model.mSBSelState = 8
                implementSelSeekBar()
            }
            model.getSignalAllValue { sgNumStr,sgFreqStr,monitorStr,publicStr->
                mvpView.refreshSignalValue(sgNumStr,sgFreqStr,monitorStr,publicStr)
            }
            mvpView.setOpenCloseStatic(isOpen,signalType,busAllData)
        }
    }

    // 设置噪音频率
    override fun noiseBtClick(clickView: TextView) {
        // Ignores clicks on an already selected button and all clicks while Enable is not 1.
        if(!clickView.isSelected && model.loadSignalData().Enable.toInt()==1){
            // If the current type is 1, the bar moves to mode 5 before the type is overwritten
            // from the button's tag, which must parse as an integer.
            if(model.loadSignalData().SignalType==1.toByte()) {
                model.mSBSelState = 5
                implementSelSeekBar()
            }
            model.loadSignalData().SignalType = clickView.tag.toString().toInt().toByte()
            // The level text is SignaldBFS minus DefData.SignaldBFSMax, so a value at the maximum
            // shows 0dB; frequency text is built only for type 1.
            val sgNumStr = "${model.loadSignalData().SignaldBFS-DefData.SignaldBFSMax}dB"
            val sgFreqStr = if(model.loadSignalData().SignalType==1.toByte()){
                model.calculateFreqNum()
            }else{
                ""
            }
            mvpView.setSelNoiseBtUI(model.loadSignalData().SignalType.toInt(),sgNumStr,sgFreqStr)
            MsgObj.instance.sendSysSignal()
        }
    }
    // 选中seekbar方式
    override fun seekbarTypeSel(clickView: TextView) {
        // A click on the mode that is already selected does nothing; otherwise its tag becomes
        // mSBSelState.
        if(clickView.isSelected) return
        model.mSBSelState = clickView.tag.toString().toInt()
        implementSelSeekBar()
    }
    // 执行Seekbar选中
    private fun implementSelSeekBar(){
        // Call this after every change to mSBSelState so that the bar's range and progress match
        // the new mode.
        model.getSeekBarParameter(){selState,minValue,maxValue,progress->
            mvpView.setSelSBBtUI(selState,minValue,maxValue,progress)
        }
    }
    // 改变seekbar进度
    override fun seekBarRangChange(progress: Float,useDelay: Boolean) {
        model.saveSeekBarProgress(progress){sgNumStr,sgFreqStr,monitorStr,publicStr->
            mvpView.refreshSignalValue(sgNumStr,sgFreqStr,monitorStr,publicStr)
            // Mode 5 or 6 sends signal data, mode 7 headset data and mode 8 fader gain; any other
            // mode only refreshes the text.
            when(model.mSBSelState){
                5,6->{
                    MsgObj.instance.sendSysSignal(useDelay)
                }
                7->{
                    MsgObj.instance.sendSysHeadsetData(useDelay)
                }
                8->{
                    MsgObj.instance.sendFaderGainData(useDelay)
                }
            }

        }
    }

    // 设置信号通道发送
    override fun setSignalBtClick(textView: View,index: Int) {
        // Does nothing while Enable is not 1; otherwise the flipped selection decides whether the
        // bit is set or cleared.
        if(model.loadSignalData().Enable.toInt()!=1) return
        textView.isSelected = !textView.isSelected
        if(textView.isSelected){
            if(index<8){
                // Index 0 to 7 is that bit of Bus[0], so index 3 ORs in 0x08; every index from 8
                // up shares bit 0 of Bus[1].
                model.loadSignalData().Bus[0] = (0x01 shl index).toByte() or model.loadSignalData().Bus[0]
            }else{
                model.loadSignalData().Bus[1] = model.loadSignalData().Bus[1] or  0x01
            }
        }else{
            if(index<8){
                // Clearing uses the inverted mask, so index 3 ANDs Bus[0] with 0xF7.
                model.loadSignalData().Bus[0] = (0x01 shl index).inv().toByte() and model.loadSignalData().Bus[0]
            }else{
                model.loadSignalData().Bus[1] = model.loadSignalData().Bus[1] and  0x01.inv().toByte()
            }
        }
        MsgObj.instance.sendSysSignal()
    }

    // 设置耳机模式和静音
    override fun setHeadsetFaderClick(view: View) {
        val mSystemData = DataManager.instance.mSystemData
        when(view.id){
            // mPhoneFaderPrePost goes from 1 to 0 and from any other value to 1; mHeadsetMute goes
            // from 0 to 1 and from any other value to 0.
            R.id.m_e_fader_bt->{
                mSystemData.mPhoneFaderPrePost = if(mSystemData.mPhoneFaderPrePost==1.toByte()) 0 else 1
            }
            R.id.m_e_fader_mute->{
                mSystemData.mHeadsetMute = if(mSystemData.mHeadsetMute==0.toByte()) 1 else 0
            }
        }
        model.getHeadsetAllValue { faderState,mute,_->
            mvpView.refreshHeadsetState(faderState,mute)
        }
        MsgObj.instance.sendSysHeadsetData()
    }

    override fun registerModel(): Class<out SystemModel> {
        return SystemModel::class.java
    }
}
