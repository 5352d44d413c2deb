/*
 * Binds one row per bus send of a channel: each row shows the bus name, an on/off toggle, a
 * pre/post fader toggle and a vertical gain slider. updateData loads gains, names and button
 * states from a ChBaseBean into three parallel lists, and onBindViewHolder reads them by position.
 * Each user change writes the new value back through the bean, invokes onAdLinkDataChange, and
 * sends channel data through MsgObj. The message is chosen by the bean's channel type and the bus
 * position. updateData must run before rows are bound, because the click and slider handlers
 * dereference mBean.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class EditChAdapter : RecyclerView.Adapter<EditChAdapter.MyViewHolder>() {
    /**
     * Channel whose bus sends are edited; set by updateData and used both to save changes and to
     * choose which messages to send.
     */
    var mBean: ChBaseBean? = null
    /**
     * Invoked after every toggle or gain change, once the new value has been saved to mBean.
     */
    var onAdLinkDataChange: (() -> Unit)? = null
    var mItemName = ArrayList<String>()
    /**
     * Gain slider value per bus in the 0..90 slider scale; its size is the item count, so
     * mItemName and mBtStateList must hold at least as many entries.
     */
    var mDataList = ArrayList<Int>()
    /**
     * Per-bus button state: 0 off pre-fader, 1 off post-fader, 2 on pre-fader, 3 on post-fader, as
     * drawn by refreshStateByData.
     */
    var mBtStateList = ArrayList<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_ch, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Even and odd rows use different background colors so adjacent buses stand apart.
        if ((position % 2) == 0) {
            holder.mChBg.setBackgroundResource(R.color.scenes_title_clo)
        } else {
            holder.mChBg.setBackgroundResource(R.color.scenes_title_2clo)
        }

        refreshStateByData(holder, position)
        holder.mChName.enableButtonStatic(false)
        holder.mChName.setOnClickListener {
            //切换开关，保留推子前/后状态
            when (mBtStateList[position]) {
                0 -> {
                    mBtStateList[position] = 2
                }
                1 -> {
                    mBtStateList[position] = 3
                }
                2 -> {
                    mBtStateList[position] = 0
                }
                3 -> {
                    mBtStateList[position] = 1
                }
            }
            // Saves the whole list with the changed index, then notifies, sends and redraws only
            // this row; e.g. an off post-fader bus (1) becomes on post-fader (3).
            mBean!!.saveChAllBusFaderState(mBtStateList, position)
            onAdLinkDataChange?.invoke()
            sendBusFaderState(position)
            refreshStateByData(holder,position)
        }

        holder.mChName.text = mItemName[position]
        holder.mFaderState.enableButtonStatic(false)
        holder.mFaderState.setOnClickListener {
            //切换推子前/后，保留开关状态
            when (mBtStateList[position]) {
                0 -> {
                    mBtStateList[position] = 1
                }
                1 -> {
                    mBtStateList[position] = 0
                }
                2 -> {
                    mBtStateList[position] = 3
                }
                3 -> {
                    mBtStateList[position] = 2
                }
            }
            mBean!!.saveChAllBusFaderState(mBtStateList, position)
            sendBusFaderState(position)

            onAdLinkDataChange?.invoke()
            refreshStateByData(holder,position,true)
        }

        holder.mSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {

            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {

                // Slider values are shown shifted by 80: 0 reads -80 dB, 80 reads 0 dB and the top
                // of the 0..90 range reads +10 dB.
                holder.mSeekBarNum.text = String.format("%d dB", leftValue.toInt() - 80)
                mDataList[position] = leftValue.toInt()
                mBean!!.saveChAllBusGain(leftValue.toInt(), position)

                // While dragging, gain is sent with useDelay true; the final value on release is
                // sent again with useDelay false.
                sendBusGain(position, true)
                onAdLinkDataChange?.invoke()

            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Reads the final position from the left thumb, since only the left value is
                // stored for this slider.
                val value = view.leftSeekBar.progress
                holder.mSeekBarNum.text = String.format("%d dB", value.toInt() - 80)
                mDataList[position] = value.toInt()
                mBean!!.saveChAllBusGain(value.toInt(), position)
                onAdLinkDataChange?.invoke()

                sendBusGain(position, false)
            }

        })

        // The range must match the 80 dB offset in the labels: 90 slider steps span -80 to +10 dB.
        holder.mSeekBar.setRange(0f, 90f)
        holder.mSeekBar.setProgress(mDataList[position].toFloat(), false)
        holder.mSeekBarNum.text = String.format("%d dB", (mDataList[position] - 80))
    }

    /**
     * Sends the channel data that carries the gain of one bus, chosen by channel type; does
     * nothing when no bean is set or the position matches no case below.
     */
    fun sendBusGain(position: Int, useDelay: Boolean) {
        if (mBean == null) return
        when (mBean!!.mChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 ->
                run {
                    // Input channels: buses 0..7 use the ten message and bus 8 the nine message.
                    // Buses 9 and 10 are the two effect sends, sent as effect data with 5 for
                    // IN_1_8 and 6 for IN_9_16; e.g. position 10 on an IN_9_16 channel sends
                    // mFxList[1] with 6.
                    val data = DataManager.getInstance().mInPutListA[mBean!!.mChPosition]
                    when {
                        position < 8 -> {
                            MsgObj.getInstance().sendSingleChIDTenData(data, useDelay)
                        }
                        position == 8 -> {
                            MsgObj.getInstance().sendInChIdNineData(data, useDelay)
                        }
                        position == 9 -> {
                            MsgObj.getInstance().sendFxChByIdData(
                                DataManager.getInstance().mFxList[0],
                                if (mBean!!.mChType == CH_TYPE.IN_1_8) 5 else 6,
                                useDelay
                            )
                        }
                        position == 10 -> {
                            MsgObj.getInstance().sendFxChByIdData(
                                DataManager.getInstance().mFxList[1],
                                if (mBean!!.mChType == CH_TYPE.IN_1_8) 5 else 6,
                                useDelay
                            )
                        }
                    }
                }
            CH_TYPE.DIGI, CH_TYPE.USB -> {
                // DIGI and USB have fewer buses: positions 0..3 use the ten message, 4 the nine
                // message, and higher positions send nothing.
                val data = DataManager.getInstance().mInPutListA[mBean!!.mChPosition]
                when {
                    position < 4 -> {
                        MsgObj.getInstance().sendSingleChIDTenData(data, useDelay)
                    }
                    position == 4 -> {
                        MsgObj.getInstance().sendInChIdNineData(data, useDelay)
                    }
                }
            }
            CH_TYPE.AUX, CH_TYPE.GROUP -> {
                // Output channels send one message for any bus position.
                val data = DataManager.getInstance().mOutPutList[mBean!!.mChPosition]
                MsgObj.getInstance().sendOutChIDEightData(data, useDelay)
            }
            CH_TYPE.FX -> {
                val data = DataManager.getInstance().mFxList[mBean!!.mChPosition]
                // Effect channels use code 1 for bus 8 and code 2 for every other position.
                when {
                    position == 8 -> {
                        MsgObj.getInstance().sendFxChByIdData(data, 1, useDelay)
                    }
                    else -> {
                        MsgObj.getInstance().sendFxChByIdData(data, 2, useDelay)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Draws both buttons from the packed state. Within 0..3, values 0 and 1 show the closed images
     * and 2 and 3 the open ones, while odd values label the fader button post-fader and even ones
     * pre-fader. Any other value gets the on post-fader look.
     */
    private fun refreshStateByData(holder: MyViewHolder, position: Int, isSend: Boolean = false) {
        when (mBtStateList[position]) {
            0 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_close)

                holder.mFaderState.setBackgroundResource(R.mipmap.vertical_last_close)
                holder.mFaderState.text = getApp().getString(R.string.pre_fader_str)
            }
            1 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_close)

                holder.mFaderState.setBackgroundResource(R.mipmap.vertical_last_close)
                holder.mFaderState.text = getApp().getString(R.string.post_fader_str)
            }
            2 -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_open)

                holder.mFaderState.setBackgroundResource(R.mipmap.last_green)
                holder.mFaderState.text = getApp().getString(R.string.pre_fader_str)
            }
            else -> {
                holder.mChName.setBackgroundResource(R.mipmap.vertical_first_open)

                holder.mFaderState.setBackgroundResource(R.mipmap.last_orange)
                holder.mFaderState.text = getApp().getString(R.string.post_fader_str)
            }
        }
    }

    /**
     * Sends the channel data that carries the pre/post and on/off state of one bus, selected like
     * sendBusGain but without a delay flag; for input channels, buses 0..8 all use the nine
     * message.
     */
    private fun sendBusFaderState(busPosition: Int) {
        if (mBean == null) return
        when (mBean!!.mChType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> {
                val data = DataManager.getInstance().mInPutListA[mBean!!.mChPosition]
                // The source comes from the input data's own channel type, 3 for IN_1_8 and 4
                // otherwise, whereas sendBusGain uses 5 and 6 from the bean's type.
                val source: Int = if (data!!.mChType == CH_TYPE.IN_1_8) 3 else 4
                when {
                    busPosition < 9 -> {
                        MsgObj.getInstance().sendInChIdNineData(data)
                    }
                    busPosition == 9 -> {
                        MsgObj.getInstance().sendFxChByIdData(DataManager.getInstance().mFxList[0], source)
                    }
                    busPosition == 10 -> {
                        MsgObj.getInstance().sendFxChByIdData(DataManager.getInstance().mFxList[1], source)
                    }
                }
            }
            CH_TYPE.DIGI, CH_TYPE.USB -> {
                val data = DataManager.getInstance().mInPutListA[mBean!!.mChPosition]

                MsgObj.getInstance().sendInChIdNineData(data)
            }
            CH_TYPE.AUX, CH_TYPE.GROUP -> {
                val data = DataManager.getInstance().mOutPutList[mBean!!.mChPosition]
                MsgObj.getInstance().sendOutChIDEightData(data)
            }
            CH_TYPE.FX -> {
                val data = DataManager.getInstance().mFxList[mBean!!.mChPosition]
                // Effect channels always send code 1 here, whatever the bus position.
                MsgObj.getInstance().sendFxChByIdData(data, 1)
            }
            else -> {}
        }
    }

    /**
     * Row count follows the gain list, and binding reads all three lists at the same index.
     */
    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Replaces the shown channel. The lists are cleared first so earlier rows never mix with the
     * new ones, then they are filled from the bean's callback and redrawn in full.
     */
    fun updateData(bean: ChBaseBean) {
        this.mBean = bean
        mDataList.clear()
        mBtStateList.clear()
        mItemName.clear()
        mBean?.getChAllBusGain { busgainList, nameList, btStateList ->
            mDataList.addAll(busgainList)
            mItemName.addAll(nameList)
            mBtStateList.addAll(btStateList)
        }
        notifyDataSetChanged()
    }

    /**
     * Holds the views of one bus row, looked up once per inflated item.
     */
    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mChBg: ConstraintLayout = holderView.findViewById(R.id.edit_ch_bg)
        val mChName: TextView = holderView.findViewById(R.id.ch_name)
        val mFaderState: TextView = holderView.findViewById(R.id.fader_state_bt)
        val mSeekBarNum: TextView = holderView.findViewById(R.id.seek_bar_num)
        val mBar: LinearLayout = holderView.findViewById(R.id.seek_bar_bar)
        val mSeekBar: VerticalRangeSeekBar = holderView.findViewById(R.id.gain_seek_bar)
    }
}
