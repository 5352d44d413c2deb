/*
 * Customizable channel adapter that pushes a channel's monitor, mute or gain change out to the
 * rows linked to it. For LR channels it re-notifies every other row whose bean equals the changed
 * bean. For IN_1_8 and IN_9_16 channels it asks DataManager for the linked input bean by channel
 * position. In the callback it puts that bean into each row where mCustomizePutList holds an equal
 * bean, reports the bean's gain range to the listener and re-notifies the row. Other channel types
 * get no linked refresh here.
 */
package com.selrelin.live20_8_ipad.adapter

import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.managers.DataManager
import timber.log.Timber

class ManyCustomizeChAdapter : MainManyChAdapter() {
    init {
        // Sets the inherited mCurrentIndex to 8 at construction, before any row is bound.
        mCurrentIndex = 8
    }

    override fun bindViewHolderBackground(holder: MyViewHolder, position: Int) {
        super.bindViewHolderBackground(holder, position)
        val bean: ChBaseBean=mDataList[position]
        // A NONE row raises mSelImage to z 100 so it draws above its siblings, and every other
        // type moves it to -1, below them.
        if (bean.mChType === CH_TYPE.NONE) {
            holder.mSelImage.z = 100f
        } else {
            holder.mSelImage.z = -1f
        }
    }

    protected override fun linkMonitorRefresh(curCh: Int, bean: ChBaseBean) {
        // For LR, every other row holding an equal bean is refreshed with LINK_MONITOR and the
        // current row is skipped; the input-link path below is never reached.
        if (bean.mChType === CH_TYPE.LR) {
            var i = 0
            val l = mDataList.size - 1
            while (i <= l) {
                // Matching uses ==, so it depends on the bean's equals. The row at curCh is
                // skipped so the row that started the change is not refreshed again.
                if (mDataList[i] == bean) {
                    if (i != curCh) {
                        notifyItemChanged(i, LINK_MONITOR)
                    }
                }
                i++
            }
            return
        }
        if (bean.mChType === CH_TYPE.IN_1_8 || bean.mChType === CH_TYPE.IN_9_16) {
            // The link is looked up by the channel position of the row at curCh, not by the bean
            // itself. The callback walks mCustomizePutList but writes mDataList at the same index,
            // so the two lists are treated as index-aligned.
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition, { linkBean: InChBean ->
                var i = 0
                val l = DataManager.getInstance().mCustomizePutList.size - 1
                while (i <= l) {
                    if (DataManager.getInstance().mCustomizePutList[i] == linkBean) {
                        mDataList.set(i, linkBean)
                        // Gain is passed as a fraction of 90, so a linked gain of 45 reports 0.5.
                        listener?.onSeekBarRangeChanged(i, linkBean.mChGainValue / 90f, bean.mChType)
                        notifyItemChanged(i, LINK_MONITOR)
                    }
                    i++
                }
            })
        }
    }

    protected override fun linkMuteRefresh(curCh: Int, bean: ChBaseBean) {
        // Same LR pass as the monitor refresh, but with LINK_REFRESH.
        if (bean.mChType === CH_TYPE.LR) {
            var i = 0
            val l = mDataList.size - 1
            while (i <= l) {
                if (mDataList[i] == bean) {
                    if (i != curCh) {
                        notifyItemChanged(i, LINK_REFRESH)
                    }
                }
                i++
            }
            return
        }
        if (bean.mChType === CH_TYPE.IN_1_8 || bean.mChType === CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition, { linkBean: InChBean ->
                var i = 0
                val l = DataManager.getInstance().mCustomizePutList.size - 1
                while (i <= l) {
                    if (DataManager.getInstance().mCustomizePutList[i] == linkBean) {
                        mDataList.set(i, linkBean)
                        listener?.onSeekBarRangeChanged(i, linkBean.mChGainValue / 90f, bean.mChType)
                        // The linked input rows here use LINK_MONITOR, not the LINK_REFRESH the LR
                        // branch uses.
                        notifyItemChanged(i, LINK_MONITOR)
                    }
                    i++
                }
            })
        }
    }

    protected override fun linkGainRefresh(curCh: Int, bean: ChBaseBean) {
        // Any exception thrown while this method runs, such as an out-of-range curCh, is logged
        // and dropped rather than passed to the caller.
        try {
            if (bean.mChType === CH_TYPE.LR) {
                var i = 0
                val l = mDataList.size - 1
                while (i <= l) {
                    if (mDataList[i] == bean) {
                        if (i != curCh) {
                            // Gain changes on LR refresh the other equal rows with LINK_REFRESH.
                            notifyItemChanged(i, LINK_REFRESH)
                        }
                    }
                    i++
                }
                return
            }
            if (bean.mChType === CH_TYPE.IN_1_8 || bean.mChType === CH_TYPE.IN_9_16) {
                DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition, { linkBean: InChBean ->
                    var i = 0
                    val l = DataManager.getInstance().mCustomizePutList.size - 1
                    while (i <= l) {
                        if (DataManager.getInstance().mCustomizePutList[i] == linkBean) {
                            mDataList.set(i, linkBean)
                            listener?.onSeekBarRangeChanged(i, linkBean.mChGainValue / 90f, bean.mChType)
                            // On a gain change, input-linked rows get LINK_REFRESH, unlike the
                            // LINK_MONITOR that the monitor and mute passes send.
                            notifyItemChanged(i, LINK_REFRESH)
                        }
                        i++
                    }
                })
            }
        } catch (e: Exception) {
            Timber.e("联调有问题")
        }
    }

    /**
     * Handles the end of a gain change with the same LR and input-link passes as linkGainRefresh,
     * both using LINK_REFRESH, but without its exception guard.
     */
    protected override fun linkGainStopRefresh(curCh: Int, bean: ChBaseBean) {
        if (bean.mChType === CH_TYPE.LR) {
            var i = 0
            val l = mDataList.size - 1
            while (i <= l) {
                if (mDataList[i] == bean) {
                    if (i != curCh) {
                        notifyItemChanged(i, LINK_REFRESH)
                    }
                }
                i++
            }
            return
        }

        if (bean.mChType === CH_TYPE.IN_1_8 || bean.mChType === CH_TYPE.IN_9_16) {
            DataManager.getInstance().upDataLink(mDataList[curCh].mChPosition, { linkBean: InChBean ->
                var i = 0
                val l = DataManager.getInstance().mCustomizePutList.size - 1
                while (i <= l) {
                    if (DataManager.getInstance().mCustomizePutList[i] == linkBean) {
                        mDataList.set(i, linkBean)
                        listener?.onSeekBarRangeChanged(i, linkBean.mChGainValue / 90f, bean.mChType)
                        notifyItemChanged(i, LINK_REFRESH)
                    }
                    i++
                }
            })
        }
    }
}
