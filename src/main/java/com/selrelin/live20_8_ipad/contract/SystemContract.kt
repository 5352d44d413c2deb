/*
 * Declares a model that hands its results to callbacks rather than returning them, except
 * calculateFreqNum, which returns a String. Several view methods take the same shapes as those
 * callbacks: getSignalAllValue's four strings match refreshSignalValue, and getSeekBarParameter's
 * Int and three Floats match setSelSBBtUI. The presenter receives button clicks, seek bar progress
 * and the signal generator switch change.
 */
package com.selrelin.live20_8_ipad.contract

import android.view.View
import android.widget.TextView
import java.util.ArrayList
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SystemContract {
    interface IModel : IModelContract {
        fun saveSeekBarProgress(progress: Float, parameter: (String, String, String, String) -> Unit)
        fun getHeadsetAllValue(parameter: (Boolean, Boolean, Int) -> Unit)
        fun getSignalAllValue(parameter: (String, String, String, String) -> Unit)
        fun getSeekBarParameter(parameter: (Int, Float, Float, Float) -> Unit)
        /**
         * The callback carries one more Int than setOpenCloseStatic accepts.
         */
        fun setSGSwitchChange(state: (Boolean, Int, Int, ArrayList<Boolean>) -> Unit)
        fun calculateFreqNum(): String
    }

    interface IView : IViewContract {
        fun refreshSignalValue(sgNumStr: String, sgFreqStr: String, monitorStr: String, publicStr: String)
        fun refreshHeadsetState(faderState: Boolean, mute: Boolean)
        fun setOpenCloseStatic(sgSwitchState: Boolean, noiseBt: Int, busAllState: ArrayList<Boolean>)
        fun setSelNoiseBtUI(selNoiseIndex: Int, sgNumStr: String, sgFreqStr: String)
        fun setSelSBBtUI(bSelState: Int, minValue: Float, maxValue: Float, progress: Float)
    }

    interface IPresenter : IPresenterContract {
        fun setHeadsetFaderClick(view: View)
        fun initRefreshData()
        fun setSignalBtClick(textView: View, index: Int)
        fun noiseBtClick(clickView: TextView)
        fun seekbarTypeSel(clickView: TextView)
        /**
         * Callers that omit useDelay pass false; overriding implementations inherit this default
         * and cannot declare one of their own.
         */
        fun seekBarRangChange(progress: Float, useDelay: Boolean = false)
        fun signalGeneratorSwitchChange()
    }
}
