/*
 * Groups empty model, view and presenter interfaces that add no methods to the MVP library's base
 * contracts.
 */
package com.selrelin.live20_8_ipad.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ScenesContract {
    interface IModel : IModelContract
    interface IView : IViewContract
    interface IPresenter : IPresenterContract
}
