/*
 * Draws 8 MainTopView progress views from the values in mDataList. refreshData replaces the whole
 * list and redraws every row. refreshSingleData changes one entry and then asks for either a
 * PROGRESS_SEL partial rebind, which calls setProgress with true, or a full rebind, which calls it
 * with false. All binding runs through the payload overload, and mDataList must hold at least 8
 * values before the first bind.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.ui.MainTopView

import timber.log.Timber

class MainTopInChAdapter : RecyclerView.Adapter<MainTopInChAdapter.MyViewHolder>() {

    companion object {
        const val PROGRESS_SEL = 101011
    }

    var mDataList: ArrayList<Float> = arrayListOf()

    fun refreshData(data: ArrayList<Float>) {
        // A list shorter than 8 is ignored and the old data stays; a longer list is copied whole,
        // but only the first 8 values are shown.
        if (data.size < itemCount) return
        mDataList.clear()
        mDataList.addAll(data)
        notifyDataSetChanged()
    }

    fun refreshSingleData(position: Int, data: Float, isSel: Boolean) {
        // position must already exist in mDataList, because an indexed set cannot grow the list.
        mDataList[position] = data
        Timber.d("更新·····$data  $isSel")
        if (isSel) {
            notifyItemChanged(position, PROGRESS_SEL)
        } else {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_top_in_ch, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Binding is done in the payload overload
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            normalBindViewHolder(holder, position)
        } else if (payloads.size > 0 && payloads.first() is Int) {
            Timber.d("更新···局部刷新---${payloads.first() as? Int}")
            // Any other integer payload is logged and nothing else happens.
            if (payloads.first() as? Int == PROGRESS_SEL) {
                holder.mSingleCh.setProgress(mDataList[position], true)
            }
        }
    }

    fun normalBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mSingleCh.setProgress(mDataList[position], false)
    }

    override fun getItemCount(): Int {
        // The count is fixed at 8, whatever the size of mDataList.
        return 8
    }

    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mSingleCh: MainTopView = holderView.findViewById(R.id.single_ch_progress)
    }

}
