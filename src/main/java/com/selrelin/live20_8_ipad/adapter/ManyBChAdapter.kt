/*
 * Binds one channel strip row for a channel adapter, replacing the base row binding. It shows the
 * sound-image bar and its two values only for five channel types. It then copies the bean's names,
 * name background, gain, sound-image value, 48 and phase flags, and monitor and mute states onto
 * the holder's views.
 */
package com.selrelin.live20_8_ipad.adapter

import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.oscilloscope.DefData

class ManyBChAdapter : MainManyChAdapter() {
    override fun refreshDataChange(holder: MyViewHolder, position: Int, bean: ChBaseBean) {
        if (bean.mChType === CH_TYPE.IN_1_8 || bean.mChType === CH_TYPE.GROUP || bean.mChType === CH_TYPE.USB || bean.mChType === CH_TYPE.DIGI || bean.mChType === CH_TYPE.LR) {
            visible(holder.mSoundImageProBar)
            visible(holder.mSILeftValue)
            visible(holder.mSIRightValue)
        } else {
            invisible(holder.mSoundImageProBar)
            invisible(holder.mSILeftValue)
            invisible(holder.mSIRightValue)
        }
        holder.mName.text = bean.mChCustomName
        holder.mTitleName.text = bean.mChTitleName
        holder.mName.setBackgroundResource(DefData.ImgNameBkColor[bean.mChNameImage])
        var value = bean.mChGainValue
        holder.mSeekBar.setProgress(value.toFloat(), false)
        // The displayed gain is the stored value minus 80, so a stored 90 shows "10db" and a
        // stored 80 shows "0db".
        value -= 80
        holder.mSeekValue.text = value.toString() + "db"
        // A null sound-image value sets the bar to 0.
        value = bean.mChSoundImageValue ?: 0
        holder.mSoundImageProBar.setProgress(value.toFloat())
        holder.mTitle48VBt.setText(if (bean.mChVoltV == true) "48" else "")
        holder.mTitlePhaseBt.setText(if (bean.mChPhase == true) "\u03a6" else "")
        holder.mLevelProBar.setProgress(0)
        holder.mMonitorBt.setSelected(bean.mChMonitor)
        holder.mMuteBt.setSelected(bean.mChMute)
    }
}
