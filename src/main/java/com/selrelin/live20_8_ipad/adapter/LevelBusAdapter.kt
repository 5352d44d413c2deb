/*
 * Shows 22 output meter bars filled from DataManager.instance.getOutputLevelValue(), with each
 * entry converted by hexToInt and the red line hidden on every bind. Positions 0 to 17 map
 * straight to the array. Positions 18–19 and 20–21 both read array slots 18–19, and mUsbDigiSelect
 * decides which pair is live: 1 lights 18–19, any other value lights 20–21, and the other pair
 * shows zero. Values are read fresh on each bind, so the bars change only when the adapter is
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

class LevelBusAdapter : RecyclerView.Adapter<LevelBusAdapter.MyViewHolder>() {

    var mDataList: ArrayList<Float> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_level_in, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mProBar.setRedLineHide()
        val outputLevelValue = DataManager.instance.getOutputLevelValue()
        when {
            position < 18 -> {
                holder.mProBar.setProgress(outputLevelValue[position].hexToInt())
            }

            position < 20 -> {
                if (DataManager.instance.mSystemData.mUsbDigiSelect.toInt() == 1) {
                    holder.mProBar.setProgress(outputLevelValue[position].hexToInt())
                } else {
                    holder.mProBar.setProgress(0)
                }
            }

            // For example, position 21 reads outputLevelValue[19].
            position < 22 -> {
                if (DataManager.instance.mSystemData.mUsbDigiSelect.toInt() != 1) {
                    holder.mProBar.setProgress(outputLevelValue[position - 2].hexToInt())
                } else {
                    holder.mProBar.setProgress(0)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The count is fixed, so the output array must have at least 20 entries.
        return 22
    }

    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mProBar: VerticalProgressBar = holderView.findViewById(R.id.pro_bar)
    }

}
