/*
 * Shows each channel's mute-group flag in an eight-column grid and lets the user edit flags one by
 * one, mute all or clear all. refreshBtState is the entry point for each mode: mode 0 only reads
 * the flags, mode 1 sets them all true and mode 2 sets them all false. Each mode hands the
 * resulting ordered channel list to MuteGroupAdapter. Bus events, onStart and the edit button
 * re-read in mode 0, while bulk writes are followed by MsgObj.sendAllMuteGroupData. Both list
 * builders use the same channel order, so reads and writes give the adapter the same sequence.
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
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.MuteGroupAdapter
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.common.Rx.click
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class MuteGroupFragment : Fragment() {

    @BindView(R.id.mg_all_mute)
    lateinit var mAllMuteBt: TextView

    @BindView(R.id.mg_edit)
    lateinit var mEditBt: TextView

    @BindView(R.id.mg_clear)
    lateinit var mClearBt: TextView

    /**
     * Last mode passed to refreshBtState: 0 edit, 1 all mute, 2 clear.
     */
    var mSelState = 0
    /**
     * Created with the fragment, not the view, so the same adapter is reattached if the view is
     * recreated.
     */
    val mMuteGroupAdapter = MuteGroupAdapter()

    @BindView(R.id.mg_top_recycler)
    lateinit var mTopRe: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy, so
        // outUpDataAdapter can fire at any point between these two calls.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mute_group, container, false)
        // Binding must happen before initView, because initView uses the bound views.
        ButterKnife.bind(this, view)
        initView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Re-reads the flags each time the fragment starts, so the grid shows changes made while
        // it was hidden.
        refreshBtState(0)

    }

    private fun initView() {
        mEditBt.enableButtonStatic()
        mEditBt.click { refreshBtState(0) }

        mAllMuteBt.enableButtonStatic()
        mAllMuteBt.click { refreshBtState(1) }

        mClearBt.enableButtonStatic()
        mClearBt.click { showConfirmDialog() }

        // Per-cell edits in the adapter report back through this callback, which calls
        // sendAllMuteGroupData, the same call the bulk writes make.
        mTopRe.layoutManager = GridLayoutManager(mTopRe.context, 8)
        mTopRe.adapter = mMuteGroupAdapter
        mMuteGroupAdapter.setOnDataChangeCall {
            MsgObj.getInstance().sendAllMuteGroupData()
        }

    }

    @Subscribe(
        tags = [Tag("bus_single_out_ch_updata"),
            Tag("bus_single_in_ch_update"),
            Tag("bus_fx_updata"),
            Tag("bus_mute_group"),
            Tag("bus_tcp_connect_success"),
            Tag("bus_ch_int_equalizer_updata")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Any of these channel, fx, mute-group or connection events triggers a re-read in edit mode.
     * The string payload is ignored.
     */
    fun outUpDataAdapter(idStr: String) {
        refreshBtState(0)
    }

    /**
     * Clearing overwrites every flag, so it goes through a confirmation first. Only OK calls
     * refreshBtState(2); cancel just dismisses the dialog.
     */
    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.info_clear_data))
            .addAction(
                getString(R.string.cancel_str)
            ) { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
            .addAction(
                getString(
                    R.string.ok_str
                )
            ) { dialog: QMUIDialog, index: Int ->
                refreshBtState(2)
                dialog.dismiss()
            }
            .show()

    }

    /**
     * The edit button is selected in modes 0 and 2 and deselected in mode 1, and that selected
     * flag is what refreshAll receives. For example, after Mute all the adapter gets false.
     */
    private fun refreshBtState(btState: Int) {
        mSelState = btState
        when (btState) {
            0 -> {//edit
                mEditBt.setSelected(true)
                mAllMuteBt.setSelected(false)
                getAllMuteData {
                    mMuteGroupAdapter.refreshAll(mEditBt.isSelected, it)
                }

            }
            1 -> {//all_mute
                mEditBt.setSelected(false)
                mAllMuteBt.setSelected(true)
                setAllMuteData(true) {
                    mMuteGroupAdapter.refreshAll(mEditBt.isSelected, it)
                }

            }
            2 -> {//clear
                mEditBt.setSelected(true)
                mAllMuteBt.setSelected(false)
                setAllMuteData(false) {
                    mMuteGroupAdapter.refreshAll(mEditBt.isSelected, it)
                }

            }
        }
    }

    /**
     * Writes isAllMute into the channel beans held by DataManager and builds the list in adapter
     * order. Once the list is emitted, it sends the mute-group data and then passes the list to
     * result.
     */
    fun setAllMuteData(isAllMute: Boolean, result: (arrayList: ArrayList<ChBaseBean>) -> Unit) {

        val list = ArrayList<ChBaseBean>()
        Rx.doIO<ArrayList<ChBaseBean>>({
            //in
            val inList = DataManager.getInstance().mInPutListA
            // The range 0..size-3 leaves out the last two inputs; with 10 inputs it covers indices
            // 0..7. At least two inputs are expected, since indices size-1 and size-2 are read
            // below.
            for (i in 0..(inList.size - 3)) {
                inList[i].mChMuteGroup = isAllMute
                list.add(inList[i])
            }
            //out

            val outList = DataManager.getInstance().mOutPutList
            for (i in outList.indices) {
                outList[i].mChMuteGroup = isAllMute
                list.add(outList[i])
            }
            //last two inputs, in reverse order
            inList[inList.size - 1].mChMuteGroup = isAllMute
            list.add(inList[inList.size - 1])
            inList[inList.size - 2].mChMuteGroup = isAllMute
            list.add(inList[inList.size - 2])

            //fx
            val fxList = DataManager.getInstance().mFxList
            for (fx in fxList) {
                fx.mChMuteGroup = isAllMute
                list.add(fx)
            }
            it.onNext(list)
        }, true).subscribe {
            MsgObj.getInstance().sendAllMuteGroupData()
            result.invoke(it)
        }
    }

    /**
     * Uses the same order as setAllMuteData but changes no flags and makes no sendAllMuteGroupData
     * call, so it serves plain refreshes.
     */
    fun getAllMuteData(result: (arrayList: ArrayList<ChBaseBean>) -> Unit) {

        val list = ArrayList<ChBaseBean>()
        Rx.doIO<ArrayList<ChBaseBean>>({
            //in
            val inList = DataManager.getInstance().mInPutListA
            for (i in 0..(inList.size - 3)) {
                list.add(inList[i])
            }

            val outList = DataManager.getInstance().mOutPutList
            for (i in outList.indices) {
                list.add(outList[i])
            }
            //last two inputs, in reverse order
            list.add(inList[inList.size - 1])
            list.add(inList[inList.size - 2])
            //fx
            val fxList = DataManager.getInstance().mFxList
            for (fx in fxList) {
                list.add(fx)
            }
             it.onNext(list)
        }, true).subscribe {
            result.invoke(it)
        }
    }
}
