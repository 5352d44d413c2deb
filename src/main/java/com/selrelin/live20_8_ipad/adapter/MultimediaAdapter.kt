/*
 * Lists media files in a RecyclerView and highlights the row whose name matches the player's
 * current file name in DataManager. Tapping a row writes that file's getFileName64Bytes value and
 * a play status of 1 into the shared player data. It then sends the media state and rebinds every
 * row. refreshAll reloads the list from DataManager's file array.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.bean.MusicFileData
import com.selrelin.live20_8_ipad.managers.DataManager

class MultimediaAdapter : RecyclerView.Adapter<MultimediaAdapter.MyViewHolder>() {
    var mDataList = ArrayList<MusicFileData>()
    /**
     * Set during binding to the position of the row that matches the playing file, and kept at its
     * last value when no row matches.
     */
    var mSelIndex = 0
    var onChangeItem: (() -> Unit)? = null

    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mName: TextView = holderView.findViewById<TextView>(R.id.title_name)
        val mBg: LinearLayout = holderView.findViewById<LinearLayout>(R.id.item_main_bg)
        val mImage: ImageView = holderView.findViewById<ImageView>(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multimedia, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val curPlayFileName: String = DataManager.getInstance().mPlayerData.getCurPlayFileName()
        if (mDataList.get(position).strName.equals(curPlayFileName)) {
            mSelIndex = position
            holder.mBg.setBackgroundResource(R.color.int_bg_line)
        } else {
            holder.mBg.setBackgroundResource(R.color.transparent)
        }
        holder.mName.text = mDataList.get(position).strName
        holder.itemView.setOnClickListener { view ->
            DataManager.getInstance().mPlayerData.filename = mDataList.get(position).getFileName64Bytes()
            DataManager.getInstance().mPlayerData.playStatue = 1.toByte()
            MsgObj.getInstance().sendMediaStateData()
            // All rows are rebound so the highlight can move, since any row may start or stop
            // matching the current file name.
            notifyDataSetChanged()
        }
    }

    fun refreshAll() {
        mDataList.clear()
        mDataList.addAll(DataManager.getInstance().mArrFile)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }
}
