/*
 * Binds a list of channel beans to mixer-strip rows, each with a gain fader, a pan bar, mute and
 * monitor buttons, and one or two level meters. A full bind wires every control so that a user
 * change writes the row's bean and calls the link helpers. The bind then sends the bean through
 * MsgObj and reports gain to the listener. The link helpers redraw the row that mirrors the
 * changed one by posting Int payloads. The payload bind answers those payloads by reapplying bean
 * values without wiring the controls again. mCurrentIndex and mDataList are state shared by the
 * click handlers, the bind code and the link helpers.
 */
package com.selrelin.live20_8_ipad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selrano.kotlinkit.extension.app
import com.selrano.kotlinkit.extension.gone
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.ui.SoundImageProgressBar
import com.selrelin.live20_8_ipad.ui.VerticalProgressBar
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

import timber.log.Timber

open class MainManyChAdapter : RecyclerView.Adapter<MainManyChAdapter.MyViewHolder>() {
    /**
     * Row index whose background is drawn selected; a second click on this row fires onDoubleClick
     * instead of moving the selection.
     */
    var mCurrentIndex = 0
    /**
     * Row that was selected before the latest selection change, kept so that row alone can be
     * rebound as unselected.
     */
    var oldIndex = 0
    /**
     * Adapter-owned copy of the channel beans; click and seek handlers index it by the position
     * captured at bind time.
     */
    var mDataList: ArrayList<ChBaseBean> = ArrayList()

    companion object {
        // Payload codes passed to notifyItemChanged and read back in the payload onBindViewHolder.
        const val LINK_REFRESH = 10005

        // Link SoundImage refresh
        const val LINK_SI_REFRESH = 10006
        const val LINK_MONITOR = 10007
        const val LEVEL_REFRESH = 10010
    }

    /**
     * Clearing before replacing only empties the adapter's previous copy, never the caller's list,
     * because mDataList always holds its own ArrayList. A full notify then rebinds every row with
     * an empty payload.
     */
    open fun refreshAllUiAndData(dataList: ArrayList<ChBaseBean>) {
        mDataList.clear()
        mDataList = ArrayList(dataList)
        notifyDataSetChanged()
    }

    /**
     * Posts LEVEL_REFRESH to rows 0 to 8, nine rows in all, so only the meters are redrawn.
     */
    fun refreshAllLevel() {
        notifyItemChanged(0, LEVEL_REFRESH)
        notifyItemChanged(1, LEVEL_REFRESH)
        notifyItemChanged(2, LEVEL_REFRESH)
        notifyItemChanged(3, LEVEL_REFRESH)
        notifyItemChanged(4, LEVEL_REFRESH)
        notifyItemChanged(5, LEVEL_REFRESH)
        notifyItemChanged(6, LEVEL_REFRESH)
        notifyItemChanged(7, LEVEL_REFRESH)
        notifyItemChanged(8, LEVEL_REFRESH)
    }
    /**
     * Swaps in a copy of the list, then posts LINK_MONITOR to rows 0 to 8. The payload bind treats
     * LINK_MONITOR like LINK_REFRESH, so labels, fader, pan and buttons are reapplied while the
     * listeners set up earlier stay in place.
     */
    open fun refreshAllData(dataList: ArrayList<ChBaseBean>) {
        mDataList.clear()

        mDataList = ArrayList(dataList)
        notifyItemChanged(0, LINK_MONITOR)
        notifyItemChanged(1, LINK_MONITOR)
        notifyItemChanged(2, LINK_MONITOR)
        notifyItemChanged(3, LINK_MONITOR)
        notifyItemChanged(4, LINK_MONITOR)
        notifyItemChanged(5, LINK_MONITOR)
        notifyItemChanged(6, LINK_MONITOR)
        notifyItemChanged(7, LINK_MONITOR)
        notifyItemChanged(8, LINK_MONITOR)
    }

