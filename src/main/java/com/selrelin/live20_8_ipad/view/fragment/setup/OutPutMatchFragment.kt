/*
 * Shows and edits a 16-byte output mapping in two grids of 8 columns: the bottom grid edits the
 * bytes and the top grid mirrors whatever the bottom one reports. mSelIndex picks between a fixed
 * default table, shown read-only, and an editable custom table. The custom and default buttons
 * only switch tables. The clear button resets the custom table after a confirm dialog. Each change
 * the bottom adapter flags with isSelf is copied into DataManager's mOutConfig and sent through
 * MsgObj. Bus events for a system update and for a connection success reload the bottom grid from
 * mOutConfig and select custom.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.toast
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.OutPutBottomAdapter
import com.selrelin.live20_8_ipad.adapter.OutPutMatchAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import timber.log.Timber

class OutPutMatchFragment : Fragment() {

    /**
     * Table shown, with editing off, while the default button is selected; its 16 entries match
     * the 16-byte copies made elsewhere in this class.
     */
    var DEFAULT_OUT_MATCH = byteArrayOf(0x00, 0x01, 0x04, 0x05, 0x06, 0x07, 0x0c, 0x0d, 0x00, 0x04, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05)

    /**
     * Starts as zeros and is filled from mOutConfig on connection success and from user edits made
     * while custom is selected; the clear dialog replaces it with a new array.
     */
    var CUSTOM_OUT_MATCH = ByteArray(16)

    @BindView(R.id.output_top_recycler)
    lateinit var mTopRe: RecyclerView

    @BindView(R.id.output_bottom_recycler)
    lateinit var mBottomRe: RecyclerView

    @BindView(R.id.output_custom)
    lateinit var mCustomBt: TextView

    @BindView(R.id.output_default)
    lateinit var mDefaultBt: TextView

    @BindView(R.id.output_clear)
    lateinit var mClearBt: TextView


    val mTopAdapter: OutPutMatchAdapter
    val mBottomAdapter: OutPutBottomAdapter
    /**
     * 0 selects the default table and 1 the custom one; starting at 1 makes the first view open on
     * custom with editing on.
     */
    var mSelIndex: Int = 1


    init {
        mTopAdapter = OutPutMatchAdapter()
        mBottomAdapter = OutPutBottomAdapter()
        mSelIndex = 1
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
        var rootView = inflater.inflate(R.layout.fragment_output_match, container, false)
        ButterKnife.bind(this, rootView)
        initView()
        return rootView
    }

    /**
     * 按钮刷新
     */
    fun refreshBtState() {
        // The selected flag drives the button look, and initView reads it back from the custom
        // button to set the edit mode.
        mDefaultBt.setSelected(mSelIndex == 0)
        mCustomBt.setSelected(mSelIndex == 1)
    }

    private fun initView() {
        refreshBtState()
        // Must come after refreshBtState, because the edit mode is taken from the custom button's
        // selected state.
        mBottomAdapter.setEdit(mCustomBt.isSelected)
        mCustomBt.enableButtonStatic()
        Rx.click(mCustomBt) {
            mSelIndex = 1
            refreshBtState()
            mBottomAdapter.setEdit(true)
            mBottomAdapter.dataChange(CUSTOM_OUT_MATCH)
        }
        mDefaultBt.enableButtonStatic()
        Rx.click(mDefaultBt) {
            mSelIndex = 0
            refreshBtState()
            mBottomAdapter.setEdit(false)
            mBottomAdapter.dataChange(DEFAULT_OUT_MATCH)
        }
        mClearBt.enableButtonStatic()
        Rx.click(mClearBt) {
            // Clearing applies only to the custom table; while default is selected it only shows a
            // toast.
            if (mSelIndex == 1) {
                showConfirmDialog()
            } else {
                mClearBt.toast("清楚无效")
            }
        }
        mTopRe.layoutManager = GridLayoutManager(mTopRe.context, 8)
        mTopRe.adapter = mTopAdapter
        // A cell picked in the top grid is passed to the bottom adapter's selAuxChange.
        mTopAdapter.changeSelPosition = {
            mBottomAdapter.selAuxChange(it)
        }
        // Every reported change refreshes the top grid, but only changes flagged isSelf are saved
        // and sent; each copy takes 16 bytes, so data shorter than that makes arraycopy throw.
        mBottomAdapter.setOnChangeListener { data: ByteArray, isSelf: Boolean ->
            mTopAdapter.refreshAll(data)
            if (isSelf) {
                // 自己设定赋值保存
                if (mSelIndex == 1) {
                    // The custom table keeps a user edit only while custom is selected, but
                    // mOutConfig and the send always get it.
                    System.arraycopy(data, 0, CUSTOM_OUT_MATCH, 0, 16)
                }
                System.arraycopy(data, 0, DataManager.getInstance().mSystemData.mOutConfig, 0, 16)
                // 发送数据
                MsgObj.getInstance().sendSysOutConfig(data)
            }
        }
        mBottomRe.layoutManager = GridLayoutManager(mBottomRe.context, 8)
        mBottomRe.adapter = mBottomAdapter
        // 显示设备当前的输出配置
        mBottomAdapter.dataChange(DataManager.getInstance().mSystemData.mOutConfig)
    }

    @Subscribe(tags = [Tag("bus_system_update")], thread = EventThread.MAIN_THREAD)
    fun upDataOutConfig(strId: String) {
        // Only an id equal to the hex of byte 0x38 is handled, and mOutConfig is shown without
        // being copied into CUSTOM_OUT_MATCH.
        if (strId == ByteUtils.byteToHex(0x38.toByte())) {
            mSelIndex = 1
            refreshBtState()
            mBottomAdapter.dataChange(DataManager.getInstance().mSystemData.mOutConfig, false)
        }
    }

    @Subscribe(tags = [Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun connectResultSuccess(byteArray: String) {
        Timber.e("广播——连接成功 $byteArray")
        mSelIndex = 1
        refreshBtState()
        // The custom table is seeded from the device config so that the custom button shows it
        // later; the event string is only logged.
        System.arraycopy(DataManager.getInstance().mSystemData.mOutConfig, 0, CUSTOM_OUT_MATCH, 0, 16)
        mBottomAdapter.dataChange(CUSTOM_OUT_MATCH, false)
    }

    /**
     * 弹出 清空 提示框
     */
    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.info_clear_data))
            .addAction(getString(R.string.cancel_str)) { dialog, index -> dialog.dismiss() }
            .addAction(getString(R.string.ok_str)) { dialog, index ->
                CUSTOM_OUT_MATCH = byteArrayOf(0x0E, 0x0E, 0x0E, 0x0E, 0x0E, 0x0E, 0x0E, 0x0E, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05)
                dialog.dismiss()
                mBottomAdapter.dataChange(CUSTOM_OUT_MATCH)
            }
            .show()
    }
}
