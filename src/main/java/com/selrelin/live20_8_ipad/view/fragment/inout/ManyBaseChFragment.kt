/*
 * Abstract base for the channel grid fragments, which lays the channels out in nine columns and
 * leaves each subclass to choose the adapter and the data list. Double-clicks in the adapter are
 * passed out through mListener with the channel type and position. The adapter reports fader drags
 * to this class as its GainSeekBarListener. Each drag or release is forwarded to onSeekBarChange
 * or onSeekBarStop and also sends fader gain data through MsgObj. initData and updateAdapterData
 * replace the whole adapter content with a fresh getAdapterData list.
 */
package com.selrelin.live20_8_ipad.view.fragment.inout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.GainSeekBarListener
import com.selrelin.live20_8_ipad.adapter.MainManyChAdapter
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.presenter.ManyBaseChPresenter

import mvp.ljb.kt.fragment.BaseMvpFragment

/**
 * @desc 多通道Fragment 基础
 */
abstract class ManyBaseChFragment : BaseMvpFragment<ManyBaseChContract.IPresenter>(),
    ManyBaseChContract.IView,
    GainSeekBarListener {

    //  条目双击回调
    var mListener: ((chType: CH_TYPE, chIndex: Int) -> Unit)? = null

    //  滑块在Seek点上滑动的回调
    var onSeekBarChange: ((fragment: ManyBaseChFragment, position: Int, percentage: Float) -> Unit)? =
        null
    /**
     * Called when a fader is released.
     */
    var onSeekBarStop: ((fragment: ManyBaseChFragment, position: Int, percentage: Float) -> Unit)? =
        null
    //  适配器
    protected var mManyChAdapter: MainManyChAdapter = MainManyChAdapter()

    /**抽象方法 获得 Adapter 所需要的数据*/
    abstract fun getAdapterData(): ArrayList<ChBaseBean>

    override fun getLayoutId(): Int = R.layout.fragment_mainmanych

    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.mManyChRecycler).apply {
            // Nine columns per row, so channels 1–9 fill the first row and the tenth starts a new
            // one.
            layoutManager = GridLayoutManager(requireContext(), 9)
            adapter = mManyChAdapter
        }

        // Does nothing when no mListener is set.
        mManyChAdapter.onDoubleClick = { chData, position ->
            mListener?.invoke(chData.mChType, position)
        }
        // Without this, the fader drag and release methods below are never called.
        mManyChAdapter.listener = this
        mManyChAdapter.onAudioStopChange = {
        }
    }

    override fun initData() {
        //  设置 Adapter 数据
        updateAdapterData()
    }

    //  刷新数据
    fun updateAdapterData() {
        // Each call replaces all rows with the list the subclass returns, so a reload shows
        // current DataManager values.
        mManyChAdapter.refreshAllData(getAdapterData())
    }

    override fun registerPresenter(): Class<ManyBaseChPresenter>? = ManyBaseChPresenter::class.java

    /**滑块滑动监听*/
    override fun onSeekBarRangeChanged(position: Int, percentage: Float, chType: CH_TYPE) {
        // LR fader moves skip onSeekBarChange but still send gain data below; the true argument
        // marks the in-drag send.
        if (chType != CH_TYPE.LR) {
            // 滑块滑动时的回调 监听
            onSeekBarChange?.invoke(this, position, percentage)
        }

        //  推子在滑动时发送推子数据
        MsgObj.getInstance().sendFaderGainData(true)
    }
    /**滑块停止滑动监听*/
    override fun onSeekBarRangeStop(position: Int, percentage: Float) {
        // Unlike the drag case, onSeekBarStop fires for every channel type, LR included, before
        // the final send with the default argument.
        onSeekBarStop?.invoke(this, position, percentage)
        //  推子在停止时发送推子数据
        MsgObj.getInstance().sendFaderGainData()
    }
}
