/*
 * Shared base whose presenters must implement initRefresh, while the model adds nothing to the
 * library contract.
 */
package com.selrelin.live20_8_ipad.contract.base

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract

interface SingleContract {
    interface IModel : IModelContract
    interface IPresenter : IPresenterContract {
        fun initRefresh()
    }
}
