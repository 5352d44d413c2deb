/*
 * Lists user manual section titles. The first row acts as a heading, and the other rows report
 * clicks through OnItemClick. The default titles are read from app string resources when the
 * adapter is created, and setDataRefresh replaces them in place and redraws the list.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.utils.enableButtonStatic

class UserManualAdapter : RecyclerView.Adapter<UserManualAdapter.MyViewHolder>() {

    var mDataList = arrayListOf(
            getApp().getString(R.string.general_str),
            getApp().getString(R.string.indroduction_str),
            getApp().getString(R.string.quick_config_str),
            getApp().getString(R.string.typical_connection),
            getApp().getString(R.string.front_panel),
            getApp().getString(R.string.rear_panel),
            getApp().getString(R.string.signal_flow),
            getApp().getString(R.string.specification_str),
            getApp().getString(R.string.dimensions_str)
    )


    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mName = holderView.findViewById<TextView>(R.id.user_manual_title)
    }

    /**
     * Receives the clicked section index, counted without the heading row.
     */
    var OnItemClick: ((pos: Int) -> Unit)? = null

    fun setDataRefresh(data: ArrayList<String>) {
        mDataList.clear()
        mDataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_manual, parent, false))

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mName.text = mDataList[position]
        // Row 0 gets no background, is passed to enableButtonStatic(false) and registers no click.
        if (position == 0) {
            holder.mName.background = null
            holder.mName.enableButtonStatic(false)
        } else {
            holder.mName.setBackgroundResource(R.mipmap.usermanual_off)
            Rx.click(holder.mName) {
                // The index is shifted down by one to skip the heading. The second row therefore
                // reports 0, and the last of the nine default rows reports 7.
                OnItemClick?.invoke(position - 1)
            }
            holder.mName.enableButtonStatic()
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }
}
