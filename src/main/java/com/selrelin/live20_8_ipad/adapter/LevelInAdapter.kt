/*
 * Shows 20 input meter bars, each filled from the matching entry of
 * DataManager.instance.getInputLevelValue() after hexToInt, with the red line hidden on every
 * bind. Values are read fresh on each bind, so the meters change only when the adapter is
 * notified.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.ui.VerticalProgressBar
import com.selrelin.live20_8_ipad.utils.hexToInt

class LevelInAdapter : RecyclerView.Adapter<LevelInAdapter.MyViewHolder>() {

    var mDataList: ArrayList<Float> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_level_in, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mProBar.setRedLineHide()
        val inputLevelValue = DataManager.instance.getInputLevelValue()
        holder.mProBar.setProgress(inputLevelValue[position].hexToInt())
    }

    override fun getItemCount(): Int {
        // The count is fixed, so the input array must hold at least 20 entries or binding fails
        // with an index error.
        return 20
    }

    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mProBar: VerticalProgressBar = holderView.findViewById(R.id.pro_bar)
    }

}
