/*
 * Model and presenter roles add nothing to the MVP base contracts; only the view must implement
 * refreshSelSeekBarUI.
 */
package com.selrelin.live20_8_ipad.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface MultimediaContract {
    interface IModel : IModelContract
    interface IView : IViewContract {
        fun refreshSelSeekBarUI()
    }

    interface IPresenter : IPresenterContract
}
