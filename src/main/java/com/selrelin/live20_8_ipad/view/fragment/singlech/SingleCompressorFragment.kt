/*
 * Shows and edits the compressor and noise-gate settings of one input channel, using five vertical
 * seek bars with value labels, a compressor curve view and an on/off switch. Which parameter is
 * active is kept in the shared SINGLE_SEEK_TYPE, and tapping a row or dragging a bar sets it and
 * calls onSetSeekParam. A drag flows through refreshViewData into saveAndSendData, which writes
 * the value into the channel bean, sends it through MsgObj and then redraws the labels. The
 * channel arrives through onlyRefreshFilter, and bus events or onStart redraw everything from it.
 * Views are only touched while isCreated is true, which runs from onCreateView until onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants.SINGLE_SEEK_TYPE
import com.selrelin.live20_8_ipad.ui.CompressorView
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class SingleCompressorFragment : Fragment() {
    /**
     * Its selected state mirrors the compressor bean's lim_enable (1 means selected), and its text
     * switches between the open and close strings.
     */
    @BindView(R.id.compressor_switch)
    lateinit var mComSwitch: TextView

    /**
     * Called right after SINGLE_SEEK_TYPE changes, so the host can react to the newly active
     * parameter.
     */
    var onSetSeekParam: (() -> Unit)? = null

    // 阈值
    @BindView(R.id.threshold_bar)
    lateinit var mThresholdBar: LinearLayout

    /**
     * Raw range 0..360; the label shows (raw - 120) / 10 dBu, so 0 shows -12.0 dBu and 360 shows
     * 24.0 dBu.
     */
    @BindView(R.id.threshold_sb)
    lateinit var mThresholdSB: VerticalRangeSeekBar

    @BindView(R.id.threshold_value)
    lateinit var mThresholdValue: TextView

    // 启动
    @BindView(R.id.start_bar)
    lateinit var mStartBar: LinearLayout

    /**
     * Raw range 0..97; the label adds 3, so 0 shows 3 ms and 97 shows 100 ms.
     */
    @BindView(R.id.start_sb)
    lateinit var mStartSB: VerticalRangeSeekBar

    @BindView(R.id.start_value)
    lateinit var mStartValue: TextView

    // 压缩比例
    @BindView(R.id.ratio_bar)
    lateinit var mRatioBar: LinearLayout

    /**
     * Raw range 0..127; the label shows raw + 1 to one, so 3 shows "4:1".
     */
    @BindView(R.id.ratio_sb)
    lateinit var mRatioSB: VerticalRangeSeekBar

    @BindView(R.id.ratio_value)
    lateinit var mRatioValue: TextView

    // 释放
    @BindView(R.id.freed_bar)
    lateinit var mFreedBar: LinearLayout

    /**
     * Raw range 0..5, used as an index into mFreedList.
     */
    @BindView(R.id.freed_sb)
    lateinit var mFreedSB: VerticalRangeSeekBar

    @BindView(R.id.freed_value)
    lateinit var mFreedValue: TextView

    // 噪声门
    @BindView(R.id.noise_gate_bar)
    lateinit var mNoiseGateBar: LinearLayout

    /**
     * Raw range 0..100 stored as the channel's mChNoiseGain; the label shows raw - 120 dBu, so 100
     * shows -20 dBu.
     */
    @BindView(R.id.noise_gate_sb)
    lateinit var mNoiseGateSB: VerticalRangeSeekBar

    @BindView(R.id.noise_gate_value)
    lateinit var mNoiseGateValue: TextView

    @BindView(R.id.compressor_view)
    lateinit var mCompressorView: CompressorView

    // 通道数据发生实质性变化的联动回调
    var onLinkDataChange: (() -> Unit)? = null

    // 滑条发生变化，需要外部View刷新进度
    var onSBChangeProgress: ((Float) -> Unit)? = null

    /**
     * The channel being edited, set by onlyRefreshFilter. While it is null, refresh and save
     * return without doing anything.
     */
    private var mChBean: ChBaseBean? = null

    /**
     * Indexed by lim_exp_decay, so the decay value must stay within 0..5, the freed seek bar
     * range, or the label lookup throws.
     */
    private val mFreedList = arrayListOf("2x", "4x", "6x", "8x", "16x", "32x")

    /**
     * Guards every view access, because the lateinit views are only bound in onCreateView.
     */
    private var isCreated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for the @Subscribe handler upDateUI; the matching unregister happens in
        // onDetach.
        Dispatcher.get().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        Dispatcher.get().unregister(this)
    }

    @Subscribe(
        tags = [Tag("bus_single_in_ch_update"),
            Tag("bus_tcp_connect_success")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * The string argument is ignored. An event on either tag redraws everything from mChBean on
     * the main thread.
     */
    fun upDateUI(idString: String) {
        allRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_single_compressor, container, false)
        // Views must be bound before isCreated turns true, since other methods use that flag to
        // decide whether the fields are safe to read.
        ButterKnife.bind(this, view)
        isCreated = true
        return view
    }

    /**
     * Runs from onStart, so ranges and listeners are applied again each time the fragment starts.
     */
    private fun initView() {
        mCompressorView.SetThresholdRange(0f, 360f)
        mCompressorView.SetRatioRange(0f, 127f)
        // Tapping a row makes that parameter the active one, which decides which field later
        // progress values are written to.
        mThresholdBar.setOnClickListener {
            SINGLE_SEEK_TYPE = SeekBarType.COM_THRESHOLD
            onSetSeekParam?.invoke()
        }
        mStartBar.setOnClickListener {
            SINGLE_SEEK_TYPE = SeekBarType.COM_START
            onSetSeekParam?.invoke()
        }
        mRatioBar.setOnClickListener {
            SINGLE_SEEK_TYPE = SeekBarType.COM_RATIO
            onSetSeekParam?.invoke()
        }
        mFreedBar.setOnClickListener {
            SINGLE_SEEK_TYPE = SeekBarType.COM_FREED
            onSetSeekParam?.invoke()
        }
        mNoiseGateBar.setOnClickListener {
            SINGLE_SEEK_TYPE = SeekBarType.NOISE_THRESHOLD
            onSetSeekParam?.invoke()
        }
        mThresholdSB.setRange(0f, 360f)
        mThresholdSB.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // saveAndSendData writes whichever field SINGLE_SEEK_TYPE names. Dragging a bar
                // that is not the active one therefore switches the type first; otherwise the
                // value would land in the previously selected parameter.
                if (SINGLE_SEEK_TYPE != SeekBarType.COM_THRESHOLD) {
                    SINGLE_SEEK_TYPE = SeekBarType.COM_THRESHOLD
                    onSetSeekParam?.invoke()
                }
                // isSetPro is false because the bar is already at this value; isDelay keeps its
                // default of true while the drag is in progress.
                refreshViewData(leftValue, isSetPro = false)
                onSBChangeProgress?.invoke(leftValue)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // On release, the final progress is saved and sent again with isDelay false, and
                // only then is the linked-change callback fired.
                refreshViewData(mThresholdSB.leftSeekBar.progress, isSetPro = false, isDelay = false)
                onSBChangeProgress?.invoke(mThresholdSB.leftSeekBar.progress)

                onLinkDataChange?.invoke()
            }
        })
        mStartSB.setRange(0f, 97f)
        mStartSB.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (SINGLE_SEEK_TYPE != SeekBarType.COM_START) {
                    SINGLE_SEEK_TYPE = SeekBarType.COM_START
                    onSetSeekParam?.invoke()
                }
                refreshViewData(leftValue, isSetPro = false)
                onSBChangeProgress?.invoke(leftValue)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                refreshViewData(mStartSB.leftSeekBar.progress, isSetPro = false, isDelay = false)
                onSBChangeProgress?.invoke(mStartSB.leftSeekBar.progress)

                onLinkDataChange?.invoke()
            }
        })
        mRatioSB.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (SINGLE_SEEK_TYPE != SeekBarType.COM_RATIO) {
                    SINGLE_SEEK_TYPE = SeekBarType.COM_RATIO
                    onSetSeekParam?.invoke()
                }
                refreshViewData(leftValue, isSetPro = false)
                onSBChangeProgress?.invoke(leftValue)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                refreshViewData(mRatioSB.leftSeekBar.progress, isSetPro = false, isDelay = false)
                onSBChangeProgress?.invoke(mRatioSB.leftSeekBar.progress)

                onLinkDataChange?.invoke()
            }
        })
        mRatioSB.setRange(0f, 127f)
        mFreedSB.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (SINGLE_SEEK_TYPE != SeekBarType.COM_FREED) {
                    SINGLE_SEEK_TYPE = SeekBarType.COM_FREED
                    onSetSeekParam?.invoke()
                }
                refreshViewData(leftValue, isSetPro = false)
                onSBChangeProgress?.invoke(leftValue)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                refreshViewData(mFreedSB.leftSeekBar.progress, isSetPro = false, isDelay = false)
                onSBChangeProgress?.invoke(mFreedSB.leftSeekBar.progress)

                onLinkDataChange?.invoke()
            }
        })
        mFreedSB.setRange(0f, 5f)
        mNoiseGateSB.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (SINGLE_SEEK_TYPE != SeekBarType.NOISE_THRESHOLD) {
                    SINGLE_SEEK_TYPE = SeekBarType.NOISE_THRESHOLD
                    onSetSeekParam?.invoke()
                }
                refreshViewData(leftValue, isSetPro = false)
                onSBChangeProgress?.invoke(leftValue)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                refreshViewData(mNoiseGateSB.leftSeekBar.progress, isSetPro = false, isDelay = false)
                onSBChangeProgress?.invoke(mNoiseGateSB.leftSeekBar.progress)

                onLinkDataChange?.invoke()
            }
        })
        mNoiseGateSB.setRange(0f, 100f)
        mComSwitch.enableButtonStatic()
        // Toggles the switch and, only for an InChBean, stores 1 or 0 in lim_enable. The
        // compressor data is sent even when mCompressorBean is null, in which case nothing is
        // written first.
        mComSwitch.setOnClickListener {
            mComSwitch.isSelected = !mComSwitch.isSelected
            mComSwitch.text =
                getString(if (mComSwitch.isSelected) R.string.open_str else R.string.close_str)
            mChBean?.also {
                if (it is InChBean) {
                    val chBean = mChBean as InChBean
                    it.mCompressorBean?.also {
                        it.lim_enable = (
                            if (mComSwitch.isSelected) 1 else 0
                            ).toByte()
                    }
                    MsgObj.instance.sendInChCompressorData(chBean)
                    onLinkDataChange?.invoke()
                }
            }
        }
    }

    /**
     * Highlights only the label of the active parameter; for MAIN or any other type, all five are
     * deselected.
     */
    fun onSeekBarSwitchState() {
        if (!isCreated) return
        mThresholdValue.isSelected = (SINGLE_SEEK_TYPE == SeekBarType.COM_THRESHOLD)
        mStartValue.isSelected = (SINGLE_SEEK_TYPE == SeekBarType.COM_START)
        mRatioValue.isSelected = (SINGLE_SEEK_TYPE == SeekBarType.COM_RATIO)
        mFreedValue.isSelected = (SINGLE_SEEK_TYPE == SeekBarType.COM_FREED)
        mNoiseGateValue.isSelected = (SINGLE_SEEK_TYPE == SeekBarType.NOISE_THRESHOLD)
    }

    /**
     * Entry point for outside views as well. With isSetPro true, the matching seek bar is also
     * moved to progress. It stores and sends the value first, then redraws every label and the
     * curve from the bean. It returns early if there is no channel, no views or no compressor
     * bean.
     */
    fun refreshViewData(progress: Float, isSetPro: Boolean = true, isDelay: Boolean = true) {
        val tChbean = mChBean ?: return
        if (!isCreated) return
        val tCompressorBean = tChbean.mCompressorBean ?: return
        saveAndSendData(progress, isSetPro, isDelay)
        mThresholdValue.text =
            String.format("%.1f dBu", (tCompressorBean.lim_exp_threshold.toFloat() - 120) / 10)
        mCompressorView.SetThreshold(tCompressorBean.lim_exp_threshold.toFloat())
        mStartValue.text = String.format("%d ms", tCompressorBean.lim_exp_attack + 3)
        mRatioValue.text = String.format("%d:1", tCompressorBean.lim_exp_ratio + 1)
        mCompressorView.SetRatio(tCompressorBean.lim_exp_ratio.toFloat())
        mFreedValue.text = mFreedList[tCompressorBean.lim_exp_decay.toInt()]
        // A null noise gain is shown as 0, which reads "-120 dBu".
        val noiseGain = tChbean.mChNoiseGain ?: 0
        mNoiseGateValue.text = String.format("%d dBu", noiseGain - 120)
    }

    /**
     * progress is truncated by toInt (12.7 becomes 12) and then narrowed to the field's type. The
     * first when stores the value, and for an unknown type it returns before anything is sent. The
     * second when sends the value, but only for IN_1_8 and IN_9_16 channels; other channel types
     * are stored without sending.
     */
    private fun saveAndSendData(progress: Float, isSetPro: Boolean = true, isDelay: Boolean) {
        val tChbean = mChBean ?: return
        val tCompressorBean = tChbean.mCompressorBean ?: return
        when (SINGLE_SEEK_TYPE) {
            SeekBarType.COM_THRESHOLD -> {
                tCompressorBean.lim_exp_threshold = progress.toInt().toShort()
                if (isSetPro)
                    mThresholdSB.setProgress(progress, false)
            }

            SeekBarType.COM_START -> {
                tCompressorBean.lim_exp_attack = progress.toInt().toByte()
                if (isSetPro)
                    mStartSB.setProgress(progress, false)
            }

            SeekBarType.COM_RATIO -> {
                tCompressorBean.lim_exp_ratio = progress.toInt()
                if (isSetPro)
                    mRatioSB.setProgress(progress, false)
            }

            SeekBarType.COM_FREED -> {
                tCompressorBean.lim_exp_decay = progress.toInt().toByte()
                if (isSetPro)
                    mFreedSB.setProgress(progress, false)
            }

            SeekBarType.NOISE_THRESHOLD -> {
                // The noise gate value lives on the channel bean, not the compressor bean, and is
                // sent with a different message below.
                mChBean!!.mChNoiseGain = progress.toInt()
                if (isSetPro)
                    mNoiseGateSB.setProgress(progress, false)
            }

            else -> {
                return
            }
        }
        when (SINGLE_SEEK_TYPE) {
            SeekBarType.COM_THRESHOLD,
            SeekBarType.COM_START,
            SeekBarType.COM_RATIO,
            SeekBarType.COM_FREED -> {
                // Both input types are cast to InChBean here, so channels of these types are
                // expected to be InChBean instances.
                if (mChBean!!.mChType == CH_TYPE.IN_1_8 || mChBean!!.mChType == CH_TYPE.IN_9_16)
                    MsgObj.instance.sendInChCompressorData(
                        mChBean!! as InChBean,
                        isDelay
                    )
            }

            SeekBarType.NOISE_THRESHOLD -> {
                if (mChBean!!.mChType == CH_TYPE.IN_1_8 || mChBean!!.mChType == CH_TYPE.IN_9_16)
                    MsgObj.instance.sendSingleChIdOneData(mChBean!!, isDelay)
            }

            else -> {
                return
            }
        }
    }

    /**
     * Loads the bean into the seek bars, labels, curve and switch, for IN_1_8 and IN_9_16 channels
     * only. Unlike refreshViewData, it never calls saveAndSendData.
     */
    private fun initRefreshViewData() {
        val tChbean = mChBean ?: return
        if (!isCreated) return
        if ((tChbean.mChType == CH_TYPE.IN_1_8 || tChbean.mChType == CH_TYPE.IN_9_16)) {
            val tCompressorBean = tChbean.mCompressorBean ?: return
            mThresholdSB.setProgress(
                tCompressorBean.lim_exp_threshold.toFloat(),
                false
            )
            mStartSB.setProgress(tCompressorBean.lim_exp_attack.toFloat(), false)
            mRatioSB.setProgress(tCompressorBean.lim_exp_ratio.toFloat(), false)
            mFreedSB.setProgress(tCompressorBean.lim_exp_decay.toFloat(), false)
            val noiseGain = (tChbean.mChNoiseGain ?: 0)
            mNoiseGateSB.setProgress(
                noiseGain.toFloat(), false
            )
            mThresholdValue.text =
                String.format("%.1f dBu", (tCompressorBean.lim_exp_threshold.toFloat() - 120) / 10)
            mStartValue.text = String.format("%d ms", tCompressorBean.lim_exp_attack + 3)
            mRatioValue.text = String.format("%d:1", tCompressorBean.lim_exp_ratio + 1)
            mFreedValue.text = mFreedList[tCompressorBean.lim_exp_decay.toInt()]
            mCompressorView.SetThreshold(tCompressorBean.lim_exp_threshold.toFloat())
            mCompressorView.SetRatio(tCompressorBean.lim_exp_ratio.toFloat())
            mNoiseGateValue.text = String.format("%d dBu", noiseGain - 120)
            // The switch is only ever set from the bean here; its click handler writes the value
            // the other way.
            mComSwitch.isSelected = (tCompressorBean.lim_enable.toInt() == 1)
            mComSwitch.text =
                getString(if (mComSwitch.isSelected) R.string.open_str else R.string.close_str)
        }
    }

    /**
     * The bean is stored even before the views exist, and the redraw then happens in onStart
     * through allRefresh.
     */
    fun onlyRefreshFilter(bean: ChBaseBean?) {
        mChBean = bean
        if (!isCreated) return
        allRefresh()
    }

    /**
     * The highlight is updated before the values so both reflect the current SINGLE_SEEK_TYPE and
     * bean.
     */
    private fun allRefresh() {
        onSeekBarSwitchState()
        initRefreshViewData()
    }

    override fun onStart() {
        super.onStart()
        // Listeners must be in place before allRefresh sets progress values.
        initView()
        allRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared selection to MAIN, so the highlights no longer point at a compressor
        // parameter once this fragment is gone.
        isCreated = false
        SINGLE_SEEK_TYPE = SeekBarType.MAIN
    }
}
