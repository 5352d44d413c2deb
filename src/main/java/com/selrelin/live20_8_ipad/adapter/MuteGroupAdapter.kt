package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.ChBaseBean

/**
 * The channels handed in by MuteGroupFragment, each lit while it belongs to the mute group
 * (mChMuteGroup). In edit mode a tap toggles the channel in or out of the group on the shared
 * bean and reports the change; otherwise the grid only shows the group.
 */
class MuteGroupAdapter : RecyclerView.Adapter<MuteGroupAdapter.MyViewHolder>() {

    /**
     * refreshAll swaps in the caller's list itself, so taps change the caller's beans directly.
     */
    var mDataList = ArrayList<ChBaseBean>()
    var mIsEdit = false
    private var mOnDataChangeCall: (() -> Unit)? = null

    class MyViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mBg = holderView.findViewById<LinearLayout>(R.id.output_bottom_bg)
        val mChTitle = holderView.findViewById<TextView>(R.id.output_bottom_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_output_bottom, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = mDataList[position]
        if (bean.mChMuteGroup) {
            holder.mBg.setBackgroundResource(R.mipmap.effector_on)
        } else {
            holder.mBg.setBackgroundResource(R.mipmap.effector_off)
        }
        holder.mChTitle.text = bean.mChTitleName
        // The listener captures this row's bean and position at bind time. A tap flips the bean's
        // flag in place, rebinds that row, then lets the owner act on the changed beans.
        holder.itemView.setOnClickListener {
            // mIsEdit is read at tap time, so changing it needs no rebind.
            if (!mIsEdit) return@setOnClickListener
            bean.mChMuteGroup = !bean.mChMuteGroup
            notifyItemChanged(position)
            mOnDataChangeCall?.invoke()
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun refreshAll(isEdit: Boolean, list: ArrayList<ChBaseBean>) {
        mIsEdit = isEdit
        mDataList = list
        // Every row is rebound because the whole list may differ.
        notifyDataSetChanged()
    }

    fun setOnDataChangeCall(f: () -> Unit) {
        mOnDataChangeCall = f
    }
}
