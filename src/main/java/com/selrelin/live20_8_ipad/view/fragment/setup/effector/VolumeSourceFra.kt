package com.selrelin.live20_8_ipad.view.fragment.setup.effector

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
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.VsMicAdapter
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * Volume source page of one effect: the send of each input (MIC1-16) to the FX bus mCh (0 = FX1,
 * 1 = FX2), edited in place on that bus's source_state / source_vol by VsMicAdapter.
 */
class VolumeSourceFra : Fragment() {

    @BindView(R.id.vs_recycler)
    lateinit var mVsRecycler: RecyclerView

    @BindView(R.id.vs_clear)
    lateinit var mVsClear: TextView

    /**
     * Index in DataManager's mFxList. A plain field, so hosts can both assign it and call setMCh;
     * the page reads it when it starts.
     */
    @JvmField
    var mCh = 0

    /**
     * The adapter outlives the view, so initData can run whenever a host asks for it.
     */
    private val mVsMicAdapter = VsMicAdapter()

    /**
     * Gets the horizontal scroll position of the list: 0 at the far left, 1 at the far right,
     * anything else (also NaN when every row fits) in between.
     */
    private var mOnIndicatorListener: ((Float) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_volume_source, container, false)
        // Binds before initView, which uses the bound views.
        ButterKnife.bind(this, view)
        initView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Reloaded on every start, so values changed elsewhere, or an mCh set while hidden,
        // appear.
        initData()
    }

    fun setMCh(ch: Int) {
        mCh = ch
    }

    fun setOnIndicatorListener(listener: (Float) -> Unit) {
        mOnIndicatorListener = listener
    }

    /**
     * Shows the sends of FX bus mCh as they are in the model.
     */
    fun initData() {
        // An mCh outside mFxList's range throws here.
        mVsMicAdapter.refreshAllData(DataManager.instance.mFxList[mCh])
    }

    private fun initView() {
        mVsRecycler.layoutManager = LinearLayoutManager(mVsRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        mVsRecycler.adapter = mVsMicAdapter
        mVsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val extentX = recyclerView.computeHorizontalScrollExtent()
                val rangeX = recyclerView.computeHorizontalScrollRange()
                // Example: offset 300, range 1300 and extent 700 give 300 / (1300 - 700) = 0.5.
                mOnIndicatorListener?.invoke(offsetX * 1.0f / (rangeX - extentX))
            }
        })

        mVsClear.enableButtonStatic()
        Rx.click(mVsClear) {
            showConfirmDialog()
        }
    }

    /**
     * On OK every input's send to this FX bus is turned off and set to the bottom of the fader,
     * and both halves of the state and the volume sections are sent.
     */
    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setMessage(getString(R.string.info_clear_data))
            .addAction(getString(R.string.cancel_str)) { dialog, index -> dialog.dismiss() }
            .addAction(getString(R.string.ok_str)) { dialog, index ->
                dialog.dismiss()
                val bean = DataManager.instance.mFxList[mCh]
                bean.clearSourceStateVol()
                // Ids 3 to 6 are four messages, covering both halves of the state and the volume
                // sections that clearSourceStateVol changed.
                for (id in 3..6) {
                    MsgObj.instance.sendFxChByIdData(bean, id)
                }
                // Redraws the faders from the cleared bean.
                initData()
            }
            .show()
    }
}
