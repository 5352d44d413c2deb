/*
 * Shows and edits the echo effect settings for one effect channel. The settings are low and high
 * shelving gain and frequency, a filter ratio, level, repeat, delay and pre-delay, plus an on/off
 * switch. The channel index mCh picks the Echo, FILTER and BusFx entries it edits. Rotary knobs
 * and value labels set the shared Constants.mFxSeekBarType and report values through
 * onSeekBarParameter and onSeekBarProgress. Whatever drives those callbacks writes values back
 * through sbOnRangeChanged, which updates the beans, curves and labels. The switch and reset send
 * BusFx and Echo data through MsgObj.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup.effector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.BusFx
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.Echo
import com.selrelin.live20_8_ipad.oscilloscope.FILTER
import com.selrelin.live20_8_ipad.ui.EffEQSurfaceView
import com.selrelin.live20_8_ipad.ui.RotatView
import com.selrelin.live20_8_ipad.utils.hexToInt
import com.selrelin.live20_8_ipad.view.fragment.setup.FxSeekBarType
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import timber.log.Timber

class EchoesFra:Fragment(){
    /**
     * Index into DataManager.mEchoMoudle, DataManager.mFxList and DefData.EchoFilter. It must be
     * valid for all three lists whenever onCreateView or setChangeChIndex runs.
     */
    var mCh = 0
    lateinit var mEchoBean: Echo
    lateinit var mFilter: FILTER
    lateinit var mFxBean: BusFx
    lateinit var mLShelving: EffEQSurfaceView
    lateinit var mHShelving: EffEQSurfaceView
    lateinit var mSwitch: TextView
    lateinit var mLGainRV: RotatView
    lateinit var mLGainValue: TextView
    lateinit var mLFreRV: RotatView
    lateinit var mLFreValue: TextView
    lateinit var mHGainRV: RotatView
    lateinit var mHGainValue: TextView
    lateinit var mHFreRV: RotatView
    lateinit var mHFreValue: TextView
    lateinit var mSwitchBt: TextView
    lateinit var mResetBt:TextView
    lateinit var mVolumeValue:TextView
    lateinit var mRepeatValue:TextView
    lateinit var mDelayValue:TextView
    lateinit var mPreDelayValue:TextView
    lateinit var mHFreRatioBar:LinearLayout
    lateinit var mFreRatioRv:RotatView
    lateinit var mFreRatioValue:TextView

    /**
     * Called with the current value of the parameter that just took focus, from a knob press or a
     * value-label tap, so a listener can load that value.
     */
    var onSeekBarParameter: ((Float) -> Unit)? = null
    /**
     * Called with the focused parameter's current stored value. The flag is true while a knob is
     * turning and false once the knob is released.
     */
    var onSeekBarProgress: ((Float, Boolean) -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The views below are read before any other method touches them, because every view field
        // is lateinit.
        val view= inflater.inflate(R.layout.fragment_mix_ring,container,false)
        mLShelving = view.findViewById(R.id.eqCtrlEchoLowShelving)
        mHShelving = view.findViewById(R.id.eqCtrlEchoHighShelving)
        mSwitch = view.findViewById(R.id.btnEchoSwitch)
        mLGainRV = view.findViewById<RotatView>(R.id.rotatEchoLowShelvingGain)
        mLGainValue = view.findViewById(R.id.txtEchoLowShelvingGainValue)
        mLFreRV = view.findViewById<RotatView>(R.id.rotatEchoLowShelvingFreq)
        mLFreValue = view.findViewById(R.id.txtEchoLowShelvingFreqValue)
        mHGainRV = view.findViewById<RotatView>(R.id.rotatEchoHighShelvingGain)
        mHGainValue = view.findViewById(R.id.txtEchoHighShelvingGainValue)
        mHFreRV =view.findViewById<RotatView>(R.id.rotatEchoHighShelvingFreq)
        mHFreValue = view.findViewById(R.id.txtEchoHighShelvingFreqValue)
        mSwitchBt = view.findViewById(R.id.btnEchoSwitch)
        mResetBt = view.findViewById(R.id.btnEchoReset)
        mVolumeValue = view.findViewById(R.id.txtEchoLevelValue)
        mRepeatValue = view.findViewById(R.id.txtEchoRepeatLValue)
        mDelayValue = view.findViewById(R.id.txtEchoDelayLValue)
        mPreDelayValue = view.findViewById(R.id.txtEchoPreDelayLValue)

        mFreRatioValue = view.findViewById(R.id.txtEchoPreLPFValue)
        mFreRatioRv = view.findViewById(R.id.rotatEchoPreLPF)
        mHFreRatioBar = view.findViewById(R.id.linearEchoPreLPF)
        // Set before initView so that sbOnRangeChanged and refreshSelSBState stop returning early
        // from here on.
        mIsCreate = true

        // These three lookups use whatever mCh is at this moment, so an index set earlier through
        // setChangeChIndex is kept.
        mEchoBean = DataManager.getInstance().mEchoMoudle[mCh]
        mFilter = DefData.EchoFilter[mCh]
        mFxBean = DataManager.getInstance().mFxList[mCh]

        initView()

        return  view
    }
    /**
     * Rebinds all three beans to the new channel and updates only the focus highlights. Labels and
     * knobs keep their old values until refreshStartData runs, for example from onStart.
     */
    fun setChangeChIndex(index:Int){
        mCh = index
        mFxBean = DataManager.getInstance().mFxList[mCh]
        mEchoBean = DataManager.getInstance().mEchoMoudle[mCh]
        mFilter = DefData.EchoFilter[mCh]
        refreshSelSBState()
    }
    private fun initView(){
        // Toggles the echo switch and then sends the whole BusFx. Turning it on maps FX_switch 0
        // to 2 and any other value to 3. Turning it off maps 2 to 0 and any other value to 1. For
        // example, a value of 1 turned on becomes 3, and turned off again becomes 1.
        Rx.click(mSwitchBt){
            it.isSelected = !it.isSelected
            mSwitchBt.text = if (mSwitchBt.isSelected) "开" else "关"
            // Holds the value from before the change, since the new value is chosen from it.
            val disableSw = mFxBean.FX_switch
            if (it.isSelected){
                if (disableSw.toInt() == 0x00){
                    mFxBean.FX_switch = 2
                }else{
                    mFxBean.FX_switch = 3
                }
            }else{
                if (disableSw.toInt() == 0x02){
                    mFxBean.FX_switch = 0
                }else{
                    mFxBean.FX_switch = 1
                }
            }
            MsgObj.getInstance().sendFxChByIdData(mFxBean, idNum = 0)
        }
        Rx.click(mResetBt){
            showResetPop()
        }

        // A gain range of 0..360 maps to dB as (value − 180) / 10, giving −18.0 to +18.0 dB. For
        // example, 200 shows as 2.0 dB.
        mLGainRV.setValueRange(0,360)
        mLGainRV.setOnRotateChangedListener(object :RotatView.OnRotateChangedListener{
            override fun onRotateChange(progress: Float) {
                // Passes false because the knob already shows this position. The value is applied
                // under whatever Constants.mFxSeekBarType holds, which onRotateDown normally set
                // to L_GAIN.
                sbOnRangeChanged(progress,false)
                onSeekBarProgress?.invoke(mEchoBean.getEqLevel(0).toFloat(),true)
            }

            // On the first press after another parameter had focus, this makes low gain the shared
            // focus, disables the other three shelving knobs and reports the current value. When
            // low gain already has focus, nothing is disabled.
            override fun onRotateDown() {
                if (Constants.mFxSeekBarType != FxSeekBarType.L_GAIN){
                    mLFreRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    Constants.mFxSeekBarType = FxSeekBarType.L_GAIN
                    onSeekBarParameter?.invoke(mEchoBean.getEqLevel(0).toFloat())
                }
            }

            // Re-enables the other knobs whether or not onRotateDown disabled them, then reports
            // the final value with false.
            override fun onRotateStopChange() {
                mLFreRV.isEnabled = true
                mHGainRV.isEnabled = true
                mHFreRV.isEnabled = true
                onSeekBarProgress?.invoke(mEchoBean.getEqLevel(0).toFloat(),false)
            }

        })
        // Low shelving frequency is in Hz, from 20 to 200. It is stored as a Short through
        // sbOnRangeChanged.
        mLFreRV.setValueRange(20,200)
        mLFreRV.setOnRotateChangedListener(object :RotatView.OnRotateChangedListener{
            override fun onRotateChange(progress: Float) {
                sbOnRangeChanged(progress,false)
                onSeekBarProgress?.invoke(mEchoBean.getEqFreq(0).toFloat(),true)
            }

            override fun onRotateDown() {
                if (Constants.mFxSeekBarType != FxSeekBarType.L_FRE){
                    Constants.mFxSeekBarType = FxSeekBarType.L_FRE
                    mLGainRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    onSeekBarParameter?.invoke(mEchoBean.getEqFreq(0).toFloat())
                }
            }

            override fun onRotateStopChange() {
                mLGainRV.isEnabled = true
                mHGainRV.isEnabled = true
                mHFreRV.isEnabled = true
                onSeekBarProgress?.invoke(mEchoBean.getEqFreq(0).toFloat(),false)
            }

        })
        // Uses the same 0..360 gain scale as low gain, but for filter index 1.
        mHGainRV.setValueRange(0,360)
        mHGainRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener{
            override fun onRotateChange(progress: Float) {
                sbOnRangeChanged(progress,false)
                onSeekBarProgress?.invoke(mEchoBean.getEqLevel(1).toFloat(),true)
            }

            override fun onRotateDown() {
                if (Constants.mFxSeekBarType != FxSeekBarType.H_GAIN){
                    mLGainRV.isEnabled = false
                    mLFreRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    Constants.mFxSeekBarType = FxSeekBarType.H_GAIN
                    onSeekBarParameter?.invoke(mEchoBean.getEqLevel(1).toFloat())
                }
            }

            override fun onRotateStopChange() {
                mLGainRV.isEnabled = true
                mLFreRV.isEnabled = true
                mHFreRV.isEnabled = true
                onSeekBarProgress?.invoke(mEchoBean.getEqLevel(1).toFloat(),false)
            }

        })
        // High shelving frequency runs from 1500 to 15000 Hz and is shown in KHz to two decimals.
        // For example, 4500 shows as 4.50 KHz.
        mHFreRV.setValueRange(1500,15000)
        mHFreRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener{
            override fun onRotateChange(progress: Float) {
                Timber.d("高切频率 改变中")
                sbOnRangeChanged(progress,false)
                onSeekBarProgress?.invoke(mEchoBean.getEqFreq(1).toFloat(),true)
            }

            override fun onRotateDown() {
                if (Constants.mFxSeekBarType != FxSeekBarType.H_FRE){
                    mLGainRV.isEnabled = false
                    mLFreRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    Constants.mFxSeekBarType = FxSeekBarType.H_FRE
                    onSeekBarParameter?.invoke(mEchoBean.getEqFreq(1).toFloat())
                }
            }

            override fun onRotateStopChange() {
                mLGainRV.isEnabled = true
                mLFreRV.isEnabled = true
                mHGainRV.isEnabled = true
                onSeekBarProgress?.invoke(mEchoBean.getEqFreq(1).toFloat(),false)
            }

        })
        // Tapping a value label moves the shared focus to that parameter and reports its value. It
        // does not call refreshSelSBState, so highlights change only when that is called
        // elsewhere.
        mLGainValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.L_GAIN
            onSeekBarParameter?.invoke(mEchoBean.getEqLevel(0).toFloat())
        }
        mLFreValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.L_FRE
            onSeekBarParameter?.invoke(mEchoBean.getEqFreq(0).toFloat())
        }
        mHGainValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.H_GAIN
            onSeekBarParameter?.invoke(mEchoBean.getEqLevel(1).toFloat())
        }
        mHFreValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.H_FRE
            onSeekBarParameter?.invoke(mEchoBean.getEqFreq(1).toFloat())
        }
        mVolumeValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.ECHOES_VOLUME
            onSeekBarParameter?.invoke(mEchoBean.echo_level.toFloat())
        }

        mRepeatValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.ECHOES_REPEAT
            onSeekBarParameter?.invoke(mEchoBean.getEcho_repeat_l().toFloat())
        }

        mDelayValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.ECHOES_DELAY
            // Delay and pre-delay are read through hexToInt, while sbOnRangeChanged writes them
            // with toInt().toByte().
            onSeekBarParameter?.invoke(mEchoBean.getEcho_delay_l().hexToInt().toFloat())
        }

        mPreDelayValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.ECHOES_PRE_DELAY
            onSeekBarParameter?.invoke(mEchoBean.getEcho_predelay_l().hexToInt().toFloat())
        }

        mFreRatioValue.setOnClickListener {
            Constants.mFxSeekBarType = FxSeekBarType.H_FRE_RATIO
            onSeekBarParameter?.invoke(mEchoBean.echo_lpf.toFloat())
        }

        // The ratio knob runs from 0 to 100 and is shown as echo_lpf * 150 + 1000. For example, 10
        // shows as 2500, and the full range shows 1000..16000. All values in this range fit in the
        // Byte field.
        mFreRatioRv.setValueRange(0,100)
        mFreRatioRv.setOnRotateChangedListener(object :RotatView.OnRotateChangedListener{
            override fun onRotateChange(progress: Float) {
                sbOnRangeChanged(progress,false)
                onSeekBarProgress?.invoke(mEchoBean.echo_lpf.toFloat(),true)
            }

            // Unlike the shelving knobs, this disables all four shelving knobs while the ratio has
            // focus.
            override fun onRotateDown() {
                if (Constants.mFxSeekBarType != FxSeekBarType.H_FRE_RATIO){
                    Constants.mFxSeekBarType = FxSeekBarType.H_FRE_RATIO
                    mLGainRV.isEnabled = false
                    mLFreRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    onSeekBarParameter?.invoke(mEchoBean.echo_lpf.toFloat())
                }
            }

            override fun onRotateStopChange() {
                mLGainRV.isEnabled = true
                mLFreRV.isEnabled = true
                mHGainRV.isEnabled = true
                mHFreRV.isEnabled = true
                onSeekBarProgress?.invoke(mEchoBean.echo_lpf.toFloat(),false)
            }

        })

    }

    /**
     * Reloads every label and knob each time the fragment becomes visible, for the channel that
     * mCh selects at that moment.
     */
    override fun onStart() {
        super.onStart()
        refreshStartData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mIsCreate = false
    }
    /**
     * True from onCreateView until onDestroy. It guards the public methods that touch lateinit
     * views.
     */
    var mIsCreate = false

    /**
     * Sets each knob's focus and each label's selected state to match the single shared
     * Constants.mFxSeekBarType, so at most one parameter appears active.
     */
    fun refreshSelSBState(){
        if (!mIsCreate) return
        mLGainRV.setFocus(Constants.mFxSeekBarType == FxSeekBarType.L_GAIN)
        mLGainValue.isSelected = Constants.mFxSeekBarType == FxSeekBarType.L_GAIN
        mLFreRV.setFocus(Constants.mFxSeekBarType == FxSeekBarType.L_FRE)
        mLFreValue.isSelected = Constants.mFxSeekBarType == FxSeekBarType.L_FRE
        mHGainRV.setFocus(Constants.mFxSeekBarType == FxSeekBarType.H_GAIN)// 高切增益
        mHGainValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.H_GAIN) // 高切增益
        mHFreRV.setFocus(Constants.mFxSeekBarType == FxSeekBarType.H_FRE) // 高切频率
        mHFreValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.H_FRE) // 高切频率

        mVolumeValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.ECHOES_VOLUME)
        mRepeatValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.ECHOES_REPEAT)
        mDelayValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.ECHOES_DELAY)
        mPreDelayValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.ECHOES_PRE_DELAY)
        mFreRatioValue.isSelected = (Constants.mFxSeekBarType == FxSeekBarType.H_FRE_RATIO)
        mFreRatioRv.setFocus(Constants.mFxSeekBarType == FxSeekBarType.H_FRE_RATIO)
    }
    /**
     * Fills the display from the beans without the mIsCreate guard, so it must only run after
     * onCreateView.
     */
    fun refreshStartData(){
        // The on/off switch is shown only for channel 0. Other channels hide it, and the space it
        // takes is kept.
        if(mCh != 0)
            mSwitch.invisible()
        else
            mSwitch.visible()
        // The low gain label and knob are read through getRev_lpf_gain and shown on the same
        // (value − 180) / 10 dB scale.
        mLGainValue.text = String.format("%.1f dB", (mEchoBean.getRev_lpf_gain() - 180) / 10f)
        mLGainRV.setProgress(mEchoBean.getRev_lpf_gain().toFloat())
        mLFreValue.text = String.format("%.1f Hz", mEchoBean.getEqFreq(0).toFloat())
        mLFreRV.setProgress(mEchoBean.getEqFreq(0).toFloat())
        mLShelving.UpdatePoint(0,mCh,0)
        mHGainValue.text= String.format("%.1f dB", (mEchoBean.getEqLevel(1) - 180) / 10f)
        mHGainRV.setProgress(mEchoBean.getEqLevel(1).toFloat())
        mHFreValue.text = String.format("%.2f KHz", mEchoBean.getEqFreq(1) / 1000f)
        mHFreRV.setProgress(mEchoBean.getEqFreq(1).toFloat())
        mHShelving.UpdatePoint(0,mCh,1)
        mVolumeValue.text = String.format("%d",mEchoBean.echo_level) +"%"
        mRepeatValue.text= String.format("%d",mEchoBean.getEcho_repeat_l()) + "%"
        mDelayValue.text= String.format("%d ms",mEchoBean.getEcho_delay_l().hexToInt())
        mPreDelayValue.text= String.format("%d ms",mEchoBean.getEcho_predelay_l().hexToInt())

        mFreRatioValue.text = String.format("%d",(mEchoBean.echo_lpf * 150 + 1000)) // 频率比例显示值  x*150+1000
        mFreRatioRv.setProgress(mEchoBean.echo_lpf.toFloat())

        // The switch shows as on only when FX_switch is 2 or 3, which matches the values the
        // toggle writes when turning on.
        mSwitchBt.isSelected = mFxBean.FX_switch == 0x02.toByte() || mFxBean.FX_switch == 0x03.toByte()
        mSwitchBt.text = if(mSwitchBt.isSelected) "开" else "关"

    }

    /**
     * Applies a value to whichever parameter Constants.mFxSeekBarType names. It updates the bean,
     * the filter curve where there is one, and the label. Only when isRVChange is true (the
     * default) does it also move the matching knob. Knob listeners pass false. Types not listed
     * are ignored.
     */
    fun sbOnRangeChanged(progress: Float,isRVChange:Boolean = true){
        if (!mIsCreate) return
        when (Constants.mFxSeekBarType) {
            FxSeekBarType.L_GAIN -> {
                // The float is cut to an Int and then narrowed to Short for both the echo bean and
                // the filter, so 200.7 is stored as 200.
                mEchoBean.setEqLevel(0,progress.toInt().toShort())
                mFilter.setFilterGain(0,progress.toInt().toShort())

                // The FILTER point is recomputed before the low shelving view is asked to update,
                // in the same order as in the other shelving branches.
                mFilter.UpdatePoint(0)
                mLShelving.UpdatePoint(0,mCh,0)

                // progress is a Float here, so (progress − 180) / 10 keeps its fraction. For
                // example, 185 shows 0.5 dB.
                mLGainValue.text = String.format("%.1f dB",(progress-180) / 10 )
                if (isRVChange) mLGainRV.setProgress(progress)
            }
            FxSeekBarType.L_FRE ->{
                mEchoBean.setEqFreq(0,progress.toInt().toShort())
                mFilter.setFilterFreq(0,progress.toInt().toShort())

                mFilter.UpdatePoint(0)
                mLShelving.UpdatePoint(0,mCh,0)

                mLFreValue.text = String.format("%.1f Hz",progress)
                if (isRVChange) mLFreRV.setProgress(progress)
            }
            FxSeekBarType.H_GAIN ->{

                mEchoBean.setEqLevel(1,progress.toInt().toShort())
                mFilter.setFilterGain(1,progress.toInt().toShort())
                mFilter.UpdatePoint(1)
                mHShelving.UpdatePoint(0,mCh,1)

                mHGainValue.text = String.format("%.1f dB",(progress - 180) / 10)
                if (isRVChange) mHGainRV.setProgress(progress)
            }
            FxSeekBarType.H_FRE ->{
                mEchoBean.setEqFreq(1,progress.toInt().toShort())
                mFilter.setFilterFreq(1,progress.toInt().toShort())
                mFilter.UpdatePoint(1)
                mHShelving.UpdatePoint(0,mCh,1)

                mHFreValue.text = String.format("%.2f KHz",progress / 1000)
                if (isRVChange) mHFreRV.setProgress(progress)
            }
            FxSeekBarType.H_FRE_RATIO -> {
                // Only the bean changes. This parameter has no filter or curve view update.
                mEchoBean.echo_lpf = progress.toInt().toByte()

                // The label is built from the stored Byte, not from the raw float.
                mFreRatioValue.text = String.format("%d",(mEchoBean.echo_lpf * 150 + 1000))
                if (isRVChange) mFreRatioRv.setProgress(progress)
            }

            FxSeekBarType.ECHOES_VOLUME -> {
                // Level, repeat, delay and pre-delay all narrow to Byte and have no knob to move,
                // so isRVChange has no effect on them.
                mEchoBean.echo_level = progress.toInt().toByte()
                mVolumeValue.text = String.format("%d",progress.toInt())+"%"
            }

            FxSeekBarType.ECHOES_REPEAT -> {
                mEchoBean.setEcho_repeat_l(progress.toInt().toByte())
                mRepeatValue.text = String.format("%d",progress.toInt()) + "%"
            }

            FxSeekBarType.ECHOES_DELAY -> {
                mEchoBean.setEcho_delay_l(progress.toInt().toByte())
                mDelayValue.text = String.format("%d ms",progress.toInt())
            }

            FxSeekBarType.ECHOES_PRE_DELAY -> {
                mEchoBean.setEcho_predelay_l(progress.toInt().toByte())
                mPreDelayValue.text = String.format("%d ms",progress.toInt())
            }
            else->{}
        }
    }
    /**
     * Asks for confirmation and then restores the echo defaults. If the switch state is 0 or 1, it
     * is first turned on (0→2, 1→3) and sent. After that, the Echo bean is reset, its full data is
     * sent, and the display is reloaded.
     */
    private fun showResetPop(){
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setMessage("确定要回复初始值吗？")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确认") { dialog, index ->
                if (mFxBean.FX_switch.toInt() == 0x01){
                    mFxBean.FX_switch = 3
                    MsgObj.getInstance().sendFxChByIdData(mFxBean, idNum = 0)
                }else if (mFxBean.FX_switch.toInt() == 0x00){
                    mFxBean.FX_switch = 2
                    MsgObj.getInstance().sendFxChByIdData(mFxBean, idNum = 0)
                }
                // This reset happens whatever the FX_switch value was. A value of 2 or 3 is left
                // unchanged and is not sent again.
                mEchoBean.resetAllData()

                MsgObj.getInstance().sendEchoAllData(mEchoBean)

                // Reloads the labels and knobs from the reset bean. Highlight state is left as it
                // was.
                refreshStartData()
                dialog.dismiss()
            }
            .show()
    }
}