    /**
     * Receives the selected row's bean and its mChPosition (not the adapter row) when the selected
     * row is clicked again.
     */
    var onDoubleClick: ((chBaseBean: ChBaseBean, position: Int) -> (Unit))? = null
    /**
     * Called with the row's bean when the user lifts off the pan bar.
     */
    var onAudioStopChange: ((chBaseBean: ChBaseBean) -> (Unit))? = null

    /**
     * Receives gain as a 0 to 1 fraction of the 0 to 90 fader range.
     */
    var listener: GainSeekBarListener? = null

    /**
     * Looks up every child view once per inflated row so binds reuse the references.
     */
    class MyViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        val mBgView = holderView.findViewById<ConstraintLayout>(R.id.ch_bar)
        val mSelImage = holderView.findViewById<View>(R.id.single_ch_bg)
        val mMonitorBt = holderView.findViewById<TextView>(R.id.ch_monitor_bt)
        val mMuteBt = holderView.findViewById<TextView>(R.id.ch_mute_bt)
        val mSeekBar = holderView.findViewById<VerticalRangeSeekBar>(R.id.gain_seek_bar)
        val mSeekValue = holderView.findViewById<TextView>(R.id.seek_bar_value)
        val mName = holderView.findViewById<TextView>(R.id.ch_name)
        val mLevelProBar =
            holderView.findViewById<VerticalProgressBar>(R.id.single_ch_level)
        val mLevelRightProBar =
            holderView.findViewById<VerticalProgressBar>(R.id.single_right_level)
        val mSoundImageProBar =
            holderView.findViewById<SoundImageProgressBar>(R.id.si_pro_bar)

        val mTitleName = holderView.findViewById<TextView>(R.id.title_name)
        val mTitle48VBt = holderView.findViewById<TextView>(R.id.title_48v_bt)
        val mTitlePhaseBt = holderView.findViewById<TextView>(R.id.title_phase_bt)
        val mTitleRevBt = holderView.findViewById<TextView>(R.id.title_rev_bt)

