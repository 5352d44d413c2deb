/*
 * Shows input and bus level meters in two grids and lets the user switch the input and output
 * faders between two modes. The two Boolean flags mirror the pre/post bytes in DataManager's
 * system data. initFaderState copies the bytes into the flags, the refresh methods select the
 * paired buttons and write the flags back, and each click then sends through MsgObj. A
 * bus_media_progress event redraws both meter grids, and a system update with id 0x6c re-reads the
 * bytes. Dispatcher registration spans onCreate to onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.LevelBusAdapter
import com.selrelin.live20_8_ipad.adapter.LevelInAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.contract.LevelMeterContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.LevelMeterPresenter
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import mvp.ljb.kt.fragment.BaseMvpFragment

class LevelMeterFragment : BaseMvpFragment<LevelMeterContract.IPresenter>(),
    LevelMeterContract.IView {

    val mLeInAdapter: LevelInAdapter by lazy { LevelInAdapter() }
    val mLevelBusAdapter: LevelBusAdapter by lazy { LevelBusAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_levelmeter
    }

    override fun registerPresenter(): Class<LevelMeterPresenter> {
        return LevelMeterPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    /**
     * True stands for byte 0x00, and each flag decides which button of its pair is selected.
     */
    var mInputFaderTypeFront = true
    var mOutputFaderTypeFront = true

    /**
     * This needs the view to exist, because both refresh methods call requireView. For example, a
     * stored byte of 0x00 gives true and is written back as 0x00. A byte of 0x01, or any other
     * nonzero byte, gives false and is written back as 0x01.
     */
    private fun initFaderState() {
        mInputFaderTypeFront =
            DataManager.getInstance().mSystemData.mInLevelFaderPrePost.toInt() == 0
        mOutputFaderTypeFront =
            DataManager.getInstance().mSystemData.mOutLevelFaderPrePost.toInt() == 0
        refreshInputFaderState()
        refreshOutputFaderState()
    }

    override fun initView() {
        initFaderState()
        val mLeInRecycler: RecyclerView = requireView().findViewById(R.id.le_in_recycler)
        // One row holds up to 20 items here and up to 22 in the bus grid below.
        mLeInRecycler.layoutManager = GridLayoutManager(requireContext(), 20)
        mLeInRecycler.adapter = mLeInAdapter
        val mLeInBusRecycler: RecyclerView = requireView().findViewById(R.id.le_bus_recycler)
        mLeInBusRecycler.layoutManager = GridLayoutManager(requireContext(), 22)
        mLeInBusRecycler.adapter = mLevelBusAdapter

        requireView().findViewById<TextView>(R.id.input_fader_q).setOnClickListener {
            mInputFaderTypeFront = true
            refreshInputFaderState()
            // The flag and the shared byte are both updated before sending, so sendSysLevelFader
            // is called only after DataManager holds the new setting.
            MsgObj.getInstance().sendSysLevelFader()
        }

        requireView().findViewById<TextView>(R.id.input_fader_h).setOnClickListener {
            mInputFaderTypeFront = false
            refreshInputFaderState()
            MsgObj.getInstance().sendSysLevelFader()
        }

        requireView().findViewById<TextView>(R.id.output_fader_q).setOnClickListener {
            mOutputFaderTypeFront = true
            refreshOutputFaderState()
            MsgObj.getInstance().sendSysLevelFader()
        }

        requireView().findViewById<TextView>(R.id.output_fader_h).setOnClickListener {
            mOutputFaderTypeFront = false
            refreshOutputFaderState()
            MsgObj.getInstance().sendSysLevelFader()
        }
    }

    private fun refreshInputFaderState() {
        requireView().findViewById<TextView>(R.id.input_fader_q).isSelected = mInputFaderTypeFront
        requireView().findViewById<TextView>(R.id.input_fader_h).isSelected = !mInputFaderTypeFront
        DataManager.getInstance().mSystemData.mInLevelFaderPrePost =
            if (mInputFaderTypeFront) 0x00.toByte() else 0x01.toByte()
    }

    private fun refreshOutputFaderState() {
        requireView().findViewById<TextView>(R.id.output_fader_q).isSelected =
            mOutputFaderTypeFront
        requireView().findViewById<TextView>(R.id.output_fader_h).isSelected =
            !mOutputFaderTypeFront
        DataManager.getInstance().mSystemData.mOutLevelFaderPrePost =
            if (mOutputFaderTypeFront) 0x00.toByte() else 0x01.toByte()
    }

    /**
     * The payload is ignored, and each progress event redraws every item in both grids.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("bus_media_progress")])
    fun upDateProgress(str: String) {
        mLeInAdapter.notifyDataSetChanged()
        mLevelBusAdapter.notifyDataSetChanged()
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("bus_system_update")]
    )
    fun systemUpDate(dataId: String) {
        // Other ids are ignored, so unrelated system updates leave the fader buttons as they are.
        if (dataId == ByteUtils.byteToHex(0x6c)) {
            initFaderState()
        }
    }
}
