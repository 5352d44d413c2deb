/*
 * Shows one vertical fader for each label in mItemNameList and keeps it in step with the level
 * stored in DataManager.instance.mGeq[0] at the same position. Levels are stored in tenths, the
 * fader runs 0 to 40 and the number shown subtracts 20. The selected row is tracked in mIndexSel:
 * a click or a touch on a fader moves it and redraws the old and new rows with the REFRESH_SEL
 * payload, and a selected row reports its level through onChangeSel when bound. Dragging writes
 * through sendGeqData, while notifyProgress lets outside code set a level and refresh only that
 * fader.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.extension.app
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class GeqChAdapter : RecyclerView.Adapter<GeqChAdapter.MyViewHolder>() {

    companion object {
        /**
         * Payload tokens read by the payload overload of onBindViewHolder to redraw only part of a
         * row.
         */
        val REFRESH_SEL = 1001
        val REFRESH_PROGRESS = 1002
    }

    var mDataList: ArrayList<Int> = arrayListOf()
    var mItemNameList: ArrayList<String> = arrayListOf(
        "20", "25", "31.5", "40", "50", "63", "80", "100", "125", "160", "200", "250", "315", "400", "500", "630", "800",
        "1K", "1.2K", "1.6K", "2K", "2.5K", "3.1K", "4K", "5K", "6.3K", "8K", "10K", "12K", "16K", "20K"
    )

    /**
     * -1 means no row is selected until a click or a touch on a fader sets it.
     */
    var mIndexSel: Int = -1

    /**
     * Called with the selected index and its level on the fader scale (0 to 40, before the offset
     * of 20).
     */
    var onChangeSel: ((index: Int, level: Float) -> Unit)? = null

    /**
     * Receives the level in tenths, for example a fader value of 25.3 arrives as 253.
     */
    var onValueChange: ((value: Int) -> Unit)? = null

    /**
     * pro is on the fader scale, so 12.5 is stored as 125; the REFRESH_PROGRESS payload moves the
     * fader but leaves the number text as it was.
     */
    fun notifyProgress(index: Int, pro: Float) {
        DataManager.instance.mGeq[0][index].level = (pro * 10).toInt().toShort()
        notifyItemChanged(index, REFRESH_PROGRESS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeqChAdapter.MyViewHolder {
        return GeqChAdapter.MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_geq_ch, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the base implementation runs the full two-argument bind below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.size > 0 && payloads.first() is Int) {
            val value = payloads.first() as? Int
            when (value) {
                REFRESH_SEL -> {
                    // Only the highlight is toggled here; a row that becomes selected then reports
                    // its stored level through onChangeSel.
                    holder.mBar.isSelected = mIndexSel == position
                    val pro = DataManager.instance.mGeq[0][position].level / 10f
                    if (holder.mBar.isSelected) {
                        onChangeSel?.invoke(mIndexSel, pro)
                    }
                }

                REFRESH_PROGRESS -> {
                    val pro = DataManager.instance.mGeq[0][position].level / 10f
                    holder.mSeekBar.setProgress(pro)
                }

                else -> {}
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        when (position) {
            // Positions 0 to 7 and 16 to 23 get yellow text and a yellow thumb, and every other
            // position gets white.
            0, 1, 2, 3, 4, 5, 6, 7 -> {
                holder.mChName.setTextColor(ContextCompat.getColor(app, R.color.yellow))
                holder.mSeekBarNum.setTextColor(ContextCompat.getColor(app, R.color.yellow))
                holder.mSeekBar.leftSeekBar.setThumbDrawableId(R.mipmap.fader_yellow)
            }
            in 16..23 -> {
                holder.mChName.setTextColor(ContextCompat.getColor(app, R.color.yellow))
                holder.mSeekBarNum.setTextColor(ContextCompat.getColor(app, R.color.yellow))
                holder.mSeekBar.leftSeekBar.setThumbDrawableId(R.mipmap.fader_yellow)
            }
            else -> {
                holder.mChName.setTextColor(ContextCompat.getColor(app, R.color.white))
                holder.mSeekBarNum.setTextColor(ContextCompat.getColor(app, R.color.white))
                holder.mSeekBar.leftSeekBar.setThumbDrawableId(R.mipmap.fader_white)
            }
        }
        // The click and fader listeners are set again on each full bind, so a recycled holder uses
        // the position it is now bound to.
        holder.mBar.isSelected = mIndexSel == position
        holder.itemView.setOnClickListener {
            // The old row is redrawn before mIndexSel changes and the new row after, so both rows
            // pick up the change of highlight.
            notifyItemChanged(mIndexSel, REFRESH_SEL)
            mIndexSel = position
            notifyItemChanged(mIndexSel, REFRESH_SEL)
        }
        holder.mSeekBar.apply {
            // A range of 0 to 40 with the offset of 20 gives shown values from -20.0 to +20.0.
            setRange(0f, 40f)
            setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Every drag step is sent with the delay flag, while the final value on
                    // release is sent without it. A move not from the user (rebind, refresh)
                    // sends nothing.
                    if (isFromUser) sendGeqData(holder, leftValue, position, true)
                }

                // Touching a fader selects its row in the same way as a click does.
                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    notifyItemChanged(mIndexSel, REFRESH_SEL)
                    mIndexSel = position
                    notifyItemChanged(mIndexSel, REFRESH_SEL)
                }

                // On release the final fader value is sent once more with useDelay false.
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    val value = view.leftSeekBar.progress
                    sendGeqData(holder, value, position, false)
                }
            })
        }

        holder.mChName.text = mItemNameList[position]

        // Level is stored in tenths; the shown value is offset by 20
        val pro = DataManager.instance.mGeq[0][position].level / 10f
        holder.mSeekBar.setProgress(pro, false)
        // For example, a stored level of 150 gives pro 15.0 and the text "-5.0".
        holder.mSeekBarNum.text = String.format("%.1f", pro - 20)
        if (holder.mBar.isSelected) {
            onChangeSel?.invoke(mIndexSel, pro)
        }
    }

    /**
     * leftValue is on the fader scale and toInt truncates it, so 12.37 becomes 123, is stored as
     * 123 and is shown as "-7.7". The callback, the store and the label are all updated before
     * MsgObj is asked to send the entry for this position.
     */
    fun sendGeqData(holder: MyViewHolder, leftValue: Float, position: Int, useDelay: Boolean) {
        val value = (leftValue * 10).toInt()
        onValueChange?.invoke(value)
        DataManager.instance.mGeq[0][position].level = value.toShort()
        holder.mSeekBarNum.text = String.format("%.1f", value / 10f - 20)
        MsgObj.instance.sendGeqByIdNumData(position, useDelay)
    }

    override fun getItemCount(): Int {
        // The count follows the label list (31 entries), so mGeq[0] must have at least that many
        // entries.
        return mItemNameList.size
    }

    /**
     * Looks up the four views of item_geq_ch once for each holder.
     */
    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mChName: TextView = holderView.findViewById(R.id.ch_name)
        val mSeekBarNum: TextView = holderView.findViewById(R.id.seek_bar_num)
        val mBar: LinearLayout = holderView.findViewById(R.id.seek_bar_bar)
        val mSeekBar: VerticalRangeSeekBar = holderView.findViewById(R.id.gain_seek_bar)
    }

}