        val mSILeftValue = holderView.findViewById<TextView>(R.id.si_left_value)
        val mSIRightValue = holderView.findViewById<TextView>(R.id.si_right_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_main_many_ch, parent, false)
        )
    }

    override fun getItemCount(): Int = mDataList.size

    /**
     * RecyclerView calls the payload overload below, and that override does not delegate here, so
     * all binding is done there.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

    }

    /**
     * Even rows get the selected fader state and the even background, odd rows the odd one. The
     * last row gets a red fader thumb and every other row a yellow one.
     */
    protected open fun bindViewHolderBackground(holder: MyViewHolder, position: Int) {
        holder.mSeekBar.background =
            ContextCompat.getDrawable(app, R.drawable.single_ch_gain_seek_bg_select)
        holder.mSeekBar.isSelected = position % 2 == 0

        if (position % 2 == 0) {
            holder.mSelImage.background =
                ContextCompat.getDrawable(app, R.drawable.single_ch_bg_even_sel)
        } else {
            holder.mSelImage.background =
                ContextCompat.getDrawable(app, R.drawable.single_ch_bg_odd_sel)
        }


        if (itemCount - 1 == position) {
            holder.mSeekBar.leftSeekBar.setThumbDrawableId(R.mipmap.fader_red)
        } else {
            holder.mSeekBar.leftSeekBar.setThumbDrawableId(R.mipmap.fader_yellow)
        }

        holder.mLevelProBar.isRedLine = true
    }

    /**
     * The right meter is set only for GROUP, LR, DIGI and USB, the same types for which
     * normalBindViewHolder makes it visible.
     */
    open fun refreshLevelProgress(
        holder: MyViewHolder,
        position: Int,
        bean: ChBaseBean,
    ) {
        holder.mLevelProBar.setProgress(bean.mLevel)
        if (bean.mChType==CH_TYPE.GROUP||bean.mChType==CH_TYPE.LR||bean.mChType==CH_TYPE.DIGI||bean.mChType==CH_TYPE.USB){
            //控制右声道的声音
            holder.mLevelRightProBar.setProgress(bean.mRightLevel)
        }
    }

    /**
     * Copies the bean's state into the row's views without touching listeners. Both full binds and
     * LINK_REFRESH or LINK_MONITOR payloads use it.
     */
    open fun refreshDataChange(
        holder: MyViewHolder,
        position: Int,
        bean: ChBaseBean,
    ) {
        holder.mName.text = bean.mChCustomName
        holder.mTitleName.text = bean.mChTitleName
        // mChNameImage is used as an index into DefData.ImgNameBkColor to pick the name
        // background.
        holder.mName.setBackgroundResource(DefData.ImgNameBkColor[bean.mChNameImage])
        val process = bean.mChGainValue
        holder.mSeekBar.setProgress(process.toFloat(), false)
        // The fader runs 0 to 90 and the label shows progress minus 80, so 80 reads 0dB, 0 reads
        // -80dB and 90 reads 10dB.
        val gainVaule = (process - 80)
        holder.mSeekValue.text = "${gainVaule}dB"


        // IN_9_16 and other types hide the pan controls with invisible rather than gone, so the
        // row keeps its layout space.
        if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.GROUP || bean.mChType == CH_TYPE.USB || bean.mChType == CH_TYPE.DIGI || bean.mChType == CH_TYPE.LR) {
            holder.mSoundImageProBar.visible()
            holder.mSILeftValue.visible()
            holder.mSIRightValue.visible()
        } else {
            holder.mSoundImageProBar.invisible()
            holder.mSILeftValue.invisible()
            holder.mSIRightValue.invisible()
        }

        val sound = bean.mChSoundImageValue
        // A null pan value leaves the bar and both labels showing whatever the recycled row last
        // held.
        sound?.apply {
            holder.mSoundImageProBar.setProgress(this.toFloat())
            // Left and right labels split 100, so a value of 30 shows 70 on the left and 30 on the
            // right.
            val leftSound=(100 - this)
            holder.mSILeftValue.text = leftSound.toString()
            holder.mSIRightValue.text = this.toString()
        }

        // Comparing with true lets a null voltage or phase flag show an empty label.
        holder.mTitle48VBt.text = if (bean.mChVoltV == true) "48" else {
            ""
        }
        holder.mTitlePhaseBt.text = if (bean.mChPhase == true) "Φ" else {
            ""
        }
        holder.mMonitorBt.isSelected = bean.mChMonitor
        holder.mMuteBt.isSelected = bean.mChMute
    }

    /**
     * Payloads select a partial refresh: an empty list means a full bind, LINK_REFRESH or
     * LINK_MONITOR reapply the bean's values, and LEVEL_REFRESH updates only the meters. Payloads
     * queued before one layout arrive together, so a LINK_REFRESH or LINK_MONITOR anywhere in the
     * list wins; otherwise the first payload is read, and any other Int payload does nothing.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            normalBindViewHolder(holder, position)
        } else if (payloads.size > 0 && payloads.first() is Int) {
            val integer = payloads.first() as? Int
            if (payloads.contains(LINK_REFRESH) || payloads.contains(LINK_MONITOR)) {
                val bean = mDataList[position]
                refreshDataChange(holder, position, bean)
            } else if (integer == LEVEL_REFRESH) {
                val bean = mDataList[position]
                refreshLevelProgress(holder, position, bean)
            }

        }
    }

    /**
     * Runs on every full bind and replaces all listeners, so each handler's captured position
     * matches the row's current index.
     */
    open fun normalBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViewHolderBackground(holder, position)

        holder.mLevelProBar.setProgress(88)
        holder.mSelImage.isSelected = mCurrentIndex == position

        holder.itemView.setOnClickListener {
            // In the ManyCustomizeChAdapter subclass, rows of type NONE ignore clicks, even for
            // selection.
            if (this is ManyCustomizeChAdapter) {
                if (mDataList[position].mChType == CH_TYPE.NONE) {
                    return@setOnClickListener
                }
            }
            if (mCurrentIndex==position){
                if (mDataList[mCurrentIndex].mChType==CH_TYPE.NONE){
                    return@setOnClickListener
                }
                onDoubleClick?.invoke(mDataList[mCurrentIndex],mDataList[mCurrentIndex].mChPosition)
            }else {
                holder.mSelImage.isSelected = true
                oldIndex = mCurrentIndex
                mCurrentIndex = position
                notifyItemChanged(oldIndex)
            }
        }
        holder.itemView.enableButtonStatic()

        holder.mMuteBt.apply {
            background = ContextCompat.getDrawable(app, R.drawable.single_ch_mute_select)
            enableButtonStatic()
            setOnClickListener {
                // The button's selected state is the source of truth: it is flipped first, then
                // copied into the bean. The link refresh runs before the bean is sent through
                // MsgObj.
                isSelected = !isSelected
                mDataList[position].apply {
                    mChMute = isSelected
                    linkMuteRefresh(position, this)
                }
                MsgObj.getInstance().sendSingleChIdOneData(mDataList[position])

            }
        }
        holder.mMonitorBt.apply {
            background = ContextCompat.getDrawable(app, R.drawable.single_ch_monitor_select)
            enableButtonStatic()
            setOnClickListener {
                isSelected = !isSelected
                mDataList[position].apply {
                    mChMonitor = isSelected
                    linkMonitorRefresh(position, this)
                }
                MsgObj.getInstance().sendSingleChAudioData(mDataList[position])
            }
        }
        holder.mSeekValue.text = "0dB"
        holder.mSeekBar.apply {
            // Fader callbacks convert progress to the dB label, store it back as dB plus 80 and
            // pass the listener the gain as a fraction. For example, progress 45 gives -35dB, a
            // stored value of 45 and 0.5.
            setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean,
                ) {
                    val gainValue = (leftValue - 80).toInt()
                    holder.mSeekValue.text = "${gainValue}dB"
                    mDataList[position].apply {
                        mChGainValue = gainValue + 80
                        linkGainRefresh(position, this)
                        listener?.onSeekBarRangeChanged(position, mChGainValue / 90.0f, this.mChType)
                    }
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }

                // On release, the linked channel is refreshed again and the listener receives the
                // final fraction.
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    mDataList[position].apply {
                        linkGainStopRefresh(position, this)
                        listener?.onSeekBarRangeStop(position, mChGainValue / 90.0f)
                    }

                }


            })
            setRange(0f, 90f)
        }

        holder.mSoundImageProBar.apply {
            setOnPanStateChangeListener(object : SoundImageProgressBar.OnPanStateChangeListener {
                // While dragging, each change updates the labels, stores the pan value, links it
                // and sends it with useDelay. Release sends the same bean again without that flag.
                override fun OnStateChangeListener(view: View, progress: Float) {
                    holder.mSILeftValue.text = (100 - (progress.toInt())).toString()
                    holder.mSIRightValue.text = (progress.toInt()).toString()
                    mDataList[position].apply {
                        mChSoundImageValue = progress.toInt()
                        linkSIRefresh(position, this)
                        MsgObj.getInstance()
                            .sendSingleChAudioData(mDataList[position], useDelay = true)
                    }

                }

                override fun onPanStopTrackingTouch(view: View, progress: Float) {
                    onAudioStopChange?.invoke(mDataList[position])
                    MsgObj.getInstance().sendSingleChAudioData(mDataList[position])
                }
            })
            setRange(0f, 100f)
        }

        mDataList[position].apply {
            // Only GROUP, LR, DIGI and USB rows have a second meter; other types use gone so it
            // takes no space.
            if (mChType == CH_TYPE.GROUP || mChType == CH_TYPE.LR || mChType == CH_TYPE.DIGI || mChType == CH_TYPE.USB) {
                holder.mLevelRightProBar.visible()
            } else {
                holder.mLevelRightProBar.gone()
            }
        }
        holder.mLevelProBar.setProgress(0)
        holder.mLevelRightProBar.setProgress(0)
        holder.mLevelProBar.setRedLineHide()
        holder.mLevelRightProBar.setRedLineHide()
        // Runs last so the bean's values override the defaults set above, including the "0dB"
        // label.
        refreshDataChange(holder, position, mDataList[position])

    }

    @Synchronized
    protected open fun linkGainRefresh(curCh: Int, bean: ChBaseBean) {
        // Only IN_1_8 and IN_9_16 channels are linked in pairs. The partner row is the neighbour
        // in the same pair: row 4 pairs with 5 and row 7 with 6.
        if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition) {
                val position = if (curCh % 2 == 0) {
                    curCh + 1
                } else {
                    curCh - 1
                }
                // The bean returned by DataManager for the linked channel replaces the partner
                // row's bean before the partner is redrawn.
                mDataList[position] = it
                listener?.onSeekBarRangeChanged(position, bean.mChGainValue / 90.0f, bean.mChType)
                // Any exception thrown while notifying the partner row is logged and not rethrown.
                try {
                    notifyItemChanged(position, LINK_REFRESH)
                } catch (e: Exception) {
                    Timber.e("联调有问题")
                }

            }
        }
    }

    @Synchronized
    protected open fun linkGainStopRefresh(curCh: Int, bean: ChBaseBean) {
        if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition) {
                val position = if (curCh % 2 == 0) {
                    curCh + 1
                } else {
                    curCh - 1
                }
                mDataList[position] = it
                listener?.onSeekBarRangeStop(position, bean.mChGainValue / 90.0f)
                notifyItemChanged(position, LINK_REFRESH)
            }
        }
    }

    protected open fun linkSIRefresh(curCh: Int, bean: ChBaseBean) {
        // LR rows have no pair. Any other row holding an equal bean, by equals, is redrawn with
        // LINK_REFRESH.
        if (bean.mChType == CH_TYPE.LR) {
            for (i in 0..mDataList.size - 1) {
                if (mDataList[i] == bean && i != curCh) {
                    notifyItemChanged(i, LINK_REFRESH)
                }
            }
        } else if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition) {
                // The catch covers both the list write and the notify, so an out-of-range partner
                // index is only logged.
                try {
                    val position = if (curCh % 2 == 0) {
                        curCh + 1
                    } else {
                        curCh - 1
                    }
                    mDataList[position] = it
                    notifyItemChanged(position, LINK_REFRESH)
                } catch (e: Exception) {
                    Timber.e("联调有问题")
                }

            }
        }
    }

    /**
     * Same two cases as linkSIRefresh, used after the monitor flag is toggled.
     */
    protected open fun linkMonitorRefresh(curCh: Int, bean: ChBaseBean) {
        if (bean.mChType == CH_TYPE.LR) {
            for (i in 0..mDataList.size - 1) {
                if (mDataList[i] == bean && i != curCh) {
                    notifyItemChanged(i, LINK_REFRESH)
                }
            }

        } else if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(
                mDataList[curCh].mChPosition
            ) {
                val position = if (curCh % 2 == 0) {
                    curCh + 1
                } else {
                    curCh - 1
                }
                mDataList[position] = it
                notifyItemChanged(position, LINK_REFRESH)
            }
        }
    }

    /**
     * Same two cases as linkSIRefresh, used after the mute flag is toggled.
     */
    protected open fun linkMuteRefresh(curCh: Int, bean: ChBaseBean) {
        if (bean.mChType == CH_TYPE.LR) {
            for (i in 0..mDataList.size - 1) {
                if (mDataList[i] == bean && i != curCh) {
                    notifyItemChanged(i, LINK_REFRESH)
                }
            }
        } else if (bean.mChType == CH_TYPE.IN_1_8 || bean.mChType == CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition) {
                val position = if (curCh % 2 == 0) {
                    curCh + 1
                } else {
                    curCh - 1
                }
                mDataList[position] = it
                notifyItemChanged(position, LINK_REFRESH)
            }
        }
    }
}
