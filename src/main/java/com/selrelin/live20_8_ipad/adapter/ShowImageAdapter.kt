/*
 * Grid adapter that shows one image per entry of mDataList, treating each Int as a drawable
 * resource id for the row's ImageView. The constructor keeps the caller's list itself, so later
 * changes to it show only after the adapter is notified.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.selrelin.live20_8_ipad.R

class ShowImageAdapter(var mDataList: ArrayList<Int>) : RecyclerView.Adapter<ShowImageAdapter.MyViewHolder>() {

    class MyViewHolder(private val holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mImage = holderView.findViewById<ImageView>(R.id.imgFileIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gridview_item, parent, false))

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mImage.setImageResource(mDataList[position])
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }
}
