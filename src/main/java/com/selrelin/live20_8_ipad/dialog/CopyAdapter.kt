/*
 * RecyclerView adapter that shows channel name strings as multi-select toggles and records each
 * row's choice in mSelArray, which runs parallel to mDataList. notifyData sets the current index
 * and channel type and rebuilds mSelArray. onBindViewHolder marks the current row as selected and
 * disabled, and clicks on rows flip their selection.
 */
package com.selrelin.live20_8_ipad.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.common.Rx
import java.util.ArrayList

class CopyAdapter: RecyclerView.Adapter<CopyAdapter.MyViewHolder> {

    constructor() : super()
    var mDataList = ArrayList<String>()
    var mChType:CH_TYPE = CH_TYPE. IN_1_8
    //当前点击的index
    var mCurIndex = 0
    /**
     * Holds one entry per row: -1 when the row is unselected, otherwise the channel index, which
     * for GROUP is the position plus 4.
     */
    var mSelArray = ArrayList<Int>()



    /**
     * Swaps in the given list without resizing mSelArray or changing mCurIndex and mChType.
     */
    fun resetData(beanList: ArrayList<String>) {
        mDataList.clear()
        mDataList = beanList
        notifyDataSetChanged()
    }

    /**
     * Copies data into the existing list and fills mSelArray with one -1 per item, so empty data
     * leaves both empty; it does not call notifyDataSetChanged.
     */
    fun notifyData(curIndex:Int,data : ArrayList<String>,chType:CH_TYPE){
        mCurIndex = curIndex
        mChType = chType
        mDataList.clear()
        mDataList.addAll(data)
        mSelArray.clear()
        for (i in 0 .. mDataList.size - 1){
            mSelArray.add(-1)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_copy, parent, false)
        return MyViewHolder(
            itemView
        )
    }

    override fun getItemCount(): Int = mDataList.size

    /**
     * Example: GROUP with mCurIndex 6 makes position 2 selected and disabled, while every other
     * row starts unselected and enabled.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // group indices are offset by 4 relative to the list position
        holder.mName.isSelected = if (mChType == CH_TYPE.GROUP) mCurIndex - 4 == position else position == mCurIndex
        holder.mName.isEnabled = if (mChType == CH_TYPE.GROUP) mCurIndex - 4 != position else mCurIndex != position
        holder.mName.text = mDataList[position]

        // Under GROUP, toggling position 1 on stores 5 in mSelArray, and toggling it off again
        // writes -1.
        Rx.click(holder.mName){
            (holder.mName.isSelected) = !(holder.mName.isSelected)
            mSelArray[position] = if (holder.mName.isSelected){
                if(mChType == CH_TYPE.GROUP) position + 4 else position
            }else{
                -1
            }
        }

    }

    class MyViewHolder : RecyclerView.ViewHolder {
        @BindView(R.id.item_str)
        lateinit var mName: TextView

        constructor( holderView: View) : super(holderView) {
            ButterKnife.bind(this, holderView)
        }

    }
}
