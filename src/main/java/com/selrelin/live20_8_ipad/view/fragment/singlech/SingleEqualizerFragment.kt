/*
 * Shows one channel's four-band equalizer and low-cut controls, and keeps three copies of each
 * band in step: the eq_view curve, the bean's mChEq array and the device, which receives changes
 * through MsgObj. The host hands in data through onlyRefreshFilter, and allRefresh then loads it
 * into eq_view and the labels. Edits arrive by three routes: value labels pick the parameter in
 * Constants.SINGLE_SEEK_TYPE and the host then calls updateMainSeekBarData, drags on eq_view call
 * the surface listener methods, and the reset and bypass buttons rewrite all bands. Every edit
 * writes into mChEq at eq_view.nCurEQ and may fire onLinkDataChange so linked channels can follow.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech

import android.os.Bundle
import android.view.View
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.contract.SingleEqualizerContract
import com.selrelin.live20_8_ipad.oscilloscope.ChType
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.EQSurfaceView
import com.selrelin.live20_8_ipad.oscilloscope.EqParam
import com.selrelin.live20_8_ipad.oscilloscope.FILTER
import com.selrelin.live20_8_ipad.presenter.SingleEqualizerPresenter
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.fragment_single_equalizer.*
import mvp.ljb.kt.fragment.BaseMvpFragment

class SingleEqualizerFragment : BaseMvpFragment<SingleEqualizerContract.IPresenter>(),
        SingleEqualizerContract.IView,
        EQSurfaceView.OnEQSurfaceChangedListener {
    /**
     * True only while upAllDataRefreshUI runs, so that eq_view callbacks raised by that refresh
     * still update the bean but skip the MsgObj send.
     */
    var mNoSend = false


    private var mSelEqIndex = 0

    /**
     * Assigned only by onlyRefreshFilter, so the host must call it before any click or surface
     * callback touches the bean.
     */
    lateinit var mChBean: ChBaseBean
    var mChIndex: Int = 0
    /**
     * Stays null until onlyRefreshFilter; while it is null or empty, updateMainSeekBarData and
     * allRefresh do nothing.
     */
    var mFilter: FILTER? = null
    /**
     * True from initView until onDestroy; guards every method that touches the synthetic view
     * properties.
     */
    var isCreated = false
    var onLinkDataChange: (() -> Unit)? = null
    private val mEqBtList = arrayListOf<View>()
    private val mSeekBtList = arrayListOf<View>()
    private var mSBIndex = 0
    /**
     * Receives eq_view so the host can set up its shared seek bar for the parameter that was just
     * picked.
     */
    var onSetSeekParam: ((EQSurfaceView) -> Unit)? = null
    override fun getLayoutId(): Int = R.layout.fragment_single_equalizer
    override fun initView() {
        super.initView()
        isCreated = true
        // Cleared first so that running initView again on a recreated view does not add duplicate
        // entries.
        mSeekBtList.clear()
        mSeekBtList.add(low_cut_num)
        mSeekBtList.add(fre_num)
        mSeekBtList.add(eq_gain_num)
        mSeekBtList.add(eq_q_num)

        low_cut_bar.enableButtonStatic()

        Rx.click(low_cut_num) {
            // The choice goes into the shared Constants.SINGLE_SEEK_TYPE, which
            // updateMainSeekBarData later reads to decide which field the progress changes.
            Constants.SINGLE_SEEK_TYPE = SeekBarType.EQ_LOW_CUT
            onSetSeekParam?.invoke(eq_view)
        }
        fre_bar.enableButtonStatic()

        fre_num.setOnClickListener {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.EQ_FRE
            onSetSeekParam?.invoke(eq_view)
        }
        eq_gain_bar.enableButtonStatic()

        eq_gain_num.setOnClickListener {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.EQ_GAIN
            onSetSeekParam?.invoke(eq_view)
        }
        eq_q_bar.enableButtonStatic()

        eq_q_num.setOnClickListener {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.EQ_Q
            onSetSeekParam?.invoke(eq_view)
        }
        reset_bt.enableButtonStatic()

        reset_bt.setOnClickListener {
            QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(getString(R.string.info_initial_value))
                    .addAction(getString(R.string.cancel_str)) { dialog, _ ->
                        dialog.dismiss()
                    }.addAction(getString(R.string.ok_str)) { dialog, _ ->
                        mChBean.mChByPass = false
                        mChBean.initEqData()
                        mChBean.upDataOscilloscopeData()
                        refreshViewData()
                        eq_view.loadCurrentFilter().UpdatePoint(-1)
                        eq_view.refreshSingleEq()
                        MsgObj.getInstance().sendChEqualizerByPassData(mChBean)
                        dialog.dismiss()

                    }.show()
        }
        bypass_bt.enableButtonStatic()

        bypass_bt.clickWithTrigger {
            // The button's selected state mirrors the bean flag before byPassClickHandle applies
            // it to the filter bands.
            mChBean.mChByPass = !mChBean.mChByPass
            bypass_bt.isSelected = mChBean.mChByPass
            byPassClickHandle()
        }

        initEqListener()

        eq_view.setOnStateChangeListener(this)



    }

    /**
     * Calls settingShfDbIsOpen with the bypass flag on the first four bands of the channel's
     * shared filter, then copies each resulting gain back into mChEq so the bean matches the
     * curve. Input types use DefData.InFilter and output types use DefData.OutFilter, both indexed
     * by mChPosition. Any other type leaves the filters alone but is still refreshed and sent.
     */
    private fun byPassClickHandle() {
        when (mChBean.mChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16, CH_TYPE.USB, CH_TYPE.DIGI -> {
                val eq = DefData.InFilter[mChBean.mChPosition]
                // the first four EQ bands of the channel
                for (i in 0..3) {
                    eq.eqParamList[i].settingShfDbIsOpen(mChBean.mChByPass, true)
                    mChBean.mChEq[i].setGain(eq.eqParamList[i].gain)
                }
                eq.UpdatePoint(-1)
                // Only the input channel types notify linked channels here. Output channels
                // update only their own filter.
                onLinkDataChange?.invoke()
            }

            CH_TYPE.AUX, CH_TYPE.GROUP, CH_TYPE.LR -> {
                val eq = DefData.OutFilter[mChBean.mChPosition]
                for (i in 0..3) {
                    eq.eqParamList[i].settingShfDbIsOpen(mChBean.mChByPass, true)
                    mChBean.mChEq[i].setGain(eq.eqParamList[i].gain)
                }
                eq.UpdatePoint(-1)
            }

            else -> {}
        }
        // refreshViewData may clear mChByPass again if the selected band's gain is not 200 after
        // the change.
        refreshViewData()
        eq_view.refreshSingleEq()
        MsgObj.getInstance().sendChEqualizerByPassData(mChBean)
    }

    override fun registerPresenter(): Class<SingleEqualizerPresenter> = SingleEqualizerPresenter::class.java
    private fun initEqListener() {
        mEqBtList.clear()
        mEqBtList.add(eq_one)
        mEqBtList.add(eq_two)
        mEqBtList.add(eq_three)
        mEqBtList.add(eq_four)
        // A click selects band index in eq_view first, so the seek setup, the highlight and the
        // labels all read the new band.
        mEqBtList.forEachIndexed { index, view ->
            view.enableButtonStatic()

            view.setOnClickListener {
                eq_view.changSelEQ(index)
                onSetSeekParam?.invoke(eq_view)
                setEqStateUI(index)
                refreshViewData()
            }
        }

    }

    /**
     * Exactly one button, the one at index, is selected and gets the open background; an index
     * outside 0..3 leaves all four closed.
     */
    private fun setEqStateUI(index: Int) {
        mEqBtList.forEachIndexed { i, _ ->
            mEqBtList[i].isSelected = index == i
            if (index == i) {
                mEqBtList[i].setBackgroundResource(R.mipmap.equalizer_middle_two_open)
            } else {
                mEqBtList[i].setBackgroundResource(R.mipmap.equalizer_middle_two_close)
            }
        }
    }

    /**
     * Highlights the value label that matches SINGLE_SEEK_TYPE; the host can call it after
     * switching, and it returns quietly before the views exist.
     */
    fun onSeekBarSwitchState() {
        if (!isCreated) {
            return
        }

        low_cut_num.isSelected = Constants.SINGLE_SEEK_TYPE == SeekBarType.EQ_LOW_CUT
        fre_num.isSelected = Constants.SINGLE_SEEK_TYPE == SeekBarType.EQ_FRE
        eq_gain_num.isSelected = Constants.SINGLE_SEEK_TYPE == SeekBarType.EQ_GAIN
        eq_q_num.isSelected = Constants.SINGLE_SEEK_TYPE == SeekBarType.EQ_Q
    }

    /**
     * Progress goes through BaseSingleFragment.freSeekProToValue and is truncated to Short. It is
     * sent as channel audio data, not EQ data, and linked channels are notified only when useDelay
     * is false.
     */
    private fun seekChangeLowCut(progress: Float, useDelay: Boolean = false) {
        mChBean.mChXover.freq = BaseSingleFragment.freSeekProToValue(progress.toInt()).toShort()
        refreshCutBarUI()
        if (!useDelay) {
            onLinkDataChange?.invoke()
        }
        MsgObj.getInstance()
                .sendSingleChAudioData(mChBean, useDelay)
    }

    /**
     * Routes seek progress to the parameter in SINGLE_SEEK_TYPE. Frequency, gain and Q are written
     * to both eq_view.currentEqParam and mChEq[nCurEQ], so the curve and the bean agree. Low-cut
     * returns after its own send; an unknown type, missing views or a null filter send nothing.
     */
    fun updateMainSeekBarData(progress: Float, useDelay: Boolean = false) {
        if (null == mFilter) {
            return
        }
        if (isCreated) {

            when (Constants.SINGLE_SEEK_TYPE) {
                SeekBarType.EQ_LOW_CUT -> {
                    seekChangeLowCut(progress, useDelay)
                    return
                }
                SeekBarType.EQ_FRE -> {
                    val freq = BaseSingleFragment.freSeekProToValue(progress.toInt()).toShort()
                    eq_view.currentEqParam.freq = freq
                    mChBean.mChEq[eq_view.nCurEQ].freq = freq

                }
                SeekBarType.EQ_GAIN -> {
                    // Gain is stored raw: progress 230 becomes 230, which refreshViewData shows as
                    // 3.0 dB.
                    val gain = progress.toInt().toShort()
                    eq_view.currentEqParam.gain = gain
                    mChBean.mChEq[eq_view.nCurEQ].gain = gain
                }
                SeekBarType.EQ_Q -> {
                    // Q is stored as an index into EqParam.m_nQ, not as the displayed value.
                    val q = progress.toInt().toShort()
                    eq_view.currentEqParam.q = q
                    mChBean.mChEq[eq_view.nCurEQ].q = q
                }
                else -> return
            }
            refreshViewData()
        }else{
            return
        }

        if (!useDelay) {
            onLinkDataChange?.invoke()
        }
        MsgObj.getInstance().sendSingleChEqData(mChBean, eq_view.nCurEQ, useDelay)
    }

    /**
     * Only IN_1_8 and IN_9_16 show the low-cut value; other types hide and disable the label, so
     * it cannot be clicked to select EQ_LOW_CUT.
     */
    private fun refreshCutBarUI() {
        if (mChBean.mChType == CH_TYPE.IN_1_8 || mChBean.mChType == CH_TYPE.IN_9_16) {
            low_cut_bar.setBackgroundResource(R.mipmap.low_cut_first_close)
            low_cut_num.isEnabled = true
            low_cut_num.visible()
            low_cut_num.text = freValueToStr(mChBean.mChXover.freq.toFloat())
        } else {
            low_cut_bar.setBackgroundResource(R.mipmap.equalizer_first_two_close)

            low_cut_num.invisible()
            low_cut_num.isEnabled = false

        }

    }

    private fun refreshViewData() {
        val frq = eq_view.currentEqParam.freq
        val g = eq_view.currentEqParam.gain
        val q = eq_view.currentEqParam.q
        refreshCutBarUI()
        // A raw gain of 200 displays as (200 - 200) / 10 = 0.0 dB; any other gain on the selected
        // band turns the bypass flag off.
        if (mChBean.mChByPass && g != 200.toShort()) {
            mChBean.mChByPass = false
        }
        fre_num.text = freValueToStr(frq.toFloat())
        eq_gain_num.text = String.format("%.1f dB", ((g - 200) / 10.0f))
        // q must be a valid index into EqParam.m_nQ.
        eq_q_num.text = EqParam.m_nQ[q.toInt()].toString()
        eq_view.refreshSingleEq()
        bypass_bt.isSelected = mChBean.mChByPass
    }

    /**
     * Values above 1000 display in kHz with two decimals, so 2500 gives "2.50 KHz"; exactly 1000
     * gives "1000.0 Hz".
     */
    private fun freValueToStr(fre: Float): String {
        if (fre > 1000) {
            return String.format("%.2f KHz", fre / 1000)
        } else {
            return String.format("%.1f Hz", fre)
        }
    }

    /**
     * The data is always stored. The views are refreshed only if they exist and the filter has
     * bands; otherwise onStart's allRefresh loads it later.
     */
    fun onlyRefreshFilter(bean: ChBaseBean, filter: FILTER, ch: Int) {
        mFilter = filter
        mChBean = bean
        mChIndex = ch
        if (isCreated && mFilter?.filterSize ?: 0 > 0) {
            allRefresh()
        }
    }

    private fun allRefresh() {
        // Skips while the views do not exist or there is no filter yet.
        if (!isCreated || (mFilter?.filterSize ?: 0) < 1) {
            return
        }

        eq_view.changCh(ChType.IN_CH, mChIndex, mFilter)
        // Re-highlights whichever band eq_view has selected after it loads the channel.
        setEqStateUI(eq_view.nCurEQ)
        onSeekBarSwitchState()

        refreshViewData()
    }

    /**
     * Receives these RxBus tags on the main thread; the string payload is not used.
     */
    @Subscribe(
            tags = [
                Tag("bus_single_out_ch_updata"),
                Tag("bus_ch_out_equalizer_updata"),
                Tag("bus_single_in_ch_update"),
                Tag("bus_ch_int_equalizer_updata")
            ], thread = EventThread.MAIN_THREAD
    )
    fun upAllDataRefreshUI(idString: String) {
        mNoSend=true
        allRefresh()
        mNoSend=false
    }

    /**
     * Picks up data handed in by onlyRefreshFilter while the views did not exist.
     */
    override fun onStart() {
        super.onStart()
        allRefresh()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime and unregistered in onDestroy.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
        // Cleared after destruction, so later host calls and bus events that check it stop before
        // touching views.
        isCreated=false
    }

    /**
     * Called during a drag. It copies the selected band from eq_view into the bean and sends it
     * with the delay flag set, without notifying linked channels.
     */
    override fun onEQSurfaceChange(view: View?, eq: EqParam?, eqPosition: Int) {
        val f = eq_view.currentEqParam.freq
        val g = eq_view.currentEqParam.gain
        val q = eq_view.currentEqParam.q
        mChBean.mChEq[eq_view.nCurEQ].freq = f
        mChBean.mChEq[eq_view.nCurEQ].gain = g
        mChBean.mChEq[eq_view.nCurEQ].q = q
        setEqStateUI(eq_view.nCurEQ)
        refreshViewData()
        if(mNoSend){
            return
        }
        MsgObj.getInstance().sendSingleChEqData(mChBean, eq_view.nCurEQ, true)
    }

    /**
     * Called when a drag ends. It reads from eq_view rather than the arguments, notifies linked
     * channels even while mNoSend is set, and sends without the delay flag.
     */
    override fun onEQSurfaceStopChange(chType: ChType, curCh: Int, curEQ: Int, eq: EqParam) {
        val f = eq_view.currentEqParam.freq
        val g = eq_view.currentEqParam.gain
        val q = eq_view.currentEqParam.q
        mChBean.mChEq[eq_view.nCurEQ].freq = f
        mChBean.mChEq[eq_view.nCurEQ].gain = g
        mChBean.mChEq[eq_view.nCurEQ].q = q
        onLinkDataChange?.invoke()
        if(mNoSend){
            return
        }
        MsgObj.getInstance()
                .sendSingleChEqData(
                        mChBean,
                        eq_view.nCurEQ
                )
    }


}
