package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R

/**
 * The physical outputs of the 16-byte output config, lit when they carry the target picked in
 * OutPutMatchAdapter (0-3 AUX1-4, 4-11 GROUP1/L..GROUP4/R, 12-13 MASTER L/R). Bytes 0-7 hold the
 * target of OUT1-8 (0x0E = none); byte 8 (DL/DR) and byte 9 (UL/UR) each hold a stereo pair,
 * 0-3 GROUP1-4 and 4 MASTER (5 = none), so they can only carry the L/R targets.
 */
class OutPutBottomAdapter : RecyclerView.Adapter<OutPutBottomAdapter.MyViewHolder>() {

    /**
     * Only bytes 0-9 are shown or edited; bytes 10-15 pass through unchanged.
     */
    var mDataList = ByteArray(16)
    var mItemNameList = arrayListOf("OUT1", "OUT2", "OUT3", "OUT4", "OUT5", "OUT6", "OUT7", "OUT8", "OUT DL/DR", "OUT UL/UR")
    var mSelAux = 0
    var mIsEdit = false
    private var mOnChangeListener: ((data: ByteArray, isSelf: Boolean) -> Unit)? = null

    class MyViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mBg = holderView.findViewById<LinearLayout>(R.id.output_bottom_bg)
        val mChTitle = holderView.findViewById<TextView>(R.id.output_bottom_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_output_bottom, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (isSelOn(position)) {
            holder.mBg.setBackgroundResource(R.mipmap.effector_on)
        } else {
            holder.mBg.setBackgroundResource(R.mipmap.effector_off)
        }
        holder.mChTitle.text = mItemNameList[position]
        holder.itemView.setOnClickListener {
            if (!mIsEdit) return@setOnClickListener
            if (position < 8) {
                // An output carries one target: tapping it gives it the selected target, tapping
                // it again leaves it with none.
                mDataList[position] = if (isSelOn(position)) NO_OUT else mSelAux.toByte()
            } else {
                // The pairs only carry a GROUP or MASTER pair, so AUX targets leave them alone.
                if (mSelAux < 4) return@setOnClickListener
                // (mSelAux - 4) / 2 turns an L/R target into a pair code: 4-5 GROUP1 gives 0, 6-7
                // GROUP2 gives 1, 12-13 MASTER gives 4. L and R of one pair give the same code.
                mDataList[position] = if (isSelOn(position)) NO_PAIR else ((mSelAux - 4) / 2).toByte()
            }
            // Hands on the same array, edited in place, and marks the change as the user's own.
            dataChange(mDataList)
        }
    }

    private fun isSelOn(position: Int): Boolean {
        return if (position < 8) {
            // Targets 0-13 and 0x0E are all below 0x80, so the signed byte compares directly.
            mDataList[position].toInt() == mSelAux
        } else {
            // A pair lights for both the L and the R target of that pair; an AUX target (0-3)
            // never lights a pair.
            mSelAux >= 4 && mDataList[position].toInt() == (mSelAux - 4) / 2
        }
    }

    override fun getItemCount(): Int {
        return mItemNameList.size
    }

    fun setEdit(isEdit: Boolean) {
        mIsEdit = isEdit
    }

    /**
     * The array is shown (and edited) in place. isSelf false lets a caller refresh the display
     * without the listener sending it back toward the device.
     */
    fun dataChange(data: ByteArray, isSelf: Boolean = true) {
        mDataList = data
        notifyDataSetChanged()
        mOnChangeListener?.invoke(mDataList, isSelf)
    }

    /**
     * position is a target index 0-13 as in OutPutMatchAdapter. Any row may light or go dark, so
     * all are rebound.
     */
    fun selAuxChange(position: Int) {
        mSelAux = position
        notifyDataSetChanged()
    }

    fun setOnChangeListener(l: (data: ByteArray, isSelf: Boolean) -> Unit) {
        mOnChangeListener = l
    }

    companion object {
        private const val NO_OUT: Byte = 0x0E
        private const val NO_PAIR: Byte = 0x05
    }
}
