/*
 * Shows a customizable set of channels through ManyCustomizeChAdapter, rebuilding its list from
 * the custom index list held by DataManager. Bus events arrive on the main thread, and most
 * handlers do nothing while the fragment is hidden. The full refresh when the fragment becomes
 * visible again catches up on events skipped while it was hidden. Only the connect-success event
 * refreshes even when the fragment is hidden.
 */
package com.selrelin.live20_8_ipad.view.fragment.inout

import android.os.Bundle

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.adapter.ManyCustomizeChAdapter
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import java.util.ArrayList

import timber.log.Timber

class ManyCustomizeChFragment : ManyBaseChFragment(), ManyBaseChContract.IView {

    init {
        // Assigned at construction, before onCreate registers on the bus, so every handler finds
        // an adapter already in place.
        mManyChAdapter = ManyCustomizeChAdapter()
    }

    override fun getAdapterData(): ArrayList<ChBaseBean> {
        // Every fetch passes the current custom index list to upDataDefineLayer before
        // getManyCustomData builds the returned list.
        DataManager.instance.upDataDefineLayer(DataManager.instance.mCustomIndexList)
        return DataManager.instance.getManyCustomData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change from hidden to shown refreshes, which covers the bus events that were
        // skipped while hidden.
        if (!hidden) {
            refreshAllUiAndData()
        }
    }

    fun refreshAllUiAndData() {
        mManyChAdapter.refreshAllUiAndData(getAdapterData())
    }

    @Subscribe(
        tags = [
            Tag("bus_tcp_connect_success")
        ],
        thread = EventThread.MAIN_THREAD
    )
    fun connectResultSuccess(byteArray: String) {
        Timber.e("广播——连接成功 " + byteArray)
        refreshAllUiAndData()
    }

    @Subscribe(
        tags = [
            Tag("bus_receive_define_layer")
        ],
        thread = EventThread.MAIN_THREAD
    )
    fun upDataDefineLayer(idStr: String) {
        // Skipped while hidden, because onHiddenChanged does a full refresh when the fragment is
        // shown again.
        if (!isHidden)
            refreshAllUiAndData()
    }

    @Subscribe(
        tags = [
            Tag("bus_all_fader_gain_updata"),
            Tag("bus_single_in_ch_update"),
            Tag("bus_single_out_ch_updata"),
            Tag("bus_fx_updata")
        ],
        thread = EventThread.MAIN_THREAD
    )
    fun upDataUI(idStr: String) {
        if (!isHidden)
            initData()
    }
    /**
     * Progress ticks refresh only the level display through refreshAllLevel, not the full
     * refreshAllUiAndData.
     */
    @Subscribe(tags = [Tag("bus_media_progress")], thread = EventThread.MAIN_THREAD)
    fun upDateProgress(str: String) {
        if (!isHidden)
            mManyChAdapter.refreshAllLevel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so a view recreated on the same
        // instance stays registered.
        Dispatcher.get().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

}
