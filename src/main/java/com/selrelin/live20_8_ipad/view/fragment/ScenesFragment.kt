/*
 * Shows the scene list in a vertical RecyclerView and offers two buttons: load asks the device,
 * through MsgObj, for the selected scene and shows a loading tip, and save sends the selected
 * scene only after a confirm dialog. Both send the adapter's mCurrentIndex plus one as a byte. The
 * loading tip closes either through a 7-second time-out started by each load click or when a
 * "bus_tcp_connect_success" event arrives. Registration with Dispatcher spans onCreate to
 * onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.ScenesInfoAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.contract.ScenesContract
import com.selrelin.live20_8_ipad.presenter.ScenesPresenter
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import mvp.ljb.kt.fragment.BaseMvpFragment

import timber.log.Timber

/**
 * @desc 场景Fragment
 */
class ScenesFragment : BaseMvpFragment<ScenesContract.IPresenter>(),
    ScenesContract.IView {
    /**
     * Built on first access, then shared by the list and by both button handlers, which read its
     * mCurrentIndex.
     */
    val mScenesAdapter: ScenesInfoAdapter by lazy {
        ScenesInfoAdapter()
    }
    /**
     * Null until the first load click, then built once and reused for every later load.
     */
    var mLoading: QMUITipDialog? = null
    /**
     * Raised by one on each load click, so each time-out can tell whether a newer click came after
     * it.
     */
    var mLoadCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }


    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.scenes_recycler).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter =mScenesAdapter
        }
        requireView().findViewById<TextView>(R.id.load_bt).apply {
            enableButtonStatic()
            clickWithTrigger {
                Timber.d("加载")
                // The scene number is mCurrentIndex plus one, so index 0 is sent as 1; toByte
                // keeps only the low 8 bits, so 128 would become -128.
                MsgObj.getInstance().loadSingleScenes((mScenesAdapter.mCurrentIndex + 1).toByte())
                showLoading()
                // Only the newest load's time-out closes the tip; an earlier load's is stale.
                val load = ++mLoadCount
                //  超时后关闭加载框
                Rx.doIO({
                    // Waits 7000 ms before emitting, which caps how long the tip stays up if no
                    // completion event comes.
                    Thread.sleep(7000L)
                    it.onNext(true)
                }, true).subscribe {
                    // Example: a click at 0 s takes load 1 and a click at 5 s takes load 2; the 7
                    // s time-out sees 1 != 2 and leaves the tip open, while the 12 s one closes
                    // it.
                    if (load == mLoadCount) closeLoading()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.save_bt).apply {
            enableButtonStatic()
            clickWithTrigger {
                showConfirmDialog()
            }
        }
    }

    private fun showLoading() {
        if (mLoading == null) {
            mLoading = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.info_loading))
                .create()
        }
        // Cannot be null here because the branch above assigns it.
        mLoading!!.show()
    }

    private fun closeLoading(){
        // Cancels only a showing tip, so a late time-out after the connect event closed it does
        // nothing.
        if (mLoading?.isShowing == true){
            mLoading?.cancel()
        }
    }

    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.info_overwrite_scene))
            .addAction(getString(R.string.ok_str)) { dialog, index ->
                MsgObj.getInstance().sendSaveScenes((mScenesAdapter.mCurrentIndex + 1).toByte())
                // The save message goes out before the dialog closes, with the same index-plus-one
                // number as load.
                dialog.dismiss()
            }
            .addAction(getString(R.string.cancel_str)) { dialog, index ->
                dialog.dismiss()
            }
            .show()
    }


    override fun getLayoutId(): Int = R.layout.fragment_scenes


    @Subscribe(tags = [Tag("bus_scene_updata")], thread = EventThread.MAIN_THREAD)
    fun upDateScenes(str: String) {
        // Redraws every row after a scene update.
        mScenesAdapter.notifyDataSetChanged()
    }

    @Subscribe(tags = [Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun scenesLoadFinish(byteArray: String) {
        Timber.e("广播——加完成")
        mScenesAdapter.notifyDataSetChanged()
        // Ends the wait before the 7 s time-out; mLoadCount is left as it is, so the pending
        // time-out later finds the tip hidden.
        closeLoading()
    }


    override fun registerPresenter(): Class<ScenesPresenter>? = ScenesPresenter::class.java
}
