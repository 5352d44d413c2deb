/*
 * Shows eight output slots (OUT1–OUT8) whose codes come from DataManager's mCustomIndexList, and
 * lights each slot whose code is non-zero in its high bits. selAuxChange sets the source code
 * chosen elsewhere. A later click on a slot then assigns that code to the slot, or clears it, and
 * removes the same code from every other slot. dataChange then redraws the list and calls
 * OnChangeListener. The byte built here is what SetCustomTopAdapter.refreshAll decodes, so the two
 * mappings must change together.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.hexToInt

class SetCustomBottomAdapter : RecyclerView.Adapter<SetCustomBottomAdapter.MyViewHolder>() {

    /**
     * Read once at construction and replaced by dataChange. onBindViewHolder indexes it by
     * position, so it must hold at least as many entries as mItemNameList.
     */
    var mDataList = DataManager.getInstance().mCustomIndexList
    var mItemNameList = arrayListOf<String>("OUT1", "OUT2", "OUT3", "OUT4", "OUT5", "OUT6", "OUT7", "OUT8")
    var selArrayList = ArrayList<String>()
    /**
     * Source index set by selAuxChange. The click handler turns it into the byte stored for a
     * slot.
     */
    var mSelMicAndAux = 0
    var OnChangeListener: (() -> Unit)? = null

    class MyViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mBg = holderView.findViewById<LinearLayout>(R.id.output_bottom_bg)
        val mChTitle = holderView.findViewById<TextView>(R.id.output_bottom_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_output_bottom, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (hexToInt(mDataList[position]) shr 5 == 0) {
            holder.mBg.setBackgroundResource(R.mipmap.effector_off)
        } else {
            holder.mBg.setBackgroundResource(R.mipmap.effector_on)
        }
        holder.mChTitle.text = mItemNameList[position]
        holder.itemView.setOnClickListener {
            // Encodes the source index into a group in the high bits and an index in the low bits.
            // For example, 3 gives 0x23 (group 1, index 3, which is MIC4 in the top list), 18
            // gives 0x82 (AUX3) and 26 gives 0x88 (MASTER). Any value above 28 gives 0x00.
            val temp = when (mSelMicAndAux) {
                in 0..15 -> {
                    (mSelMicAndAux or 0x20).toByte()
                }
                in 16..23 -> {
                    ((mSelMicAndAux - 16) or 0x80).toByte()
                }
                24 -> {
                    0x30.toByte()
                }
                25 -> {
                    0x31.toByte()
                }
                26 -> {
                    0x88.toByte()
                }
                27 -> {
                    0xe0.toByte()
                }
                28 -> {
                    0xe1.toByte()
                }
                else -> {
                    0x00.toByte()
                }
            }
            if (mDataList.size - 1 >= 0) {
                for (i in 0..(mDataList.size - 1)) {
                    if (temp == DataManager.getInstance().mCustomIndexList[i] && i != position) {
                        //只要当前选择的在其他地方已经选择了就需要设置成0
                        DataManager.getInstance().mCustomIndexList[i] = 0x00
                    }
                }
            }
            // Clicking a slot that already holds the chosen code turns it off.
            if (mDataList[position] == temp) {
                DataManager.getInstance().mCustomIndexList[position] = 0x00
            } else {
                DataManager.getInstance().mCustomIndexList[position] = temp
            }
            dataChange(DataManager.getInstance().mCustomIndexList)
        }
    }

    override fun getItemCount(): Int {
        return mItemNameList.size
    }

    /**
     * With isSend false the list only redraws and OnChangeListener is not called.
     */
    fun dataChange(byteArray: ByteArray, isSend: Boolean = true) {
        mDataList = byteArray
        notifyDataSetChanged()
        //刷新数据后需要发送数据给设备
        if (isSend) {
            OnChangeListener?.invoke()
        }
    }

    fun selAuxChange(selOutInterfaceAux: Int) {
        mSelMicAndAux = selOutInterfaceAux
    }
}
