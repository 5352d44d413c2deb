/*
 * The view must refresh a state button identified by SingleButtonType; the presenter adds nothing
 * to the base contract.
 */
package com.selrelin.live20_8_ipad.contract

import com.selrelin.live20_8_ipad.contract.base.SingleContract
import com.selrelin.live20_8_ipad.view.fragment.singlech.SingleButtonType
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SingleEditContract {
    /**
     * Extends the outer SingleContract interface itself, not its nested IModel.
     */
    interface IModel : IModelContract, SingleContract
    interface IView : IViewContract {
        fun refreshStateBtUI(type: SingleButtonType)
    }

    interface IPresenter : IPresenterContract
}
