/*
 * Builds a 14-row list of output channels, each showing which inputs are routed to it. refreshAll
 * decodes a routing byte array into one label per row in strValue. onBindViewHolder then shows
 * each row's name, its label when that label is non-empty, and a highlight on the row at
 * mSelPosition. A row click moves mSelPosition, reports it through changeSelPosition and redraws
 * the whole list.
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

class OutPutMatchAdapter:RecyclerView.Adapter<OutPutMatchAdapter.MyViewHolder>(){
    /**
     * 数据
     */
    var mDataList =java.util.ArrayList<Float>()
    /**
     * Index of the highlighted row; starts on the first row.
     */
    var mSelPosition=0
    /**
     * Called with the new row index after each click, before the list is redrawn.
     */
    var changeSelPosition:((position:Int)->Unit)?=null

    var mItemNameList= arrayListOf(//输出匹配
        "AUX1",
        "AUX2",
        "AUX3",
        "AUX4",
        "GROUP1/L",
        "GROUP1/R",
        "GROUP2/L",
        "GROUP2/R",
        "GROUP3/L",
        "GROUP3/R",
        "GROUP4/L",
        "GROUP4/R",
        "MASTER L",
        "MASTER R"
    )
    /**
     * Routing label per row, index-aligned with mItemNameList; an empty string hides that row's
     * label view.
     */
    var strValue= Array(14){""}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_output_match,parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItemNameList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mSelPosition==position){
            holder.mBg.setBackgroundResource(R.mipmap.effector_ch_on)
        }else{
            holder.mBg.setBackgroundResource(R.mipmap.effector_ch_off)
        }
        holder.mChTitle.text=mItemNameList[position]
        if (strValue[position].isEmpty()){
            holder.mSelName.gone()
            holder.mSelName.text=""
        }else{
            holder.mSelName.visible()
            holder.mSelName.text=strValue[position]
        }
        // A full refresh is used so the previously highlighted row also redraws with the off
        // background.
        holder.itemView.setOnClickListener {
            mSelPosition=position
            changeSelPosition?.invoke(mSelPosition)
            notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds every label from scratch on each call. Bytes 0 to 7 each give the row that input
     * num+1 feeds. Byte 8 drives both the DL and DR entries and byte 9 drives both UL and UR, so
     * bytes past index 9 are never read. Several inputs on one row are joined with slashes: if
     * bytes 0 and 1 are both 4, row 4 (GROUP1/L) gets the label "Out 1/2".
     */
    fun refreshAll(byteArray:ByteArray){
        strValue=Array(14){""}
        for (num in 0..11){
            val nIndex=if (8==num||9==num){//数据处理
                8
            }else if (num in 10..11){
                9
            }else{
                num
            }
            val byte=byteArray[nIndex]
            if (8==num){
                // A pair value maps to a GROUP left/right pair of rows: 0 gives rows 4 and 5, and
                // 1 gives rows 6 and 7. Values whose row would be 14 or more are dropped.
                val pos=byte.toInt()*2+4
                if (pos< strValue.size){
                    if (strValue[pos].isEmpty()){
                        strValue[pos]="Out DL"
                    }else{
                        strValue[pos]="${strValue[pos]}/DL"
                    }
                }
            }else if (9==num){
                val pos=byte.toInt()*2+4+1
                if (pos< strValue.size){
                    if (strValue[pos].isEmpty()){
                        strValue[pos]="Out DR"
                    }else{
                        strValue[pos]="${strValue[pos]}/DR"
                    }
                }
            }else if (10==num){
                val pos=byte.toInt()*2+4
                if (pos< strValue.size){
                    if (strValue[pos].isEmpty()){
                        strValue[pos]="Out UL"
                    }else{
                        strValue[pos]="${strValue[pos]}/UL"
                    }
                }
            }else if (11==num){
                val pos=byte.toInt()*2+4+1
                if (pos< strValue.size){
                    if (strValue[pos].isEmpty()){
                        strValue[pos]="Out UR"
                    }else{
                        strValue[pos]="${strValue[pos]}/UR"
                    }
                }
            }else{
                // Here the byte is the row index itself; values of 14 or more are dropped.
                if (byte< strValue.size){
                    if (strValue[byte.toInt()].isEmpty()){
                        strValue[byte.toInt()]="Out ${String.format("%d",num+1)}"
                    }else{
                        strValue[byte.toInt()]="${strValue[byte.toInt()]}/${String.format("%d",num+1)}"
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    class MyViewHolder(holderView:View):RecyclerView.ViewHolder(holderView){
        val mBg:LinearLayout=holderView.findViewById(R.id.output_main_bg)
        val mChTitle:TextView=holderView.findViewById(R.id.output_ch_title)
        val mSelName:TextView=holderView.findViewById(R.id.output_name)
    }

}
