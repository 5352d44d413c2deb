/*
 * Runs a graphic-EQ screen: a horizontal list of bands from GeqChAdapter and one vertical seek bar
 * that edits either the master output gain or the band picked in the list. mSeekbarType decides
 * which, and it is reset to master mode on start, on visibility change and on each bus notice.
 * Seek bar moves write into DataManager and are sent through MsgObj. Bypass and reset act on every
 * entry of mGeq[0] and then resend the whole EQ set. The fragment is on the Dispatcher bus from
 * onCreate until onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.GeqChAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class GeqFragment : Fragment() {

    lateinit var mGeqChAdapter: GeqChAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    /**
     * The string argument is not used; a post on either tag just triggers a full refresh.
     */
    @Subscribe(tags = [Tag("bus_geq"), Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun upDataGeqNotice(strId: String) {
        refreshViewData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_geq, container, false)
        ButterKnife.bind(this, view)
        // The adapter must exist before initView, which attaches it to the list and sets its
        // callbacks.
        mGeqChAdapter = GeqChAdapter()
        initView()
        return view
    }

    @BindView(R.id.geq_left_indicator)
    lateinit var mLeft: TextView

    @BindView(R.id.geq_right_indicator)
    lateinit var mRight: TextView

    @BindView(R.id.seek_bar)
    lateinit var mSeekBar: VerticalRangeSeekBar

    @BindView(R.id.nun)
    lateinit var mSeekBarNun: TextView

    @BindView(R.id.geq_bypass_bt)
    lateinit var mByPassBt: TextView

    @BindView(R.id.geq_reset_bt)
    lateinit var mResetBt: TextView

    @BindView(R.id.geq_recycler)
    lateinit var mGeqRecycler: RecyclerView

    /**
     * -1 means the seek bar edits master gain; any other value is the adapter position of the
     * selected band.
     */
    var mSeekbarType = -1

    override fun onStart() {
        super.onStart()
        refreshViewData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshViewData()
    }

    /**
     * After any refresh the seek bar shows master gain and no band is selected.
     */
    private fun refreshViewData() {
        mSeekbarType = -1
        upDateSeekBarParam()
        mGeqChAdapter.notifyDataSetChanged()
    }


    /**
     * Master mode uses range 0..90, and the label shows the stored value minus 80, so a stored 80
     * reads "0dB" and 90 reads "10dB". Band mode uses range 0..40 and moves the thumb only when a
     * progress is passed in.
     */
    fun upDateSeekBarParam(progress: Float? = null) {
        if (mSeekbarType == -1) {
            mSeekBar.setRange(0f, 90f)
            mSeekBarNun.isSelected = true
            // -1 clears the band highlight in the adapter.
            mGeqChAdapter.mIndexSel = -1 //设置默认值
            mGeqChAdapter.notifyDataSetChanged()
            // The master gain is kept on the last entry of mOutPutList.
            val globalMasterLevel = DataManager.getInstance().mOutPutList.last().mChGainValue
            mSeekBarNun.text = "${globalMasterLevel - 80}dB"

            mSeekBar.setProgress(globalMasterLevel.toFloat(), false)
        } else {

            mSeekBarNun.isSelected = false
            mSeekBar.setRange(0f, 40f)
            progress?.apply { mSeekBar.setProgress(progress, false) }
        }
    }

    fun initView() {

        mGeqRecycler.layoutManager = LinearLayoutManager(mGeqRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        mGeqRecycler.adapter = mGeqChAdapter
        mGeqRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val extentX = recyclerView.computeHorizontalScrollExtent()
                val rangeX = recyclerView.computeHorizontalScrollRange()
                // This is the share of the scrollable distance already scrolled: offset 300, range
                // 1000 and extent 400 give 0.5, the start gives 0 and the end gives 1.
                val tempProgress: Float = offsetX * 1.0f / (rangeX - extentX)
                setIndicatorState(tempProgress)
            }
        })

        //BYPASS处理
        mByPassBt.enableButtonStatic(false)
        Rx.click(mByPassBt) {
            when (it.isSelected) {
                true -> it.isSelected = false
                false -> it.isSelected = true
            }

            // The button's new state is copied to every band, and then all EQ data is sent in one
            // go.
            DataManager.getInstance().mGeq[0].forEach { b -> b.setByPass(it.isSelected) }
            mGeqChAdapter.notifyDataSetChanged()
            MsgObj.getInstance().sendGeqAllData()
        }


        mResetBt.enableButtonStatic(false)
        Rx.click(mResetBt) {
            showConfirmDialog()
        }

        // Tapping the value label returns the seek bar to master mode.
        mSeekBarNun.setOnClickListener {
            mSeekbarType = -1
            upDateSeekBarParam()

        }

        mSeekBar.isRestore = false
        mSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                when (mSeekbarType) {
                    -1 -> {
                        // While the thumb is dragging, values are sent with the delay flag set.
                        sendLRGainData(leftValue, true)
                    }
                    else -> {
                        mGeqChAdapter.notifyProgress(mSeekbarType, leftValue)
                        MsgObj.getInstance().sendGeqByIdNumData(mSeekbarType, true)
                    }
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            // When the drag ends, the final left-thumb value is stored and sent once more without
            // the delay flag, so the last position always goes out.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                val progress = view.leftSeekBar.progress
                when (mSeekbarType) {
                    -1 -> {
                        sendLRGainData(progress, false)
                    }
                    else -> {
                        mGeqChAdapter.notifyProgress(mSeekbarType, progress)
                        MsgObj.getInstance().sendGeqByIdNumData(mSeekbarType)
                    }
                }
            }
        })

        mGeqChAdapter.onValueChange = {
            if (mByPassBt.isSelected && it != 200) {
                mByPassBt.isSelected = false
            }
            if (mSeekbarType != -1) {
                // Adapter values are ten times the seek bar scale, so 250 puts the thumb at 25 on
                // the 0..40 range.
                mSeekBar.setProgress(it / 10f, false)
            }

        }

        // Picking a band switches the seek bar to that band and loads its progress.
        mGeqChAdapter.onChangeSel = { position, progress ->
            mSeekbarType = position
            upDateSeekBarParam(progress)
        }
    }

    fun sendLRGainData(leftValue: Float, useDelay: Boolean) {
        // The gain is stored as a truncated Int, so 42.7 becomes 42 and the label reads "-38 db".
        DataManager.getInstance().mOutPutList.last().mChGainValue = leftValue.toInt()
        mSeekBarNun.text = "${leftValue.toInt() - 80} db"
        MsgObj.getInstance().sendSingleChIdOneData(DataManager.getInstance().mOutPutList.last(), useDelay)
    }

    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(context)
                .setMessage("是否要恢复初始值?")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()

                }
                .addAction("确定") { dialog, _ ->
                    if (mByPassBt.isSelected) {
                        mByPassBt.isSelected = false
                    }

                    DataManager.getInstance().mGeq[0].forEach { g -> g.resetData() }
                    mGeqChAdapter.notifyDataSetChanged()
                    MsgObj.getInstance().sendGeqAllData()
                    dialog.dismiss()

                }
                .show()
    }

    fun setIndicatorState(progress: Float) {
        // The compare is exact, so the left arrow hides only at the very start and the right arrow
        // only at the very end; both show in between.
        when (progress) {
            0f -> {
                mLeft.invisible()
                mRight.visible()
            }

            1f -> {
                mLeft.visible()
                mRight.invisible()
            }

            else -> {
                mLeft.visible()
                mRight.visible()
            }

        }
    }
}
