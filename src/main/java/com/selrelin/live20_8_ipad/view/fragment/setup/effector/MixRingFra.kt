/*
 * Shows and edits the reverb effect's settings: a low and a high shelving section, each with a
 * gain knob and a frequency knob, plus a ratio knob and text values for level, dry/wet, time and
 * pre-delay. Every control sets the shared mFxSeekBarType selector and routes values through
 * sbRangeChangedSaveData. That method stores them in DataManager's mEffMoudle, updates
 * DefData.EffFilter and the curve views, and rewrites the label. Pressing a knob or tapping a
 * label hands the parameter to an outside seek bar through onSeekBarParameter, and drags report
 * through onSeekBarProgress. refreshStartData copies the model back into the views on start and
 * when the fragment is shown again.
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
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants.mFxSeekBarType
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.ui.EffEQSurfaceView
import com.selrelin.live20_8_ipad.ui.RotatView
import com.selrelin.live20_8_ipad.view.fragment.setup.FxSeekBarType
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import timber.log.Timber

/**
 * description： MixRing 混响
 */


class MixRingFra : Fragment() {

    /**
     * Curve views for the two shelving sections; each redraws with UpdatePoint(2, 0, index), where
     * index 0 is the low section and 1 the high one, the same index passed to DefData.EffFilter.
     */
    lateinit var mLShelving: EffEQSurfaceView
    lateinit var mHShelving: EffEQSurfaceView
    /**
     * Each knob is paired with a text view: the knob holds the raw stored number and the text view
     * shows it in formatted units.
     */
    lateinit var mLGainRV: RotatView
    lateinit var mLGainValue: TextView
    lateinit var mLFreRV: RotatView
    lateinit var mLFreValue: TextView
    lateinit var mHGainRV: RotatView
    lateinit var mHGainValue: TextView
    lateinit var mHFreRV: RotatView
    lateinit var mHFreValue: TextView

    /**
     * The switch button's selected state mirrors the on/off reading of FX_switch on the first
     * effect entry.
     */
    lateinit var mSwitchBt: TextView
    lateinit var mResetBt: TextView
    lateinit var mVolumeValue: TextView
    lateinit var mRepeatValue: TextView
    lateinit var mRepeatStr: TextView
    lateinit var mDelayValue: TextView
    lateinit var mPreDelayValue: TextView
    lateinit var mFreRatioValue: TextView
    lateinit var mFreRatioRv: RotatView
    /**
     * Container for the ratio control; onCreateView hides it right after binding.
     */
    lateinit var mHFreRatioBar: LinearLayout

    /**
     * True from view binding in onCreateView until onDestroy; sbRangeChangedSaveData and
     * refreshSelSBState return early while it is false, so calls made then never touch unbound
     * lateinit views.
     */
    var mIsCreate = false

    /**
     * Called when a control becomes the active one, with the parameter type and that parameter's
     * current stored value.
     */
    var onSeekBarParameter: ((type: FxSeekBarType, max: Float) -> Unit)? = null
    /**
     * Called with the stored value after a change; fromUser is true while a knob turns and false
     * when it stops.
     */
    var onSeekBarProgress: ((progress: Float, fromUser: Boolean) -> Unit)? = null
    var mInUse: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view = inflater.inflate(R.layout.fragment_mix_ring, container, false)
        mLShelving = view.findViewById(R.id.eqCtrlEchoLowShelving)
        mHShelving = view.findViewById(R.id.eqCtrlEchoHighShelving)

        mLGainRV = view.findViewById(R.id.rotatEchoLowShelvingGain)
        mLGainValue = view.findViewById(R.id.txtEchoLowShelvingGainValue)
        mLFreRV = view.findViewById(R.id.rotatEchoLowShelvingFreq)
        mLFreValue = view.findViewById(R.id.txtEchoLowShelvingFreqValue)
        mHGainRV = view.findViewById(R.id.rotatEchoHighShelvingGain)
        mHGainValue = view.findViewById(R.id.txtEchoHighShelvingGainValue)
        mHFreRV = view.findViewById(R.id.rotatEchoHighShelvingFreq)
        mHFreValue = view.findViewById(R.id.txtEchoHighShelvingFreqValue)

        mSwitchBt = view.findViewById(R.id.btnEchoSwitch)
        mResetBt = view.findViewById(R.id.btnEchoReset)

