/*
 * Supplies the input-channel grid for channels 9–16, and it is open so it can be subclassed
 * further. The shared base holds the grid, the faders and the reload path, while this class gives
 * a ManyBChAdapter and DataManager's 9–16 list. A connection success or a fader or channel update
 * reloads every row. Media-progress ticks refresh the meters only while the fragment is shown.
 */
package com.selrelin.live20_8_ipad.view.fragment.inout

import android.os.Bundle

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.adapter.ManyBChAdapter
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import timber.log.Timber

/**
 * @desc 输入通道模式为 9-16的 输入通道Fragment
 */
open class ManyBChFragment : ManyBaseChFragment(),
    ManyBaseChContract.IView {
    init {
        // Swaps in the 9–16 adapter after the base initializer has set its default and before
        // initView binds it.
        mManyChAdapter = ManyBChAdapter()
    }

    override fun getAdapterData(): ArrayList<ChBaseBean> {
        return DataManager.getInstance().getManyCh9_16Data()
    }

    @Subscribe(tags = [Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun connectResultSuccess(byteArray: String) {
        Timber.e("广播——连接成功 $byteArray")
        // Rebuilds the rows from the 9–16 list once the connection is up.
        initData()
    }

    @Subscribe(tags = [Tag("bus_all_fader_gain_updata"), Tag("bus_single_in_ch_update")], thread = EventThread.MAIN_THREAD)
    fun upDataUI(idStr: String) {
        initData()
    }

    @Subscribe(tags = [Tag("bus_media_progress")], thread = EventThread.MAIN_THREAD)
    fun upDateProgress(str: String) {
        // A hidden fragment ignores the tick, so its meters update only while it is shown.
        if (!isHidden) mManyChAdapter.refreshAllLevel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate and unregistered in onDestroy, so a view recreated on the same
        // instance still receives bus events.
        Dispatcher.get().unregister(this)
    }

}
