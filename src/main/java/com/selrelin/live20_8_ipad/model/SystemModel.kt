/*
 * Reads and writes the system settings held in the DataManager singleton: signal level, frequency
 * and enable, headset gain and the last output channel's gain. Results go back to the caller
 * through callback lambdas rather than return values. mSBSelState picks which of four settings one
 * shared seek bar drives: getSeekBarParameter reads that setting's range and position, and
 * saveSeekBarProgress writes the same setting back, then reports fresh display strings through
 * getSignalAllValue. The selector must therefore be set before either call and must not change
 * between reading and saving.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.bean.Signal
import com.selrelin.live20_8_ipad.contract.SystemContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.utils.hexToInt
import com.selrelin.live20_8_ipad.view.fragment.singlech.BaseSingleFragment
import mvp.ljb.kt.model.BaseModel

class SystemModel : BaseModel(), SystemContract.IModel {
    /**
     * Starts at 8, so until a selection is made the seek bar drives the master output gain through
     * the else branches.
     */
    var mSBSelState = 8

    fun loadSignalData(): Signal {
        return DataManager.getInstance().mSystemData.mSignal
    }

    override fun setSGSwitchChange(state: (Boolean, Int, Int, ArrayList<Boolean>) -> Unit) {
        // Flips Enable between 0 and 1; any value other than 1 becomes 1.
        if (loadSignalData().Enable.toInt() == 1){
            loadSignalData().Enable = 0
        }else{
            loadSignalData().Enable = 1
        }
        // Read again after the flip so isOpen reports the new state, not the old one.
        val isOpen = loadSignalData().Enable.toInt() == 1    //switch
        val list = ArrayList<Boolean>()
        // Unpacks the Bus entries bit by bit, LSB first: Bus[0] 0x05 gives true,false,true,false,...
        // for the 8 buses, then bit 0 of Bus[1] for L/R.
        for (i in 0 .. 8) {
            val b = loadSignalData().Bus[i / 8].hexToInt()
            val bit = (b shr (i % 8)) and 1
            list.add(bit == 1)
        }
        state(isOpen, mSBSelState, loadSignalData().SignalType.toInt(), list)
    }

    override fun getSignalAllValue(parameter: (String, String, String, String) -> Unit) {
        val data = DataManager.getInstance().mSystemData
        // Level and headset text show the distance below each maximum, so a value at its maximum
        // reads "0dB". Master text is mChGainValue minus 80; for example, 60 reads "-20dB".
        parameter("${data.mSignal.SignaldBFS-DefData.SignaldBFSMax}dB", calculateFreqNum(), "${data.mHeadsetGain-DefData.EarPhoneGainMax}dB",
                "${DataManager.getInstance().mOutPutList.last().mChGainValue-80}dB")
    }

    override fun getHeadsetAllValue(parameter: (Boolean, Boolean, Int) -> Unit) {
        val data = DataManager.getInstance().mSystemData
        // The second flag is true when mHeadsetMute is 0.
        parameter(data.mPhoneFaderPrePost.toInt() == 1, data.mHeadsetMute.toInt() == 0, data.mPfHeadsetGain.hexToInt())
    }

    override fun calculateFreqNum(): String {
        val freq = DataManager.getInstance().mSystemData.mSignal.freq
        // The test is strictly greater than, so 1500 gives "1.50 KHz" while 1000 stays "1000.0
        // Hz".
        return if (freq > 1000) {
            String.format("%.2f KHz", freq/1000f)
        } else {
            String.format("%.1f Hz", freq.toFloat())
        }
    }

    override fun getSeekBarParameter(parameter: (sBselState: Int, min: Float, max: Float, progress: Float) -> Unit) {
        //5: signal level       6: signal frequency
        //7: headset gain       other: master output gain
        val data = DataManager.getInstance().mSystemData
        var min = 0f
        var pro = 0f
        val max: Float
        when(mSBSelState) {
            5 -> {
                pro = data.mSignal.SignaldBFS.toFloat()
                max = DefData.SignaldBFSMax.toFloat()
            }
            6 -> {
                min = 20f
                // The frequency is turned into a seek position within 20..400 by
                // freValueToSeekPro; the bar does not move in Hz.
                pro = BaseSingleFragment.freValueToSeekPro(data.mSignal.freq.toInt()).toFloat()
                max = 400f
            }
            7 -> {
                pro = data.mHeadsetGain.toFloat()
                max = DefData.EarPhoneGainMax.toFloat()
            }
            else -> {
                // mOutPutList must be non-empty, because last() throws otherwise.
                pro = DataManager.getInstance().mOutPutList.last().mChGainValue.toFloat()
                max = DefData.MAIN_SB_MAX
            }
        }
        parameter(mSBSelState, min, max, pro)
    }

    override fun saveSeekBarProgress(progress: Float, parameter: (String, String, String, String) -> Unit) {
        when(mSBSelState) {
            5 -> {
                // Fractional progress is truncated, and toByte keeps only the low 8 bits, so the
                // value must fit in -128..127.
                DataManager.getInstance().mSystemData.mSignal.SignaldBFS = progress.toInt().toByte()
            }
            6 -> {
                // This reverses the mapping in getSeekBarParameter, turning the seek position back
                // into Hz before it is stored as a Short.
                DataManager.getInstance().mSystemData.mSignal.freq = BaseSingleFragment.freSeekProToValue(progress.toInt()).toShort()
            }
            7 -> {
                DataManager.getInstance().mSystemData.mHeadsetGain = progress.toInt().toByte()
            }
            else -> {
                DataManager.getInstance().mOutPutList.last().mChGainValue = progress.toInt()
            }
        }
        // Replies with refreshed display strings so the caller can update the labels after each
        // change.
        getSignalAllValue(parameter)
    }
}
