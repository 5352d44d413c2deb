/*
 * Shows sixteen MIC channel strips, each with a vertical fader and two state buttons, backed by a
 * BusFx whose source_vol and source_state arrays refreshAllData mirrors into mDataList and
 * mBtStateList. Binding draws each row from those lists. A user edit updates the list and writes
 * the same value into the BusFx. If DataManager reports a linked row, the edit copies the value
 * there and redraws that row, then sends the whole BusFx through MsgObj. refreshAllData must run
 * first, because every edit handler returns early while mBean is null.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.BusFx
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

/**
 * Mic VS 的adapter
 */
class VsMicAdapter : RecyclerView.Adapter<VsMicAdapter.MyViewHolder>(){

    /**
     * Set only by refreshAllData; edit handlers write straight into its arrays, so the caller's
     * BusFx is changed in place.
     */
    var mBean:BusFx?=null
    /**
     * Fader value per channel in the seek bar's 0 to 90 range.
     */
    var mDataList = ArrayList<Float>()
    /**
     * Per-channel state 0 to 3: 0 and 2 are pre-fader, 1 and 3 are post-fader, and 2 and 3 draw
     * the channel as on.
     */
    var mBtStateList = ArrayList<Int>()
    /**
     * The row count is fixed rather than taken from the lists, and binding indexes both lists by
     * position, so they need at least this many entries before a bind.
     */
    var mItemNum = 16

