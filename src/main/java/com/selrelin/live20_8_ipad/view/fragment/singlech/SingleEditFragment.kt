/*
 * Shows and edits one mixer channel bean (mCurrentBean) in a panel of toggle bars, value buttons
 * and a horizontal list. Click handlers change the bean or the global Constants.SINGLE_SEEK_TYPE,
 * tell the host through the callback fields, redraw the affected views, and for bean changes send
 * the bean through MsgObj. Every redraw reads the bean and returns early unless isCreate is true,
 * which holds only from initView until onDestroyView. The bean must be assigned before a redraw or
 * click runs. Bus events on three tags trigger a full redraw for as long as the fragment is
 * registered, from onCreate to onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.getApp
import com.selrano.kotlinkit.extension.gone
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.adapter.EditChAdapter
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.contract.SingleEditContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.SingleEditPresenter
import com.selrelin.live20_8_ipad.ui.SoundImageProgressBar
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import com.selrelin.live20_8_ipad.R

import mvp.ljb.kt.fragment.BaseMvpFragment

import timber.log.Timber

class SingleEditFragment : BaseMvpFragment<SingleEditContract.IPresenter>(), SingleEditContract.IView {
    /**
     * Read by every redraw once isCreate is true and by every click handler, so it must be
     * assigned first, for example through onlyRefreshData; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCurrentBean: ChBaseBean
    /**
     * Guards every redraw that calls requireView. Bus events can arrive after the view is
     * destroyed but before onDestroy, and this flag makes those redraws return instead of throwing
     * from requireView.
     */
    var isCreate = false

    /**
     * Created with the fragment rather than with its view, so it outlives view recreation and
     * initView attaches it again to each new RecyclerView.
     */
    val mEditChAdapter = EditChAdapter()

    /**
     * Called after the voltage toggle and whenever the adapter reports a link change, so the host
     * learns of both through one hook.
     */
    var onLinkDataChange: (() -> Unit)? = null
    /**
     * Called after a click changes Constants.SINGLE_SEEK_TYPE. This fragment changes only the
     * global value, and its own highlight updates when onSeekBarSwitchState next runs.
     */
    var onSetSeekParam: (()->Unit)? = null
    var onCustomNameChange: (()->Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_single_edit

    override fun registerPresenter() = SingleEditPresenter::class.java

    /**
     * Selects whichever of the three seek targets matches the global type and clears the other
     * two. For example, with DELAY only delay_num_bt is selected, and with any other type value
     * all three are cleared.
     */
    fun onSeekBarSwitchState() {
        if (!isCreate) {
            return
        }
        requireView().findViewById<TextView>(R.id.trim_gain_num_bt).isSelected =
            (Constants.SINGLE_SEEK_TYPE == SeekBarType.GIAN)
        requireView().findViewById<TextView>(R.id.delay_num_bt).isSelected =
            (Constants.SINGLE_SEEK_TYPE == SeekBarType.DELAY)
        requireView().findViewById<SoundImageProgressBar>(R.id.audio_bt).isSelected =
            (Constants.SINGLE_SEEK_TYPE == SeekBarType.AUDIO)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration covers the whole fragment lifetime rather than the view lifetime, which is
        // why the subscriber below depends on the isCreate guards.
        Dispatcher.get().register(this)
    }

    override fun onStart() {
        super.onStart()
        // Redraws on each start, so bean changes made while the fragment was stopped appear when
        // it returns.
        refreshAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed, so later redraws become no-ops until initView sets
        // it again.
        isCreate = false
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    /**
     * Swaps in a new bean. The panel is redrawn at once only when a view exists; otherwise the
     * next onStart draws it.
     */
    fun onlyRefreshData(bean: ChBaseBean) {
        mCurrentBean = bean
        if (isCreate) {
            refreshAll()
        }
    }

    override fun initView() {
        super.initView()
        // Set before the handlers are wired, so the refreshStateBtUI calls inside them pass their
        // guard.
        isCreate = true
        var linkLyView: View = requireView().findViewById<LinearLayout>(R.id.voltage_bar)
        linkLyView.enableButtonStatic()
        linkLyView.clickWithTrigger {
            // Only the two input types respond; for every other type the click leaves the bean
            // unchanged. The `!!` requires mChVoltV to be non-null when toggled. The order is
            // mutate, notify the host, redraw, then send.
            if (mCurrentBean.mChType == CH_TYPE.IN_1_8 || mCurrentBean.mChType == CH_TYPE.IN_9_16) {
                mCurrentBean.mChVoltV = !mCurrentBean.mChVoltV!!
                onLinkDataChange?.invoke()
                refreshStateBtUI(SingleButtonType.VOLTAGE)
                MsgObj.getInstance().sendSingleChIdOneData(mCurrentBean)
            }
        }

        linkLyView = requireView().findViewById<LinearLayout>(R.id.voltage_bar)
        linkLyView.enableButtonStatic()
        linkLyView.clickWithTrigger {
            if (mCurrentBean.mChType == CH_TYPE.IN_1_8 || mCurrentBean.mChType == CH_TYPE.IN_9_16) {
                mCurrentBean.mChVoltV = !mCurrentBean.mChVoltV!!
                onLinkDataChange?.invoke()
                refreshStateBtUI(SingleButtonType.VOLTAGE)
                MsgObj.getInstance().sendSingleChIdOneData(mCurrentBean)
            }
        }

        linkLyView = requireView().findViewById<LinearLayout>(R.id.phase_bar)
        linkLyView.enableButtonStatic()
        // Unlike voltage, this handler does not check the channel type, and it does not notify the
        // host before sending.
        linkLyView.clickWithTrigger {
            mCurrentBean.mChPhase = !mCurrentBean.mChPhase!!
            refreshStateBtUI(SingleButtonType.PHASE)
            MsgObj.getInstance().sendSingleChIdOneData(mCurrentBean)
        }


        linkLyView = requireView().findViewById<LinearLayout>(R.id.trim_gain_bar)
        linkLyView.enableButtonStatic()
        // The bar only gets the button styling; the click target is the number button, which picks
        // trim gain as the seek bar's parameter.
        requireView().findViewById<TextView>(R.id.trim_gain_num_bt).clickWithTrigger {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.GIAN
            onSetSeekParam?.invoke()
        }


        linkLyView = requireView().findViewById<LinearLayout>(R.id.delay_bar)
        linkLyView.enableButtonStatic()
        // Same pattern as trim gain, with delay as the seek target.
        requireView().findViewById<TextView>(R.id.delay_num_bt).clickWithTrigger {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.DELAY
            onSetSeekParam?.invoke()
        }


        linkLyView = requireView().findViewById<LinearLayout>(R.id.audio_visual_bar)
        linkLyView.enableButtonStatic()
        requireView().findViewById<SoundImageProgressBar>(R.id.audio_bt).setOnTouchSwitch(false)
        // The sound-image bar picks AUDIO as the seek target through a click on its progress view.
        requireView().findViewById<SoundImageProgressBar>(R.id.audio_bt).clickWithTrigger {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.AUDIO
            onSetSeekParam?.invoke()
        }


        // The rename bar gets the button styling here, but no click handler is attached in this
        // method.
        linkLyView = requireView().findViewById<ConstraintLayout>(R.id.rename_bar)
        linkLyView.enableButtonStatic()

        var mMiddSc = requireView().findViewById<RecyclerView>(R.id.edith_recycler)
        // A horizontal list of the channel's edit items; the adapter receives the bean in
        // refreshViewData.
        mMiddSc.layoutManager = LinearLayoutManager(mMiddSc.context, RecyclerView.HORIZONTAL, false)
        mMiddSc.adapter = mEditChAdapter
        mEditChAdapter.onAdLinkDataChange = {
            onLinkDataChange?.invoke()
        }
        requireView().findViewById<TextView>(R.id.edit_geq_bt).apply {
            this.enableButtonStatic()
            this.clickWithTrigger {
                // checkGeqPosition may return another channel's position. When it is non-null and
                // differs from this channel, the user must confirm the switch; when it is null or
                // equal to this channel, the change applies at once.
                var dataManager = DataManager.getInstance()
                var position = dataManager.checkGeqPosition()
                if (position != null && position != mCurrentBean.mChPosition) {
                    showConfirmDialog(position)
                } else {
                    // The Boolean returned by setGeqOpen becomes the button's selected state, and
                    // the audio data is sent after it.
                    requireView().findViewById<TextView>(R.id.edit_geq_bt).isSelected =
                        dataManager.setGeqOpen(mCurrentBean.mChPosition)
                    MsgObj.getInstance().sendSingleChAudioData(mCurrentBean)
                }
            }
        }
    }

    private fun showConfirmDialog(index: Int) {
        // The message formats the one-based number of the other channel. For example, position 3
        // is shown as 4.
        var string = getString(R.string.info_change)
        string = String.format(string, index + 1)
        // Cancel only dismisses the dialog. OK applies setGeqOpen to this channel and sends the
        // audio data, the same steps as the direct path.
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(string)
            .addAction(
                getString(R.string.cancel_str)
            ) { dialog, index -> dialog.dismiss() }
            .addAction(
                getString(R.string.ok_str)
            ) { dialog, index ->
                requireView().findViewById<TextView>(R.id.edit_geq_bt).isSelected =
                    DataManager.getInstance().setGeqOpen(mCurrentBean.mChPosition)
                MsgObj.getInstance().sendSingleChAudioData(mCurrentBean)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Order: values, seek highlight, voltage and phase toggles, then enable and visibility by
     * type. Each step checks isCreate on its own, so calling this without a view does nothing.
     */
    fun refreshAll() {
        refreshViewData()
        onSeekBarSwitchState()
        refreshStateBtUI(SingleButtonType.VOLTAGE)
        refreshStateBtUI(SingleButtonType.PHASE)
        refreshAllButtonState()
    }


    private fun refreshAllButtonState() {
        if (!isCreate) return
        // IN_1_8 turns everything on. IN_9_16 is the same except audio. AUX keeps delay and
        // rename. GROUP and LR keep delay, audio and rename. USB and DIGI keep audio and rename.
        // FX turns everything off. Only the two input types pass geqBt, which defaults to false
        // for the rest.
        when (mCurrentBean.mChType) {
            CH_TYPE.IN_1_8 -> {
                setAllButtonState(
                    valatge = true,
                    phase = true,
                    trimGain = true,
                    delay = true,
                    audio = true,
                    resetName = true,
                    geqBt = true
                )
            }
            CH_TYPE.IN_9_16 -> {
                setAllButtonState(
                    valatge = true,
                    phase = true,
                    trimGain = true,
                    delay = true,
                    audio = false,
                    resetName = true,
                    geqBt = true
                )
            }
            CH_TYPE.AUX -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = true,
                    audio = false,
                    resetName = true
                )
            }
            CH_TYPE.GROUP -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = true,
                    audio = true,
                    resetName = true
                )
            }
            CH_TYPE.USB -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = false,
                    audio = true,
                    resetName = true
                )
            }
            CH_TYPE.DIGI -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = false,
                    audio = true,
                    resetName = true
                )
            }
            CH_TYPE.LR -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = true,
                    audio = true,
                    resetName = true
                )
            }
            CH_TYPE.FX -> {
                setAllButtonState(
                    valatge = false,
                    phase = false,
                    trimGain = false,
                    delay = false,
                    audio = false,
                    resetName = false
                )
            }
            else -> {
            }
        }
    }

    /**
     * Disabled controls become invisible and keep their layout space, while the GEQ button becomes
     * gone and frees its space.
     */
    private fun setAllButtonState(
        valatge: Boolean,
        phase: Boolean,
        trimGain: Boolean,
        delay: Boolean,
        audio: Boolean,
        resetName: Boolean,
        geqBt: Boolean = false
    ) {
        requireView().findViewById<LinearLayout>(R.id.voltage_bar).isEnabled = valatge
        if (valatge) {
            visible(requireView().findViewById<View>(R.id.voltage_name))
            visible(requireView().findViewById<View>(R.id.voltage_text_bt))
        } else {
            invisible(requireView().findViewById<View>(R.id.voltage_name))
            invisible(requireView().findViewById<View>(R.id.voltage_text_bt))
        }

        requireView().findViewById<LinearLayout>(R.id.phase_bar).isEnabled = phase
        if (phase) {
            visible(requireView().findViewById<View>(R.id.phase_name))
            visible(requireView().findViewById<View>(R.id.phase_num_bt))
        } else {
            invisible(requireView().findViewById<View>(R.id.phase_name))
            invisible(requireView().findViewById<View>(R.id.phase_num_bt))
        }

        requireView().findViewById<LinearLayout>(R.id.trim_gain_bar).isEnabled = trimGain
        if (trimGain) {
            visible(requireView().findViewById<View>(R.id.trim_gain_name))
            visible(requireView().findViewById<View>(R.id.trim_gain_num_bt))
        } else {
            invisible(requireView().findViewById<View>(R.id.trim_gain_name))
            invisible(requireView().findViewById<View>(R.id.trim_gain_num_bt))
        }

        requireView().findViewById<LinearLayout>(R.id.delay_bar).isEnabled = delay
        if (delay) {
            visible(requireView().findViewById<View>(R.id.delay_name))
            visible(requireView().findViewById<View>(R.id.delay_num_bt))
        } else {
            invisible(requireView().findViewById<View>(R.id.delay_name))
            invisible(requireView().findViewById<View>(R.id.delay_num_bt))
        }

        requireView().findViewById<LinearLayout>(R.id.audio_visual_bar).isEnabled = audio
        if (audio) {
            visible(requireView().findViewById<View>(R.id.audio_visual_name))
            visible(requireView().findViewById<View>(R.id.audio_bt))
            visible(requireView().findViewById<View>(R.id.audio_left_num))
            visible(requireView().findViewById<View>(R.id.audio_right_num))
        } else {
            invisible(requireView().findViewById<View>(R.id.audio_visual_name))
            invisible(requireView().findViewById<View>(R.id.audio_bt))
            invisible(requireView().findViewById<View>(R.id.audio_left_num))
            invisible(requireView().findViewById<View>(R.id.audio_right_num))
        }
        // GROUP, USB, DIGI and LR label the sound-image row with bal_str; every other type uses
        // pan_str.
        requireView().findViewById<TextView>(R.id.audio_visual_name).let {
            it.text =
                if (mCurrentBean.mChType == CH_TYPE.GROUP || mCurrentBean.mChType == CH_TYPE.USB || mCurrentBean.mChType == CH_TYPE.DIGI|| mCurrentBean.mChType == CH_TYPE.LR) it.getApp()
                    .getString(R.string.bal_str) else it.getApp().getString(R.string.pan_str)
        }
        requireView().findViewById<ConstraintLayout>(R.id.rename_bar).isEnabled = resetName
        if (resetName) {
            visible(requireView().findViewById<View>(R.id.rename_bt))
        } else {
            invisible(requireView().findViewById<View>(R.id.rename_bt))
        }

        // GEQ visibility follows geqBt, so the button is hidden for every non-input type.
        if (geqBt) visible(requireView().findViewById<View>(R.id.edit_geq_bt)) else gone(requireView().findViewById<View>(R.id.edit_geq_bt))
        // For input types the bean is cast to InChBean, and the cast throws if the bean is another
        // subclass. The button is selected exactly when revb_insert equals 5.
        if (mCurrentBean.mChType == CH_TYPE.IN_1_8 || mCurrentBean.mChType == CH_TYPE.IN_9_16) {
            requireView().findViewById<TextView>(R.id.edit_geq_bt).isSelected =
                (mCurrentBean as InChBean).revb_insert.toInt() == 5
        }
    }

    /**
     * The payload is ignored, so any of the three tags causes a full redraw. It is delivered on
     * the main thread, where view access is allowed.
     */
    @Subscribe(
        tags = [Tag("bus_all_fader_gain_updata"), Tag("bus_single_out_ch_updata"), Tag("bus_tcp_connect_success")],
        thread = EventThread.MAIN_THREAD
    )
    fun upDateMediaBusDigi(dataId: String) {
        refreshAll()
    }


    fun refreshViewData() {
        if (!isCreate) return
        // A null trim gain shows as 0dB.
        requireView().findViewById<TextView>(R.id.trim_gain_num_bt).text =
            "${mCurrentBean.mChGainTrim ?: 0}dB"
        requireView().findViewById<TextView>(R.id.delay_num_bt).text = "${mCurrentBean.mChDelay}ms"
        // A null sound-image value counts as 0. The left label shows 100 minus the value and the
        // right label shows the value. For example, 30 gives left 70, right 30 and progress 30f.
        val value = mCurrentBean.mChSoundImageValue ?: 0
        requireView().findViewById<TextView>(R.id.audio_left_num).text = (100 - value).toString()
        requireView().findViewById<SoundImageProgressBar>(R.id.audio_bt).setProgress(value.toFloat())
        requireView().findViewById<TextView>(R.id.audio_right_num).text = value.toString()
        // The adapter receives the same bean instance this fragment edits.
        mEditChAdapter.updateData(mCurrentBean)
    }

    /**
     * A null flag is drawn as off. Voltage shows open_str or close_str, and phase shows 180 or 0.
     * Any other button type is ignored.
     */
    override fun refreshStateBtUI(type: SingleButtonType) {
        if (!isCreate) return
        when (type) {
            SingleButtonType.VOLTAGE -> {
                requireView().findViewById<LinearLayout>(R.id.voltage_bar).isSelected =
                    mCurrentBean.mChVoltV ?: false
                requireView().findViewById<TextView>(R.id.voltage_text_bt).isSelected =
                    mCurrentBean.mChVoltV ?: false
                requireView().findViewById<TextView>(R.id.voltage_text_bt).text =
                    if (mCurrentBean.mChVoltV == true) getString(R.string.open_str) else getString(R.string.close_str)

            }
            SingleButtonType.PHASE -> {
                requireView().findViewById<LinearLayout>(R.id.phase_bar).isSelected =
                    mCurrentBean.mChPhase ?: false
                requireView().findViewById<TextView>(R.id.phase_num_bt).isSelected =
                    mCurrentBean.mChPhase ?: false
                requireView().findViewById<TextView>(R.id.phase_num_bt).text =
                    if (mCurrentBean.mChPhase == true) "180" else "0"
            }
            else -> {
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.d("dadaad")
    }
}
