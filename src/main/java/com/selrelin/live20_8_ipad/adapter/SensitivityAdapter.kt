/*
 * Shows one toggle per microphone input, switching each between mic and line mode. mDataList holds
 * one byte per row: 1 shows as mic and any other value as line. refreshAll loads it from
 * DataManager's system data. A click flips the byte, has MsgObj send the sensitivity data, and
 * requests a partial redraw with payload 11101 so that only the button is repainted.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import timber.log.Timber

class SensitivityAdapter:RecyclerView.Adapter<SensitivityAdapter.MyViewHolder>() {
    /**
     * Empty until refreshAll runs, so no rows show before then; the row count follows this array,
     * not the name list.
     */
    var mDataList=ByteArray(0)
    var mItemNameList= arrayListOf(
        "MIC1",
        "MIC2",
        "MIC3",
        "MIC4",
        "MIC5",
        "MIC6",
        "MIC7",
        "MIC8",
        "MIC9",
        "MIC10",
        "MIC11",
        "MIC12",
        "MIC13",
        "MIC14",
        "MIC15",
        "MIC16"
    )
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_sensitivity,parent,false)
        return MyViewHolder(view)

    }
    /**
     * Handles partial redraws. With no payload it falls back to the full bind. An Int payload of
     * 11101 repaints only the mic/line button, leaving the name and click listener as they were
     * bound before. Other payloads change nothing.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position)
        }else{
            if (payloads.size > 0 && payloads.first() is Int) {
                payloads.first().let { Timber.d("更新···局部刷新---${it as? Int}") }
                val p=payloads.first() as? Int
                p?.let {
                    if (it==11101){
                        if (mDataList[position]==1.toByte()){
                            holder.mLineBt.setBackgroundResource(R.mipmap.equalizer_middle_two_open)
                            holder.mLineBt.text=getApp().getString(R.string.mic_str)
                        }else{
                            holder.mLineBt.text=getApp().getString(R.string.line_str)
                            holder.mLineBt.setBackgroundResource(R.mipmap.equalizer_middle_two_close)
                        }
                    }
                }
            }
        }
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mDataList[position]==1.toByte()){
            holder.mLineBt.setBackgroundResource(R.mipmap.equalizer_middle_two_open)
            holder.mLineBt.text=getApp().getString(R.string.mic_str)
        }else{
            holder.mLineBt.text=getApp().getString(R.string.line_str)
            holder.mLineBt.setBackgroundResource(R.mipmap.equalizer_middle_two_close)
        }
        holder.mName.text=mItemNameList[position]
        holder.itemView.setOnClickListener {
            // Only 0 and 1 are flipped; any other value stays as it is, though the send and redraw
            // below still happen.
            if (mDataList[position]==0.toByte()){
                mDataList[position]=1
            }else if (mDataList[position]==1.toByte()){
                mDataList[position]=0
            }
            MsgObj.instance.sendSysSensitivityData()
            notifyItemChanged(position,11101)
        }
    }
    fun refreshAll(){
        mDataList=DataManager.instance.mSystemData.mMicSensi
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return mDataList.size
    }

    class MyViewHolder(holderView:View):RecyclerView.ViewHolder(holderView){
        val mName:TextView=holderView.findViewById(R.id.senist_name)
        val mLineBt:TextView=holderView.findViewById(R.id.sensit_line)
    }
}
