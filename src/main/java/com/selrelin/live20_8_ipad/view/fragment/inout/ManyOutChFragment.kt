/*
 * Shows output channels from getManyOut1_8Data through ManyOutChAdapter and keeps them current
 * with bus events delivered on the main thread. Connect-success and fader or output-channel
 * updates call initData even while the fragment is hidden. Only the progress tick checks isHidden.
 * The bus registration lasts from onCreate to onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment.inout

import android.os.Bundle

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.adapter.ManyOutChAdapter
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import java.util.ArrayList

import timber.log.Timber

class ManyOutChFragment : ManyBaseChFragment(), ManyBaseChContract.IView {

    init {
        // Assigned at construction, so the adapter exists before onCreate registers for events.
        mManyChAdapter = ManyOutChAdapter()
    }

    override fun getAdapterData(): ArrayList<ChBaseBean> {
        return DataManager.instance.getManyOut1_8Data()
    }

    @Subscribe(
        tags = [
            Tag("bus_tcp_connect_success")
        ],
        thread = EventThread.MAIN_THREAD
    )
    fun connectResultSuccess(byteArray: String) {
        Timber.e("广播——连接成功 " + byteArray)
        initData()
    }

    @Subscribe(
        tags = [
            Tag("bus_all_fader_gain_updata"),
            Tag("bus_single_out_ch_updata")
        ],
        thread = EventThread.MAIN_THREAD
    )
    fun upDataUI(
        idStr: String
    ) {
        // There is no isHidden check here and no onHiddenChanged override, so updates are applied
        // at once even while hidden.
        initData()
    }

    @Subscribe(tags = [Tag("bus_media_progress")], thread = EventThread.MAIN_THREAD)
    fun upDateProgress(str:String) {
        if (!isHidden)
            mManyChAdapter.refreshAllLevel()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }


    /**
     * Pairs with the register in onCreate; a view recreated on the same instance still gets bus
     * events.
     */
    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }


}