    /**
     * Both lists are rebuilt by index over source_vol, and source_state is read at the same
     * indexes, so it must be at least as long; every row is then redrawn.
     */
    fun refreshAllData(bean: BusFx){
        this.mBean = bean
        mDataList.clear()
        mBtStateList.clear()
        for (i in 0 until bean.source_vol.size){
            mDataList.add(bean.source_vol[i].toFloat())
            mBtStateList.add(bean.source_state[i].toInt())
        }
        notifyDataSetChanged()
    }

    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView){
        val mChBg = holderView.findViewById<ConstraintLayout>(R.id.edit_ch_bg)
        val mChName= holderView.findViewById<TextView>(R.id.ch_name)
        val mFaderState= holderView.findViewById<TextView>(R.id.fader_state_bt)
        val mSeekBarNum = holderView.findViewById<TextView>(R.id.seek_bar_num)
        val mSeekBar = holderView.findViewById<VerticalRangeSeekBar>(R.id.gain_seek_bar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_edit_ch, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Even and odd rows alternate background colours.
        if (position % 2 == 0) {
            holder.mChBg.setBackgroundResource(R.color.scenes_title_clo)
        } else {
            holder.mChBg.setBackgroundResource(R.color.scenes_title_2clo)
        }
        holder.mChName.text = "MIC${position + 1}"
        // The 0 to 90 range matches the readout below, which subtracts 80 to give -80 to +10 dB.
        holder.mSeekBar.setRange(0f, 90f)
        holder.mSeekBar.setOnRangeChangedListener(object :OnRangeChangedListener{
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Only a user's drag writes back and sends; setProgress during bind and linked-row
                // rebinds only move the fader.
                if (isFromUser) saveDataAndSend(holder, leftValue, position, true)
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            // Ending a drag saves and sends the final value once more, passing false as the last
            // send argument where drag updates pass true.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val leftValue = view!!.leftSeekBar.progress
                saveDataAndSend(holder, leftValue, position, false)
            }
        })
        // The listener is attached before the progress is set; this call is not from the user, so
        // it sends nothing.
        holder.mSeekBar.setProgress(mDataList[position], false)
        // The value is truncated before the offset, so 50.7 shows as "-30.0 dB" and 90 shows as
        // "10.0 dB".
        holder.mSeekBarNum.text = String.format("%.1f dB", mDataList[position].toInt() - 80f)

        holder.mChName.enableButtonStatic()
        // The name button flips on/off and keeps pre/post: 0 and 2 swap, 1 and 3 swap.
        holder.mChName.setOnClickListener{
            mBean?:return@setOnClickListener
            when (mBtStateList[position]) {
                0 -> {
                    mBtStateList[position] = 2
                }
                1 -> {
                    mBtStateList[position] = 3
                }
                2 -> {
                    mBtStateList[position] = 0
                }
                3 -> {
                    mBtStateList[position] = 1
                }
            }
            mBean!!.source_state[position] = mBtStateList[position].toByte()
            // getLinkChPosition gives -1 when the channel has no partner; otherwise the partner
            // gets the same state, both in the list and in the BusFx, and its row is rebound.
            val linkPosition = DataManager.getInstance().getLinkChPosition(position)
            if (linkPosition != -1) {
                mBtStateList[linkPosition] = mBtStateList[position]
                mBean!!.source_state[linkPosition] = mBtStateList[position].toByte()
                this.notifyItemChanged(linkPosition)
            }
            refreshStateByData(holder, position)
            // State changes send with 3 for the first eight channels and 4 for the rest.
            MsgObj.getInstance().sendFxChByIdData(
                mBean!!,
                if (position < 8) {
                    3
                } else {
                    4
                }
            )
        }

        holder.mFaderState.enableButtonStatic()
        // The fader-state button flips pre/post and keeps on/off: 0 and 1 swap, 2 and 3 swap.
        holder.mFaderState.setOnClickListener{
            mBean?:return@setOnClickListener
            val state = mBtStateList[position]
            if (state == 0) mBtStateList[position] = 1
            else if (state == 1) mBtStateList[position] = 0
            else if (state == 2) mBtStateList[position] = 3
            else if (state == 3) mBtStateList[position] = 2
            mBean!!.source_state[position] = mBtStateList[position].toByte()
            val linkPosition = DataManager.getInstance().getLinkChPosition(position)
            if (linkPosition != -1) {
                mBtStateList[linkPosition] = mBtStateList[position]
                mBean!!.source_state[linkPosition] = mBtStateList[position].toByte()
                this.notifyItemChanged(linkPosition)
            }
            refreshStateByData(holder, position)
            MsgObj.getInstance().sendFxChByIdData(
                mBean!!,
                if (position < 8) {
                    3
                } else {
                    4
                }
            )
        }
        // Applies the stored state on every bind, since reused holders still show the previous
        // row's images.
        refreshStateByData(holder, position)
    }

    /**
     * Drag updates and drag end both come here, and isSt only passes through to the send.
     */
    private fun saveDataAndSend(holder: MyViewHolder, leftValue: Float, position: Int, isSt: Boolean) {
        mBean?:return
        holder.mSeekBarNum.text = String.format("%.1f dB",leftValue.toInt() - 80f)
        mDataList[position] = leftValue
        // The value is truncated to a whole number; 0 to 90 fits a signed Byte without wrapping.
        mBean!!.source_vol[position] = leftValue.toInt().toByte()
        val linkPosition = DataManager.getInstance().getLinkChPosition(position)
        if (linkPosition != -1) {
            mBean!!.source_vol[linkPosition] = leftValue.toInt().toByte()
            mDataList[linkPosition] = leftValue
            this.notifyItemChanged(linkPosition)
        }
        // Volume changes send with 5 for the first eight channels and 6 for the rest.
        MsgObj.getInstance().sendFxChByIdData(
            mBean!!,
            if (position < 8) {
                5
            } else {
                6
            }, isSt
        )
    }

    /**
     * Sets the name and fader-state backgrounds and the pre/post label from the state value.
     */
    private fun refreshStateByData(holder: MyViewHolder, position: Int) {
        val state = mBtStateList[position]
        when (state) {
            0 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_close)
                holder.mFaderState.setBackgroundResource(R.mipmap.vertical_last_close)
                holder.mFaderState.text = getApp().getString(R.string.pre_fader_str)
            }
            1 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_close)
                holder.mFaderState.setBackgroundResource(R.mipmap.vertical_last_close)
                holder.mFaderState.text = getApp().getString(R.string.post_fader_str)
            }
            2 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_open)
                holder.mFaderState.setBackgroundResource(R.mipmap.last_green)
                holder.mFaderState.text = getApp().getString(R.string.pre_fader_str)
            }
            else -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_open)
                holder.mFaderState.setBackgroundResource(R.mipmap.last_orange)
                holder.mFaderState.text = getApp().getString(R.string.post_fader_str)
            }
        }
    }

    /**
     * Returns mItemNum, so the count ignores how many entries refreshAllData loaded.
     */
    override fun getItemCount(): Int {
        return mItemNum
    }
}
