/*
 * Runs a media panel that edits one input channel in DataManager, plus the last entry of
 * mOutPutList, and controls file playback through mPlayerData. IS_USB picks the input channel:
 * mInPutListA[16] when true, mInPutListA[17] when false. Each user gesture first writes the new
 * value into the shared DataManager beans and then calls a MsgObj sender. Incoming changes arrive
 * as bus events on the main thread; they re-read DataManager and redraw through the refresh
 * methods. Gains span 0 to 90 and are shown as the value minus 80 dB, so 80 reads 0dB and 90 reads
 * 10dB.
 */
package com.selrelin.live20_8_ipad.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.MultimediaAdapter
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.bean.MusicFileData
import com.selrelin.live20_8_ipad.bean.OutChBean
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.contract.MultimediaContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.MultimediaPresenter
import com.selrelin.live20_8_ipad.ui.RotatView
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.selrelin.live20_8_ipad.utils.hexToInt
import com.selrelin.live20_8_ipad.utils.stringForTime
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.widget.QMUISlider
import kotlinx.android.synthetic.main.fragment_multimedia.*
import mvp.ljb.kt.fragment.BaseMvpFragment
import timber.log.Timber

class MultimediaFragment : BaseMvpFragment<MultimediaContract.IPresenter>(),
    MultimediaContract.IView {
    /**
     * Current play mode, kept in 0..4; refreshPlayModelBtUI overwrites it from
     * mPlayerData.playMode, so it follows the stored state rather than only local clicks.
     */
    var PLAY_MODEL_NUM = 0
    /**
     * 0 makes m_seek_bar edit the last output channel's gain; 1 makes it edit the input channel's
     * gain, mirrored on the rotary knob.
     */
    var SB_SEL_INDEX = 0
    lateinit var mAdapter: MultimediaAdapter;
    /**
     * True while the user holds the progress slider, so incoming progress updates do not move the
     * thumb under the finger.
     */
    var mThumbMove = false;
    /**
     * Filled in initView in the order group_one to group_four, then group_lr; position i matches
     * index i of the bus state list from getChAllBusGain.
     */
    var mGroupList: ArrayList<TextView> = ArrayList();
    var USB_VALUE_LIST: ArrayList<Int> = ArrayList()
    var DIGI_VALUE_LIST: ArrayList<Int> = ArrayList()
    /**
     * Selects the input channel that every control edits, and is written back to
     * mSystemData.mUsbDigiSelect as 0 or 1 in refreshGroupUI.
     */
    var IS_USB = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handlers below only receive bus events between this registration and the
        // unregister in onDestroy, so they keep arriving while the fragment is hidden.
        Dispatcher.get().register(this);
    }

    override fun onDestroy() {
        super.onDestroy();
        Dispatcher.get().unregister(this);
    }

    override fun initData() {
        super.initData()
        // Level meters are reset here and only fed by upDateProgress afterwards.
        record_left_pro.setRedLineHide()
        record_right_pro.setRedLineHide()
        play_left_pro.setRedLineHide()
        play_right_pro.setRedLineHide()
        refreshSelSeekBarUI()
        // With false only the time text is drawn; the slider and record time stay untouched until
        // the first progress event.
        refreshProgressText(false);
        // The stored selection is read before refreshGroupUI, because refreshGroupUI writes IS_USB
        // back into mUsbDigiSelect.
        IS_USB = DataManager.getInstance().mSystemData.mUsbDigiSelect == 0.toByte()
        refreshGroupUI()

        refreshPlayModelBtUI()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // State may have changed while hidden, so the group, mute, monitor and gain widgets are
        // re-read when the fragment is shown again.
        if (!hidden) refreshGroupUI()

    }

    override fun initView() {
        // Same 0..90 range as m_seek_bar, so a knob value can be passed to the bar unchanged.
        m_rotate_gain.setValueRange(0, 90)
        m_rotate_gain.setOnRotateChangedListener(object : RotatView.OnRotateChangedListener {
            override fun onRotateChange(percent: Float) {
                val mTKChBean: InChBean =
                    if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]

                mTKChBean.mChGainValue = percent.toInt()

                m_seek_bar.setProgress(percent, false)
                m_rotate_num.text = "${percent - 80}dB"



                // During the turn the send uses true; onRotateStopChange sends the same bean again
                // with false once the knob is released.
                MsgObj.getInstance().sendSingleChIdOneData(mTKChBean, true);
            }

            override fun onRotateStopChange() {
                val mTKChBean: InChBean =
                    if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]



                MsgObj.getInstance().sendSingleChIdOneData(mTKChBean, false)
            }

            override fun onRotateDown() {
                // Touching the knob switches the shared seek bar to the input gain, so the bar
                // follows the knob while it turns.
                SB_SEL_INDEX = 1
                refreshSelSeekBarUI()
            }
        })
        m_seek_bar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Input branch: the bar value goes to the knob and the channel bean. Output
                // branch: it goes to the last output channel and is sent with sendFaderGainData.
                if (SB_SEL_INDEX == 1) {
                    val mChBean: InChBean =
                        if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]

                    mChBean.mChGainValue = leftValue.toInt()
                    m_rotate_gain.setProgress(leftValue)
                    m_rotate_num.text = "${leftValue.toInt() - 80}dB"

                    MsgObj.getInstance().sendSingleChIdOneData(mChBean, true)
                } else {
                    val mChBean: OutChBean = DataManager.getInstance().mOutPutList.last()
                    mChBean.mChGainValue = leftValue.toInt()
                    m_seekbar_num.text = "${leftValue.toInt() - 80}dB"
                    MsgObj.getInstance().sendFaderGainData(true)
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                if (SB_SEL_INDEX == 1) {
                    val mChBean: InChBean =
                        if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]

                    // On release the final thumb position is read from the bar itself, not from
                    // the last onRangeChanged value, and sent once more without the extra flag.
                    mChBean.mChGainValue = view.leftSeekBar.progress.toInt()
                    m_rotate_gain.setProgress(
                        mChBean.mChGainValue.toFloat()
                    )
                    m_rotate_num.text = "${mChBean.mChGainValue - 80}dB"

                    MsgObj.getInstance().sendSingleChIdOneData(mChBean)
                } else {
                    val mChBean: OutChBean = DataManager.getInstance().mOutPutList.last()
                    mChBean.mChGainValue = view.leftSeekBar.progress.toInt()
                    m_seekbar_num.text = "${DataManager.getInstance().mOutPutList.last().mChGainValue - 80}dB"
                    MsgObj.getInstance().sendSingleChIdOneData(
                        mChBean
                    )
                }
            }
        })
        m_seekbar_num.enableButtonStatic()
        m_seekbar_num.setOnClickListener {
            // The view tag must hold an integer string; it becomes the new SB_SEL_INDEX, and the
            // bar is then re-ranged and reloaded for that target.
            SB_SEL_INDEX = it.tag.toString().toInt()
            refreshSelSeekBarUI()
        }
        m_rotate_num.enableButtonStatic()
        m_rotate_num.setOnClickListener {
            SB_SEL_INDEX = it.tag.toString().toInt()
            refreshSelSeekBarUI()
        }
        m_bus_bt.enableButtonStatic()
        m_bus_bt.clickWithTrigger {
            IS_USB = true
            // refreshGroupUI runs before the send because it stores the new choice in
            // mUsbDigiSelect and reloads the other channel's widgets.
            refreshGroupUI()
            MsgObj.getInstance().sendSysUsbDigiState()

        }
        m_digi_bt.enableButtonStatic()
        m_digi_bt.clickWithTrigger {
            IS_USB = false
            refreshGroupUI()
            MsgObj.getInstance().sendSysUsbDigiState()

        }
        mGroupList.add(group_one);
        mGroupList.add(group_two);
        mGroupList.add(group_three);
        mGroupList.add(group_four);
        mGroupList.add(group_lr);
        m_mute.setOnClickListener {
            val mChBean: InChBean =
                if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]

            // mChMute is forced with !!, so a null value throws here instead of toggling.
            mChBean.mChMute = !mChBean.mChMute!!
            it.isSelected = mChBean.mChMute!!
            MsgObj.getInstance().sendSingleChIdOneData(mChBean)
        }
        m_monitor.setOnClickListener {
            val mChBean: InChBean =
                if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]
            mChBean.mChMonitor = !mChBean.mChMonitor
            it.isSelected = mChBean.mChMonitor
            // Monitor changes go through sendSingleChAudioData, while mute, gain and group changes
            // use other senders.
            MsgObj.getInstance().sendSingleChAudioData(mChBean)
        }
        // Initial mute and monitor state, taken from the channel that IS_USB selects when the view
        // is built.
        val mChBean2: InChBean =
            if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]
        m_mute.isSelected = mChBean2.mChMute
        m_monitor.isSelected = mChBean2.mChMonitor

        for (i in 0..mGroupList.size - 1) {
            mGroupList[i].setOnClickListener {

                val mChBean: InChBean =
                    if (IS_USB) DataManager.getInstance().mInPutListA[16] else DataManager.getInstance().mInPutListA[17]

                // The toggle works on the state list that getChAllBusGain passes in. Tapping group
                // i flips only entry i, and the view's selected state shows whether the new value
                // is 2 or 3.
                mChBean.getChAllBusGain { _, _, btStateList ->
                    // Toggles between the unselected (0, 1) and selected (2, 3) states
                    when (btStateList[i]) {
                        0 -> btStateList[i] = 2
                        1 -> btStateList[i] = 3
                        2 -> btStateList[i] = 0
                        3 -> btStateList[i] = 1
                    }
                    it.isSelected =
                        if (btStateList[i] == 2 || btStateList[i] == 3)
                            true else false


                    // The whole list is saved together with the changed index. The bean is then
                    // fetched again through mChPosition, and that instance is what gets sent.
                    mChBean.saveChAllBusFaderState(btStateList, i)
                    val mChB: InChBean = DataManager.getInstance().mInPutListA[mChBean.mChPosition]

                    MsgObj.getInstance().sendInChIdNineData(mChB)
                }
            }
        }
        up_bt.clickWithTrigger {
            // Wraps backwards. From index 0 on a 5-item list, 0 - 1 = -1 becomes 4. If the adapter
            // is empty it stays -1, and the bounds check returns.
            var up_index = mAdapter.mSelIndex - 1;
            if (up_index < 0) up_index = mAdapter.getItemCount() - 1

            // The adapter count and mArrFile can differ, so the index is checked against mArrFile
            // before it is used.
            if (up_index < 0 || up_index >= DataManager.getInstance().mArrFile.size) return@clickWithTrigger
            val mFileData: MusicFileData =
                DataManager.getInstance().mArrFile[up_index]
            // Only the current file name is changed locally; sendMediaStateData carries the
            // switch, and the list highlight updates through later bus events.
            DataManager.getInstance().mPlayerData.setCurPlayFileName(
                mFileData.getFileName64Bytes()
            )
            MsgObj.getInstance().sendMediaStateData()
        }
        down_bt.clickWithTrigger {
            // Wraps forwards. From the last of 5 items, 4 + 1 = 5 becomes 0. On an empty list 0
            // fails the size check and nothing is sent.
            var down_index = mAdapter.mSelIndex + 1;
            if (down_index > mAdapter.getItemCount() - 1) down_index = 0;
            if (down_index >= DataManager.getInstance().mArrFile.size) return@clickWithTrigger
            val mFileData: MusicFileData =
                DataManager.getInstance().mArrFile[down_index]
            DataManager.getInstance().mPlayerData.setCurPlayFileName(
                mFileData.getFileName64Bytes()
            )
            MsgObj.getInstance().sendMediaStateData()
        }

        play_pause.clickWithTrigger {
            // play_pause is selected exactly when playStatue is 1 (see refreshPlayModelBtUI), so a
            // click from that state stores 2 and any other state stores 1.
            DataManager.getInstance().mPlayerData
                .playStatue = if (it.isSelected) 2.toByte() else 1.toByte()

            MsgObj.getInstance().sendMediaStateData()
        }

        play_model.clickWithTrigger {
            // Cycles 0,1,2,3,4,0: after 4 the counter passes 4 and resets to 0 before it is stored
            // as a byte.
            PLAY_MODEL_NUM++;
            if (PLAY_MODEL_NUM > 4) PLAY_MODEL_NUM = 0;
            DataManager.getInstance().mPlayerData.playMode = PLAY_MODEL_NUM.toByte();
            refreshPlayModelBtUI();
            MsgObj.getInstance().sendMediaModelData()
        }

        mAdapter = MultimediaAdapter();
        // A change from the adapter redraws the mode icon and play/pause state from mPlayerData.
        mAdapter.onChangeItem = {
            refreshPlayModelBtUI();
        }
        mAdapter.refreshAll();
        multimedia_recycler.layoutManager = LinearLayoutManager(requireContext())
        multimedia_recycler.adapter = mAdapter;
        play_seekbar.setCallback(object : QMUISlider.DefaultCallback() {
            override fun onTouchDown(
                slider: QMUISlider?,
                progress: Int,
                tickCount: Int,
                hitThumb: Boolean
            ) {
                mThumbMove = true;
            }

            override fun onProgressChange(
                slider: QMUISlider?,
                progress: Int,
                tickCount: Int,
                fromUser: Boolean
            ) {
            }

            override fun onTouchUp(slider: QMUISlider?, progress: Int, tickCount: Int) {
                // The seek position is sent only when the finger lifts, as a byte array from
                // mTransform.IntToByteArray. mThumbMove is cleared afterwards, so the next
                // progress event can move the thumb again.
                MsgObj.getInstance()
                    .sendMediaProgressData(DataManager.mTransform.IntToByteArray(progress))
                mThumbMove = false;
            }

            override fun onStartMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {
            }

            override fun onStopMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {

            }
        })

    }

    /**
     * 刷选播放模式按钮UI
     */
    fun refreshPlayModelBtUI() {
        // The mode is re-read from mPlayerData each time; values 1 to 4 get their own icon and any
        // other value uses the type0 icon.
        PLAY_MODEL_NUM = hexToInt(DataManager.getInstance().mPlayerData.playMode)
        when (PLAY_MODEL_NUM) {
            1 -> play_model.setImageResource(R.mipmap.play_type1_close)
            2 -> play_model.setImageResource(R.mipmap.play_type2_close)
            3 -> play_model.setImageResource(R.mipmap.play_type3_close)
            4 -> play_model.setImageResource(R.mipmap.play_type4_close)
            else -> play_model.setImageResource(R.mipmap.play_type0_close)
        }
        play_pause.isSelected =
            DataManager.getInstance().mPlayerData.playStatue == 1.toByte()

    }

    @Subscribe(tags = [Tag("bus_media_list_update")], thread = EventThread.MAIN_THREAD)
    fun upDateMediaList(str: String) {
        Timber.d(str)
        mAdapter.refreshAll()
    }

    @Subscribe(
        tags = [Tag("bus_system_update"), Tag("bus_mute_group")],
        thread = EventThread.MAIN_THREAD
    )
    fun upDataSystemUpDateUsbDigi(dataId: String) {
        // Both the system and mute-group events re-derive IS_USB from the stored selection, which
        // discards a local choice not yet stored.
        IS_USB = DataManager.getInstance().mSystemData.mUsbDigiSelect == 0.toByte()
        refreshGroupUI()
    }

    @Subscribe(tags = [Tag("bus_media_progress")], thread = EventThread.MAIN_THREAD)
    fun upDateProgress(str: String) {
        refreshProgressText(true)
        // Meter sources: record left and right read mLevelValue[36] and [37], and play left and
        // right read [18] and [19].
        record_left_pro.setProgress(DataManager.getInstance().mLevelValue[36].hexToInt())
        record_right_pro.setProgress(DataManager.getInstance().mLevelValue[37].hexToInt())
        play_left_pro.setProgress(DataManager.getInstance().mLevelValue[18].hexToInt())
        play_right_pro.setProgress(DataManager.getInstance().mLevelValue[19].hexToInt())
    }

    @Subscribe(
        tags = [Tag("bus_media_bt_state"), Tag("bus_media_model_state"), Tag(
            "bus_tcp_connect_success"
        )],
        thread = EventThread.MAIN_THREAD
    )
    fun upDateMediaBtState(str: String) {
        Timber.d(str)
        refreshPlayModelBtUI()
        mAdapter.refreshAll()
    }

    @Subscribe(tags = [Tag("bus_single_in_ch_update")], thread = EventThread.MAIN_THREAD)
    fun upDateMediaBusDigi(dataId: String) {
        // Only these three data ids trigger a redraw; other single-input-channel updates are
        // ignored here.
        if (dataId == "01" || dataId == "03" || dataId == "09")
            refreshGroupUI()

    }

    @Subscribe(tags = [Tag("bus_all_fader_gain_updata")], thread = EventThread.MAIN_THREAD)
    fun upDateAllLRFader(dataId: String) {
        // Only ids "03" and "10" refresh the bar, which reloads whichever gain SB_SEL_INDEX
        // currently targets.
        if (dataId == "03" || dataId == "10")
            refreshSelSeekBarUI()

    }

    private fun refreshProgressText(changeProgress: Boolean = false) {
        if (changeProgress) {
            // mOverallProgress becomes the slider's tick count, so currentProgress is measured in
            // the same units as the total.
            play_seekbar.tickCount =
                DataManager.getInstance().mPlayerData.mOverallProgress
            if (!mThumbMove) play_seekbar.currentProgress =
                DataManager.getInstance().mPlayerData.mProgress
            m_time_str.text =
                DataManager.getInstance().mPlayerData.mRecordTime.stringForTime()
            // A record time of 0 shows the time in white; any other value shows it in red.
            if (DataManager.getInstance().mPlayerData.mRecordTime == 0) m_time_str.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.white)
            )
            else m_time_str.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )

        }
        // Runs in both modes, so the "current / total" text is always refreshed.
        val max = DataManager.getInstance().mPlayerData.mOverallProgress.stringForTime()
        val current = DataManager.getInstance().mPlayerData.mProgress.stringForTime()
        play_pro_str.text = "$current / $max"
    }

    /**
     *  刷选总控单击状态列表
     */
    private fun refreshGroupUI() {

        val mChBean: InChBean

        if (IS_USB) {
            m_bus_bt.isSelected = true;
            m_digi_bt.isSelected = false;
            // Writes the selection into shared system data (0 for USB, 1 otherwise), which
            // sendSysUsbDigiState is then called to transmit after the bus or digi buttons are
            // clicked.
            DataManager.getInstance().mSystemData.mUsbDigiSelect = 0
            mChBean = DataManager.getInstance().mInPutListA[16]
        } else {
            m_bus_bt.isSelected = false;
            m_digi_bt.isSelected = true;
            DataManager.getInstance().mSystemData.mUsbDigiSelect = 1
            mChBean = DataManager.getInstance().mInPutListA[17]
        }

        mChBean.getChAllBusGain { _, _, btStateList ->
            for (i in 0..btStateList.size - 1) {
                mGroupList[i].isSelected =
                    if (btStateList[i] == 2 || btStateList[i] == 3)
                        true else false
            }
        }
        m_mute.isSelected = mChBean.mChMute
        m_monitor.isSelected = mChBean.mChMonitor
        // The knob is reloaded here, but m_seek_bar is only reloaded through refreshSelSeekBarUI.
        m_rotate_gain.setProgress(mChBean.mChGainValue.toFloat())
        m_rotate_num.text = "${mChBean.mChGainValue - 80}dB"
    }

    /**
     *  刷选音量调节滑条UI
     */
    override fun refreshSelSeekBarUI() {
        if (SB_SEL_INDEX == 0) {
            m_seekbar_num.isSelected = true
            m_rotate_num.isSelected = false
            // The knob gets focus only when SB_SEL_INDEX is 1, so only one gain target is
            // highlighted at a time.
            m_rotate_gain.setFocus(false)
        } else {
            m_seekbar_num.isSelected = false
            m_rotate_num.isSelected = true
            m_rotate_gain.setFocus(true)
        }
        // Range and value are always reloaded after a target switch, so the bar never keeps the
        // other channel's position.
        setSeekBarRang()

    }

    private fun setSeekBarRang() {
        if (SB_SEL_INDEX == 1) {
            // Both targets use the same 0..90 range; only the source of the value and the label
            // being updated differ.
            m_seek_bar.setRange(0f, 90f)
            var mChGainValue: Int =
                if (IS_USB) DataManager.getInstance().mInPutListA[16].mChGainValue else DataManager.getInstance().mInPutListA[17].mChGainValue
            m_seek_bar.setProgress(mChGainValue.toFloat(), false)
            m_rotate_num.text = "${mChGainValue - 80}dB"

        } else {
            m_seek_bar.setRange(0f, 90f)
            // The output branch reads mOutPutList.last(), the same entry that onRangeChanged and
            // onStopTrackingTouch write.
            m_seekbar_num.text =
                "${DataManager.getInstance().mOutPutList.last().mChGainValue - 80}dB"
            m_seek_bar.setProgress(
                DataManager.getInstance().mOutPutList.last().mChGainValue.toFloat(),
                false
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_multimedia;
    }

    override fun registerPresenter(): Class<MultimediaPresenter>? {
        return MultimediaPresenter::class.java;
    }
}
