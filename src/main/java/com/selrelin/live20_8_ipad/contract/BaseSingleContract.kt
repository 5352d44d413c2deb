/*
 * Groups model, view and presenter roles; the presenter extends SingleContract's presenter, so
 * implementations must supply initRefresh.
 */
package com.selrelin.live20_8_ipad.contract

import com.selrelin.live20_8_ipad.contract.base.SingleContract
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IViewContract

interface BaseSingleContract {
    interface IModel : IModelContract
    interface IView : IViewContract
    interface IPresenter : SingleContract.IPresenter
}
