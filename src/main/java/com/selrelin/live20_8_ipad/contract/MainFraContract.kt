/*
 * The presenter handles the all-mute click, and the view must refresh its adapter after mute
 * clicks, refresh a clicked button and switch to a channel edit fragment chosen by CH_TYPE and
 * position.
 */
package com.selrelin.live20_8_ipad.contract

import android.view.View
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.contract.base.SingleContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface MainFraContract {
    interface IPresenter : IPresenterContract {
        fun onAllMuteClick(view: View)
    }

    interface IView : IViewContract {
        fun onMuterClickFreshAdapter()
        fun refreshFraBtnClick(clickView: View)
        fun switchChEditFragment(chtype: CH_TYPE, position: Int)
    }

    /**
     * The model reuses SingleContract's model role and declares nothing else.
     */
    interface IModel : SingleContract.IModel
}
