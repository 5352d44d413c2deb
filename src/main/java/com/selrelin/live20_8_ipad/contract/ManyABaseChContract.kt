/*
 * A class implementing ManyBaseChContract whose nested model, view and presenter interfaces are
 * distinct types from that contract's same-named ones.
 */
package com.selrelin.live20_8_ipad.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

class ManyABaseChContract : ManyBaseChContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract
    interface IModel : IModelContract
}
