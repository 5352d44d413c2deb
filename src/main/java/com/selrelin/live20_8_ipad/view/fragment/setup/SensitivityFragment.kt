/*
 * Shows sensitivity values in a grid of 8 columns whose adapter loads its own data through
 * refreshAll, so the fragment only decides when to reload. Reloads happen when the view is built,
 * on every onStart, on each connection success, and on a system update whose id is the hex of byte
 * 0x48. Registration with Dispatcher lasts from onCreate to onDestroy, which ties the bus handlers
 * to the fragment's lifetime rather than to its view.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.SensitivityAdapter
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class SensitivityFragment : Fragment() {

    private val mSensitivityAdapter: SensitivityAdapter

    @BindView(R.id.sensitivity_recycler)
    lateinit var mSensitivityRe: RecyclerView

    init {
        mSensitivityAdapter = SensitivityAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragment_sensitivity, container, false)
        ButterKnife.bind(this, rootView)
        initView()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Reloads each time the fragment becomes visible again, so values that changed while it
        // was stopped appear.
        mSensitivityAdapter.refreshAll()
    }

    private fun initView() {
        mSensitivityRe.layoutManager = GridLayoutManager(mSensitivityRe.context, 8)
        mSensitivityRe.adapter = mSensitivityAdapter
        mSensitivityAdapter.refreshAll()
    }

    @Subscribe(tags = [Tag("bus_system_update")], thread = EventThread.MAIN_THREAD)
    fun upDataAdapter(dataId: String) {
        // Other update ids are ignored.
        when (dataId) {
            ByteUtils.byteToHex(0x48.toByte()) -> {
                mSensitivityAdapter.refreshAll()
            }
        }
    }

    @Subscribe(tags = [Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun upDataAdapters(str: String) {
        // The string is unused, so every connection success triggers a reload.
        mSensitivityAdapter.refreshAll()
    }
}
