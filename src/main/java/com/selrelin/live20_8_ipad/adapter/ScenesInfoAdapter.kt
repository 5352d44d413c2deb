/*
 * Lists the scenes held in DataManager's shared scene list, showing a 1-based number, a name and a
 * time on each row and marking one selected row. The selection lives only in mCurrentIndex; a
 * click moves it and redraws just the old and new rows.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.extension.gone
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.managers.DataManager

class ScenesInfoAdapter: RecyclerView.Adapter<ScenesInfoAdapter.MyViewHolder>() {
    /**
     * Row index of the marked scene; defaults to the first row.
     */
    var mCurrentIndex=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_scenes_info,parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return DataManager.instance.mSceneList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data= DataManager.instance.mSceneList[position]
        holder.mNum.text="${position+1}"
        holder.mName.text=data.strName
        // The stored time is a byte array, turned into text by the shared transform helper over
        // its full length.
        holder.mTime.text= DataManager.mTransform.ByteArraytoString(data.time,data.time.size)
        if (mCurrentIndex==position){
            holder.mSelView.visible()
        }else{
            holder.mSelView.gone()
        }
        holder.itemView.setOnClickListener {
            // Clicking the row that is already marked does nothing.
            if (mCurrentIndex!=position){
                notifyItemChanged(mCurrentIndex)
                mCurrentIndex=position
                notifyItemChanged(mCurrentIndex)
            }
        }
    }

    class  MyViewHolder(holderView: View):RecyclerView.ViewHolder(holderView){
        val mNum:TextView=holderView.findViewById(R.id.scenes_num)
        val mName:TextView=holderView.findViewById(R.id.scenes_model_name)
        val mTime:TextView=holderView.findViewById(R.id.scenes_model_time)
        val mSelView:View=holderView.findViewById(R.id.sel_image)
    }
}
