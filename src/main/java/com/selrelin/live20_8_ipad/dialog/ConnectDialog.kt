package com.selrelin.live20_8_ipad.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.common.Rx.click
import com.selrelin.live20_8_ipad.comunicate.ConnectWay
import com.selrelin.live20_8_ipad.comunicate.UPnPDiscovery

/**
 * Lists the mixers found by a UDP search (scan button or pull); connect hands the selected mixer
 * to the connect listener, delete removes it from the list. Closing the dialog stops the search.
 */
class ConnectDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    @BindView(R.id.device_recycler)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.ble_pull_refresh)
    lateinit var mPullRefresh: QMUIPullRefreshLayout
    @BindView(R.id.connect_scan)
    lateinit var mScanBt: TextView
    @BindView(R.id.connect_bt)
    lateinit var mConnectBt: TextView
    @BindView(R.id.delete_bt)
    lateinit var mDeleteBt: TextView

    private val mAdapter = ConnectAdapter()
    private lateinit var mDiscovery: UPnPDiscovery
    /**
     * Bound to the main looper, so posted discovery results run on the UI thread whichever thread
     * builds the dialog.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    private var mConnectListener: ((ConnectWay?) -> Unit)? = null

    fun setConnectDeviceListener(l: (ConnectWay?) -> Unit) {
        mConnectListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_connect)
        // Must follow setContentView, since the views are looked up in the content just set; the
        // lateinit fields are unset before this.
        ButterKnife.bind(this)
        initView()
    }

    private fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // onStop stops this search but leaves its listener in place, so a later search adds to the
        // same list.
        mDiscovery = UPnPDiscovery()
        // The listener runs on the search's IO thread; the list is only touched on the main thread.
        mDiscovery.findDeviceListener = { way -> mMainHandler.post { mAdapter.addDeviceBean(way) } }
        mScanBt.click { mDiscovery.search() }
        mPullRefresh.setOnPullListener(object : QMUIPullRefreshLayout.OnPullListener {
            override fun onMoveTarget(offset: Int) {}

            override fun onMoveRefreshView(offset: Int) {}

            override fun onRefresh() {
                mDiscovery.search()
                // The pull indicator closes at once; devices keep arriving through the listener as
                // they are found.
                mPullRefresh.finishRefresh()
            }
        })
        mConnectBt.click {
            // With nothing selected, the connect listener is not called.
            val way = mAdapter.getCurrentSelDeviceBean() ?: return@click
            mConnectListener?.invoke(way)
        }
        mDeleteBt.click { mAdapter.deleteSelIndex() }
    }

    override fun onStop() {
        super.onStop()
        // onStop only follows onCreate, so the discovery exists here.
        mDiscovery.stopSearch()
    }
}