        mVolumeValue = view.findViewById(R.id.txtEchoLevelValue)
        mRepeatValue = view.findViewById(R.id.txtEchoRepeatLValue)
        mRepeatStr = view.findViewById(R.id.txtEchoRepeatL)
        mDelayValue = view.findViewById(R.id.txtEchoDelayLValue)
        mPreDelayValue = view.findViewById(R.id.txtEchoPreDelayLValue)
        mFreRatioValue = view.findViewById(R.id.txtEchoPreLPFValue)
        mFreRatioRv = view.findViewById(R.id.rotatEchoPreLPF)
        mHFreRatioBar = view.findViewById(R.id.linearEchoPreLPF)


        // Set before initView so the listeners it installs can already save data.
        mIsCreate = true

        initView()

        mHFreRatioBar.invisible()

        return view
    }

    /**
     * Installs every listener and the dry/wet caption once per view creation; the values
     * themselves are filled later by refreshStartData from onStart.
     */
    private fun initView() {

        mRepeatStr.text = getString(R.string.dry_wet_str)

        Rx.click(mSwitchBt) {
            it.isSelected = !it.isSelected
            it.text = getString(if (it.isSelected) R.string.open_str else R.string.close_str)
            // The old code is read first because the new one depends on it: turning on maps 0 to 1
            // and anything else to 3, turning off maps 1 to 0 and anything else to 2. For example,
            // a stored 2 becomes 3 when switched on; refreshStartData treats 1 and 3 as on.
            var fxStatus = DataManager.getInstance().mFxList[0].FX_switch

            if (it.isSelected) {
                if (fxStatus == 0.toByte()) {
                    DataManager.getInstance().mFxList[0].FX_switch = 1
                } else {
                    DataManager.getInstance().mFxList[0].FX_switch = 3
                }
            } else {
                if (fxStatus == 1.toByte()) {
                    DataManager.getInstance().mFxList[0].FX_switch = 0
                } else {
                    DataManager.getInstance().mFxList[0].FX_switch = 2
                }
            }
            // Sends the whole updated first entry, with 0 as the second argument.
            MsgObj.getInstance().sendFxChByIdData(DataManager.getInstance().mFxList[0], 0)
        }


        Rx.click(mResetBt) {
            showResetPop()
        }


        // Gain knob spans 0..360; sbRangeChangedSaveData shows this as -18.0 to 18.0 dB.
        mLGainRV.setValueRange(0, 360)
        mLGainRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {

            // Saves under whatever type mFxSeekBarType holds, not necessarily L_GAIN. onRotateDown
            // runs first on a press and sets the type, so a normal drag writes the low gain.
            // isRVChange is false because the knob already shows the value.
            override fun onRotateChange(percent: Float) {
                sbRangeChangedSaveData(percent, false)
                // Reports the value read back from the model, after the Short conversion, so 215.7
                // is reported as 215.
                if (mFxSeekBarType == FxSeekBarType.L_GAIN) {
                    onSeekBarProgress?.invoke(
                        DataManager.getInstance().mEffMoudle.rev_lpf_gain.toFloat(),
                        true
                    )
                }
            }

            // Acts only when switching to this parameter; pressing the knob that is already active
            // leaves the other knobs enabled and sends no new parameter.
            override fun onRotateDown() {
                if (mFxSeekBarType != FxSeekBarType.L_GAIN) {
                    mFxSeekBarType = FxSeekBarType.L_GAIN
                    mLFreRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    onSeekBarParameter?.invoke(
                        FxSeekBarType.L_GAIN, DataManager.getInstance().mEffMoudle.rev_lpf_gain
                            .toFloat()
                    )
                }
            }

            // Re-enables the three knobs disabled on press, so only one shelving knob can be
            // dragged at a time.
            override fun onRotateStopChange() {
                mLFreRV.isEnabled = true
                mHGainRV.isEnabled = true
                mHFreRV.isEnabled = true
                if (mFxSeekBarType == FxSeekBarType.L_GAIN) {
                    onSeekBarProgress?.invoke(
                        DataManager.getInstance().mEffMoudle.rev_lpf_gain.toFloat(),
                        false
                    )
                }
            }

        })

        mLFreRV.setValueRange(20, 200)
        mLFreRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {

            // Unlike the gain knobs, this one drops changes unless the low frequency is already
            // the active parameter.
            override fun onRotateChange(percent: Float) {
                if (mFxSeekBarType != FxSeekBarType.L_FRE) {
                    return
                }
                Timber.d("低切频率  按钮改变 -----")

                sbRangeChangedSaveData(percent, false)
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.rev_lpf_freq.toFloat(),
                    true
                )
            }

            override fun onRotateDown() {
                if (mFxSeekBarType != FxSeekBarType.L_FRE) {
                    mFxSeekBarType = FxSeekBarType.L_FRE
                    mHFreRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    mLGainRV.isEnabled = false
                    onSeekBarParameter?.invoke(
                        FxSeekBarType.L_FRE,
                        DataManager.getInstance().mEffMoudle.rev_lpf_freq.toFloat()
                    )
                }
            }

            // Reports the final low frequency with no type check, even when another parameter is
            // active.
            override fun onRotateStopChange() {
                mHFreRV.isEnabled = true
                mHGainRV.isEnabled = true
                mLGainRV.isEnabled = true
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.rev_lpf_freq.toFloat(),
                    false
                )
            }

        })


        mHGainRV.setValueRange(0, 360)
        mHGainRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {

            // Like the low gain knob, it saves under the current selector and reports only when
            // high gain is active.
            override fun onRotateChange(percent: Float) {
                sbRangeChangedSaveData(percent, false)
                if (mFxSeekBarType == FxSeekBarType.H_GAIN) {
                    onSeekBarProgress?.invoke(
                        DataManager.getInstance().mEffMoudle.rev_hpf_gain.toFloat(),
                        true
                    )
                }
            }

            override fun onRotateDown() {
                if (mFxSeekBarType != FxSeekBarType.H_GAIN) {
                    mFxSeekBarType = FxSeekBarType.H_GAIN
                    mLFreRV.isEnabled = false
                    mLGainRV.isEnabled = false
                    mHFreRV.isEnabled = false
                    onSeekBarParameter?.invoke(
                        FxSeekBarType.L_FRE,
                        DataManager.getInstance().mEffMoudle.rev_hpf_gain.toFloat()
                    )
                }
            }

            override fun onRotateStopChange() {
                mLFreRV.isEnabled = true
                mLGainRV.isEnabled = true
                mHFreRV.isEnabled = true
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.rev_hpf_gain.toFloat(),
                    false
                )
            }

        })



        // Frequency knob spans 1500..15000; the label shows it in kHz.
        mHFreRV.setValueRange(1500, 15000)
        mHFreRV.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {

            // No type check: the value is saved under whatever mFxSeekBarType holds, and the
            // stored high frequency is reported either way.
            override fun onRotateChange(percent: Float) {
                Timber.d("高切频率  正在改变------")
                sbRangeChangedSaveData(percent, false)
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.rev_hpf_freq.toFloat(),
                    true
                )
            }

            override fun onRotateDown() {
                if (mFxSeekBarType != FxSeekBarType.H_FRE) {
                    mFxSeekBarType = FxSeekBarType.H_FRE
                    mLFreRV.isEnabled = false
                    mLGainRV.isEnabled = false
                    mHGainRV.isEnabled = false
                    onSeekBarParameter?.invoke(
                        FxSeekBarType.L_FRE,
                        DataManager.getInstance().mEffMoudle.rev_hpf_freq.toFloat()
                    )
                }
            }

            override fun onRotateStopChange() {
                mLFreRV.isEnabled = true
                mLGainRV.isEnabled = true
                mHGainRV.isEnabled = true
                // Unlike the low-frequency knob, the final report here is limited to the active
                // high-frequency parameter.
                if (mFxSeekBarType == FxSeekBarType.H_FRE) {
                    onSeekBarProgress?.invoke(
                        DataManager.getInstance().mEffMoudle.rev_hpf_freq.toFloat(),
                        false
                    )
                }
            }

        })

        // Tapping a value label makes its parameter active without touching a knob, so the outside
        // seek bar edits it; no knob is disabled.
        mLGainValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.L_GAIN
            onSeekBarParameter?.invoke(
                FxSeekBarType.L_GAIN, DataManager.getInstance().mEffMoudle.rev_lpf_gain
                    .toFloat()
            )
        }

        mLFreValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.L_FRE
            onSeekBarParameter?.invoke(
                FxSeekBarType.L_FRE,
                DataManager.getInstance().mEffMoudle.rev_lpf_freq.toFloat()
            )
        }

        mHGainValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.H_GAIN
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_hpf_gain.toFloat()
            )
        }

        mHFreValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.H_FRE
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_hpf_freq.toFloat()
            )
        }


        // These text-only parameters have no knob, so tapping the label is the only way to make
        // them active for the outside seek bar.
        mVolumeValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.VOLUME
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_level.toFloat()
            )
        }
        mRepeatValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.DRY_WET
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_drywet.toFloat()
            )
        }
        mDelayValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.DELAY
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_time.toFloat()
            )
        }
        mPreDelayValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.PRE_DELAY
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.rev_predelay.toFloat()
            )
        }

        mFreRatioValue.setOnClickListener {
            mFxSeekBarType = FxSeekBarType.H_FRE_RATIO
            onSeekBarParameter?.invoke(
                FxSeekBarType.H_GAIN,
                DataManager.getInstance().mEffMoudle.effvol.toFloat()
            )
        }

        // Ratio knob spans 1000..16000 and writes effvol.
        mFreRatioRv.setValueRange(1000, 16000)
        mFreRatioRv.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {

            override fun onRotateChange(percent: Float) {
                sbRangeChangedSaveData(percent, false)
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.effvol.toFloat(),
                    true
                )
            }

            // Unlike the shelving knobs, pressing this one disables no other knob, and
            // onRotateStopChange has nothing to re-enable.
            override fun onRotateDown() {
                if (mFxSeekBarType != FxSeekBarType.H_FRE_RATIO) {
                    mFxSeekBarType = FxSeekBarType.H_FRE_RATIO
                    onSeekBarParameter?.invoke(
                        FxSeekBarType.H_GAIN,
                        DataManager.getInstance().mEffMoudle.effvol.toFloat()
                    )
                }
            }

            override fun onRotateStopChange() {
                onSeekBarProgress?.invoke(
                    DataManager.getInstance().mEffMoudle.effvol.toFloat(),
                    false
                )
            }

        })


    }

    /**
     * Reloads every value each time the fragment starts, so edits made elsewhere to DataManager
     * appear.
     */
    override fun onStart() {
        super.onStart()
        refreshStartData()
    }

    /**
     * A fragment shown again after hide gets no new onStart, so the values are reloaded here too.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshStartData()
        }
    }

    /**
     * Clears the guard so later calls to sbRangeChangedSaveData or refreshSelSBState do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mIsCreate = false
    }


    /**
     * 按当前选中的参数类型保存数据并刷新显示, isRVChange 为 true 时同步旋钮位置
     */
    fun sbRangeChangedSaveData(
        progress: Float,
        isRVChange: Boolean = true
    ) {
        if (!mIsCreate) {
            return
        }
        // Dispatches on the shared selector, not on which control called, so the caller must set
        // mFxSeekBarType first; unlisted types do nothing.
        when (mFxSeekBarType) {
            FxSeekBarType.L_GAIN -> {
                // Truncated to Int, then to Short, so 195.8 stores 195. The same number goes to
                // filter 0 of DefData.EffFilter, whose points are recomputed before the curve view
                // redraws.
                DataManager.getInstance().mEffMoudle.rev_lpf_gain = progress.toInt().toShort()
                DefData.EffFilter.setFilterGain(0, progress.toInt().toShort())
                DefData.EffFilter.UpdatePoint(0)
                mLShelving.UpdatePoint(2, 0, 0)
                // Shows (progress − 180) / 10 dB, so 180 reads 0.0 dB, 0 reads -18.0 dB and 360
                // reads 18.0 dB.
                mLGainValue.text = String.format("%.1f dB", ((progress - 180) / 10))
                // Knob drags pass false because the knob already shows the value; other callers
                // use the default true to move the knob.
                if (isRVChange) {
                    mLGainRV.setProgress(progress)
                }

            }

            FxSeekBarType.L_FRE -> {
                DataManager.getInstance().mEffMoudle.rev_lpf_freq = progress.toInt().toShort()
                DefData.EffFilter.setFilterFreq(0, progress.toInt().toShort())
                DefData.EffFilter.UpdatePoint(0)
                mLShelving.UpdatePoint(2, 0, 0)
                // Low frequency is shown in Hz with one decimal, e.g. 120 reads 120.0 Hz.
                mLFreValue.text = String.format("%.1f Hz", progress)
                if (isRVChange) {
                    mLFreRV.setProgress(progress)
                }

            }

            FxSeekBarType.H_GAIN -> {
                DataManager.getInstance().mEffMoudle.rev_hpf_gain = progress.toInt().toShort()
                DefData.EffFilter.setFilterGain(1, progress.toInt().toShort())
                DefData.EffFilter.UpdatePoint(1)
                mHShelving.UpdatePoint(2, 0, 1)
                mHGainValue.text = String.format("%.1f dB", ((progress - 180) / 10))
                if (isRVChange) {
                    mHGainRV.setProgress(progress)
                }

            }

            FxSeekBarType.H_FRE -> {
                DataManager.getInstance().mEffMoudle.rev_hpf_freq = progress.toInt().toShort()
                DefData.EffFilter.setFilterFreq(1, progress.toInt().toShort())
                DefData.EffFilter.UpdatePoint(1)
                mHShelving.UpdatePoint(2, 0, 1)
                // High frequency is shown in kHz, e.g. 4500 reads 4.50 KHz.
                mHFreValue.text = String.format("%.2f KHz", progress / 1000)
                if (isRVChange) {
                    mHFreRV.setProgress(progress)
                }
            }

            // Stores and labels only; this type updates no filter or curve and syncs no knob.
            FxSeekBarType.H_FRE_RATIO -> {
                DataManager.getInstance().mEffMoudle.effvol = progress.toInt().toShort()
                mFreRatioValue.text = String.format("%d", progress.toInt())
            }
            FxSeekBarType.VOLUME -> {
                // toByte keeps the low eight bits of the Int, so only values that fit in a byte
                // are stored unchanged; the same holds for the three cases below.
                DataManager.getInstance().mEffMoudle.rev_level = progress.toInt().toByte()
                mVolumeValue.text = String.format("%d", progress.toInt()) + "%"
            }
            FxSeekBarType.DRY_WET -> {
                DataManager.getInstance().mEffMoudle.rev_drywet = progress.toInt().toByte()
                mRepeatValue.text = String.format("%d", progress.toInt())
            }
            FxSeekBarType.DELAY -> {
                DataManager.getInstance().mEffMoudle.rev_time = progress.toInt().toByte()
                // Time is held in tenths of a second, e.g. 25 reads 2.5 s.
                mDelayValue.text = String.format("%.1f s", progress / 10.0f)
            }
            FxSeekBarType.PRE_DELAY -> {
                DataManager.getInstance().mEffMoudle.rev_predelay = progress.toInt().toByte()
                mPreDelayValue.text = String.format("%d ms", progress.toInt())
            }
            else -> {
            }

        }

    }

    /**
     * Highlights only the active parameter's knob and label by comparing each with the shared
     * selector; call it after mFxSeekBarType changes.
     */
    fun refreshSelSBState() {
        if (!mIsCreate) {
            return
        }
        mLGainRV.setFocus(mFxSeekBarType == FxSeekBarType.L_GAIN)
        mLGainValue.isSelected = (mFxSeekBarType == FxSeekBarType.L_GAIN)

        mLFreRV.setFocus(mFxSeekBarType == FxSeekBarType.L_FRE)
        mLFreValue.isSelected = (mFxSeekBarType == FxSeekBarType.L_FRE)

        mHGainRV.setFocus(mFxSeekBarType == FxSeekBarType.H_GAIN)
        mHGainValue.isSelected = (mFxSeekBarType == FxSeekBarType.H_GAIN)

        mHFreRV.setFocus(mFxSeekBarType == FxSeekBarType.H_FRE)
        mHFreValue.isSelected = (mFxSeekBarType == FxSeekBarType.H_FRE)

        mVolumeValue.isSelected = (mFxSeekBarType == FxSeekBarType.VOLUME)

        mRepeatValue.isSelected = (mFxSeekBarType == FxSeekBarType.DRY_WET)

        mDelayValue.isSelected = (mFxSeekBarType == FxSeekBarType.DELAY)

        mPreDelayValue.isSelected = (mFxSeekBarType == FxSeekBarType.PRE_DELAY)

        mFreRatioValue.isSelected = (mFxSeekBarType == FxSeekBarType.H_FRE_RATIO)
        mFreRatioRv.setFocus(mFxSeekBarType == FxSeekBarType.H_FRE_RATIO)

    }

    /**
     * 获取效果器参数
     */
    fun refreshStartData() {
        // Writes every label and knob straight from the model. It has no mIsCreate guard, so it
        // relies on its callers running after onCreateView has bound the views.
        var cgData = DataManager.getInstance().mEffMoudle
        // Short minus Int gives an Int; dividing by 10.0f keeps the decimal, matching the formula
        // in sbRangeChangedSaveData.
        mLGainValue.text = String.format("%.1f dB", ((cgData.rev_lpf_gain - 180) / 10.0f))
        // 低切增益
        mLGainRV.setProgress(cgData.rev_lpf_gain.toFloat())
        mLFreValue.text = String.format("%.1f Hz", cgData.rev_lpf_freq.toFloat())
        mLFreRV.setProgress(cgData.rev_lpf_freq.toFloat())
        // Redraws the low curve after both low knobs are set; unlike sbRangeChangedSaveData, this
        // does not push values into DefData.EffFilter.
        mLShelving.UpdatePoint(2, 0, 0)

        // 高切增益
        mHGainValue.text = String.format("%.1f dB", (cgData.rev_hpf_gain - 180) / 10.0f)
        mHGainRV.setProgress(cgData.rev_hpf_gain.toFloat())
        mHFreValue.text = String.format("%.2f KHz", cgData.rev_hpf_freq / 1000.0f)
        mHFreRV.setProgress(cgData.rev_hpf_freq.toFloat())
        mHShelving.UpdatePoint(2, 0, 1)

        //音量
        mVolumeValue.text = String.format("%d", cgData.rev_level) + "%"
        //干湿
        mRepeatValue.text = String.format("%d", cgData.rev_drywet)
        //延迟
        mDelayValue.text = String.format("%.1f s", cgData.rev_time / 10.0f)
        //预延迟
        mPreDelayValue.text = String.format("%d ms", cgData.rev_predelay)
        // effvol is shown as a plain integer, the same as when the ratio knob changes it.
        mFreRatioValue.text = String.format("%d", cgData.effvol)
        // first() is the same entry as mFxList[0] elsewhere; codes 1 and 3 both count as on,
        // matching the codes written by the switch button.
        var switchOn = DataManager.getInstance().mFxList.first().FX_switch == 1.toByte() || DataManager
            .getInstance().mFxList.first().FX_switch == 3.toByte()
        // Selected state is set before the text because the text is chosen from isSelected.
        mSwitchBt.setSelected(switchOn)

        mSwitchBt.setText(
            getString(
                if (mSwitchBt.isSelected) R.string.open_str else R.string
                    .close_str
            )
        )
    }


    /**
     * 恢查询复默认参数
     */
    private fun showResetPop() {
        // Cancel only closes the dialog; confirm turns the effect on if needed, resets and sends
        // the data, then refreshes.
        QMUIDialog.MessageDialogBuilder(requireContext()).setMessage("确定要回复初始值吗？")
            .addAction("取消") { dialog, index ->
                dialog.dismiss()
            }.addAction("确认") { dialog, index ->
                if (DataManager.getInstance().mFxList[0].FX_switch == 0.toByte()) {
                    DataManager.getInstance().mFxList[0].FX_switch = 1
                    MsgObj.getInstance().sendFxChByIdData(
                        DataManager.getInstance().mFxList[0], 0
                    )
                } else if (DataManager.getInstance().mFxList[0].FX_switch == 2.toByte()) {
                    DataManager.getInstance().mFxList[0].FX_switch = 3
                    MsgObj.getInstance().sendFxChByIdData(
                        DataManager.getInstance().mFxList[0], 0
                    )
                }

                // Resets the model first, sends the whole effect block, then reloads the views
                // from the reset model so the screen matches what was sent.
                DataManager.getInstance().mEffMoudle.resetAllData()
                MsgObj.getInstance()
                    .sendEffectorAllData(
                        DataManager.getInstance().mEffMoudle
                    )
                refreshStartData()
                dialog.dismiss()
            }.show()
    }
}
