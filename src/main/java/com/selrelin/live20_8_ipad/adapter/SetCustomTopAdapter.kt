/*
 * Lists the 29 mixer sources, highlights the one at mSelPosition, and under each source shows the
 * channel label of the output that uses it. refreshAll decodes the per-output code bytes into
 * strValue and redraws the list. A click moves the highlight and reports the new position through
 * ChangeSelPosition.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.extension.gone
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.utils.hexToInt

class SetCustomTopAdapter : RecyclerView.Adapter<SetCustomTopAdapter.MyViewHolder>() {

    var mItemNameList = arrayListOf<String>(
            "MIC1", "MIC2", "MIC3", "MIC4",
            "MIC5", "MIC6", "MIC7", "MIC8",
            "MIC9", "MIC10", "MIC11", "MIC12",
            "MIC13", "MIC14", "MIC15", "MIC16",
            "AUX1", "AUX2", "AUX3", "AUX4",
            "GROUP1", "GROUP2", "GROUP3", "GROUP4",
            "USB", "DIGI", "MASTER", "FX1", "FX2"
    )

    var mSelPosition = 0
    /**
     * Holds one label per source row, indexed like mItemNameList. An empty string hides the label.
     */
    var strValue: Array<String>
    var ChangeSelPosition: ((pos: Int) -> Unit)? = null

    class MyViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mBg = holderView.findViewById<LinearLayout>(R.id.output_main_bg)
        val mChTitle = holderView.findViewById<TextView>(R.id.output_ch_title)
        val mSelName = holderView.findViewById<TextView>(R.id.output_name)
    }

    init {
        strValue = Array(36) { "" }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_output_match, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mSelPosition == position) {
            holder.mBg.setBackgroundResource(R.mipmap.effector_ch_on)
        } else {
            holder.mBg.setBackgroundResource(R.mipmap.effector_ch_off)
        }
        holder.mChTitle.text = mItemNameList[position]
        if (strValue[position].isEmpty()) {
            holder.mSelName.gone()
            holder.mSelName.text = ""
        } else {
            holder.mSelName.visible()
            holder.mSelName.text = strValue[position]
        }
        holder.itemView.setOnClickListener {
            // The full refresh afterwards is needed so the previously highlighted row also redraws
            // as off.
            mSelPosition = position
            ChangeSelPosition?.invoke(mSelPosition)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mItemNameList.size
    }

    /**
     * i counts from 1, so the first byte yields 通道1. Later bytes overwrite earlier ones, so when
     * two outputs carry the same source the higher-numbered channel is shown.
     */
    fun refreshAll(beanList: ByteArray) {
        strValue = Array(36) { "" }

        // the high 3 bits select the source group, the low 5 bits the index within it
        var i = 0
        beanList.forEach {
            i++
            when (hexToInt(it) shr 5) {
                0 -> {
                    //off
                }
                1 -> {
                    // In group 1, values 0–15 map to the MIC rows, 16 to USB (row 24) and 17 to
                    // DIGI (row 25); other values set nothing. For example, a first byte of value
                    // 0x23 gives strValue[3] = 通道1 under MIC4.
                    when (val inputNum = hexToInt(it) and 0x1f) {
                        in 0..15 -> {
                            //MIC1-16
                            strValue[inputNum] = "通道${i}"
                        }
                        16 -> {
                            strValue[24] = "通道${i}"
                        }
                        17 -> {
                            strValue[25] = "通道${i}"
                        }
                    }
                }
                4 -> {
                    val mixInputIndex = hexToInt(it) and 0x1f
                    // In group 4, index 8 is MASTER (row 26) and the others land on AUX or GROUP
                    // rows, so 0x82 gives row 18, which is AUX3.
                    if (mixInputIndex == 8) {
                        strValue[26] = "通道${i}"
                    } else {
                        strValue[mixInputIndex + 16] = "通道${i}"
                    }
                }
                7 -> {
                    // In group 7, indexes 0 and 1 give rows 27 and 28, which are FX1 and FX2.
                    strValue[(hexToInt(it) and 0x1f) + 27] = "通道${i}"
                }
            }
        }
        notifyDataSetChanged()
    }
}
