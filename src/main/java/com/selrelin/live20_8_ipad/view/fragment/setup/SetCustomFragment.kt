/*
 * Shows the customize layer as two eight-column grids, both fed from DataManager's
 * mCustomIndexList. Picking a cell in the top grid forwards its value to the bottom grid through
 * selAuxChange. A change made in the bottom grid refreshes the top grid, rebuilds DataManager's
 * custom channel list and sends the layer through MsgObj. Bus events for a received layer or a new
 * TCP connection reload both grids from the same list, and the clear button zeroes every entry
 * after the user confirms.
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
import com.selrelin.live20_8_ipad.adapter.SetCustomBottomAdapter
import com.selrelin.live20_8_ipad.adapter.SetCustomTopAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

@Suppress("UNCHECKED_CAST")
class SetCustomFragment : Fragment() {
    /**
     * Both adapters are created with the fragment, so receiveCustomLayer can refresh them even if
     * a bus event arrives before onCreateView has bound any views.
     */
    val mTopAdapter: SetCustomTopAdapter = SetCustomTopAdapter()
    val mBottomAdapter: SetCustomBottomAdapter = SetCustomBottomAdapter()

    @BindView(R.id.custom_top_recycler)
    lateinit var mTopRe: RecyclerView

    @BindView(R.id.custom_bottom_recycler)
    lateinit var mBottomRe: RecyclerView

    @BindView(R.id.custom_default)
    lateinit var mDefaultBt: TextView

    @BindView(R.id.custom_clear)
    lateinit var mClearBt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and removal in onDestroy, so bus events reach this
        // fragment for its whole lifetime, including times when no view exists.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("bus_receive_define_layer"), Tag("bus_tcp_connect_success")]
    )
    /**
     * The string payload is ignored; either tag only triggers a reload of both grids from the
     * current mCustomIndexList.
     */
    fun receiveCustomLayer(str: String) {
        mBottomAdapter.dataChange(DataManager.getInstance().mCustomIndexList, false)
        mTopAdapter.refreshAll(DataManager.getInstance().mCustomIndexList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_set_custom, container, false)
        // Binding must run before initView, because initView reads the lateinit views and would
        // throw if they were still unset.
        ButterKnife.bind(this, rootView)
        initView()
        return rootView
    }

    private fun initView() {
        mDefaultBt.isSelected = true
        mDefaultBt.enableButtonStatic()
        Rx.click(mDefaultBt) {

        }

        mClearBt.enableButtonStatic()
        Rx.click(mClearBt) {
            this.showConfirmDialog()
        }
        mTopRe.layoutManager = GridLayoutManager(mTopRe.context, 8)
        mTopRe.adapter = mTopAdapter
        // Selecting a cell in the top grid passes the callback's value on to the bottom adapter's
        // selAuxChange, which keeps the two grids linked.
        mTopAdapter.ChangeSelPosition = {
            mBottomAdapter.selAuxChange(it)
        }
        //select change
        mBottomAdapter.OnChangeListener = {
            mTopAdapter.refreshAll(DataManager.getInstance().mCustomIndexList)
            DataManager.getInstance().refreshCustomChList()
            MsgObj.getInstance().sendCustomLayerData()
        }
        mBottomRe.layoutManager = GridLayoutManager(mBottomRe.context, 8)
        mBottomRe.adapter = mBottomAdapter
        mBottomAdapter.dataChange(DataManager.getInstance().mCustomIndexList)

    }

    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.info_clear_data))
            .addAction(
                getString(R.string.cancel_str)
            ){ dialog, _ ->
                dialog.dismiss()
            }
            .addAction(
                getString(R.string.ok_str)
            ){ dialog, _ ->
                repeat(DataManager.getInstance().mCustomIndexList.size) {
                    // Each entry is zeroed in place, so the list keeps its size; for example, a
                    // list of 16 becomes 16 zeros before the bottom grid is reloaded from it.
                    DataManager.getInstance().mCustomIndexList[it] = 0
                }
                dialog.dismiss()
                mBottomAdapter.dataChange(DataManager.getInstance().mCustomIndexList)
            }.show()
    }
}
