/*
 * RecyclerView adapter that lists ConnectWay entries by device type and tracks at most one
 * selected row in mIndexSel. Tapping a row stores its position and triggers a full rebind. During
 * that rebind the selected row turns yellow and selListener receives its mIp. addDeviceBean,
 * deleteSelIndex and resetData change the list and call notifyDataSetChanged, and
 * getCurrentSelDeviceBean reads the selection back.
 */
package com.selrelin.live20_8_ipad.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.comunicate.ConnectWay
import java.util.ArrayList

class ConnectAdapter : RecyclerView.Adapter<ConnectAdapter.MyViewHolder> {
    constructor() : super()

    var mDataList = ArrayList<ConnectWay>()
    /**
     * Selected row position, or -1 for none; it is reset to -1 when the list is replaced or the
     * selected entry is removed.
     */
    var mIndexSel = -1

    var selListener: ((String) -> Unit)? = null

    /**
     * Skips the bean when an entry with the same mPort and mIp is already listed, so duplicates
     * are dropped without notice.
     */
    fun addDeviceBean(bean: ConnectWay) {
        for (item in mDataList) {
            if (item.mPort == bean.mPort && item.mIp == bean.mIp) {
                return
            }
        }
        mDataList.add(bean)
        notifyDataSetChanged()
    }

    fun deleteSelIndex() {
        if (mIndexSel == -1) {
            return
        }
        if (mIndexSel >= mDataList.size) {
            return
        }
        mDataList.removeAt(mIndexSel)
        mIndexSel = -1
        notifyDataSetChanged()
    }

    /**
     * Keeps beanList itself as the backing list rather than copying its items, and clears the
     * selection.
     */
    fun resetData(beanList: ArrayList<ConnectWay>) {
        mDataList.clear()
        mIndexSel = -1
        mDataList = beanList
        notifyDataSetChanged()
    }

    fun getCurrentSelDeviceBean(): ConnectWay? {
        if (mIndexSel == -1) {
            return null
        }
        return mDataList.get(mIndexSel)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_connect_sel, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int = mDataList.size

    /**
     * The listener fires on every bind of the selected row, so each later notifyDataSetChanged
     * sends the same IP again.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mName.text = mDataList.get(position).mDeviceType.toString()
        if (mIndexSel == position) {
            holder.mName.setTextColor(
                ContextCompat.getColor(
                    this.getApp(),
                    R.color.yellow
                )
            )
            selListener?.invoke(mDataList.get(position).mIp)
        } else {
            holder.mName.setTextColor(
                ContextCompat.getColor(
                    this.getApp(),
                    R.color.white
                )
            )
        }

        // Example: tapping row 1 of two sets mIndexSel to 1, and the full rebind paints row 0
        // white and row 1 yellow.
        holder.itemView.setOnClickListener {

            mIndexSel = position
            notifyDataSetChanged()
        }
    }


    class MyViewHolder : RecyclerView.ViewHolder {
        @BindView(R.id.item_group_list)
        lateinit var mName: TextView

        constructor(holderView: View) : super(holderView) {
            ButterKnife.bind(this, holderView)
        }

    }


}
