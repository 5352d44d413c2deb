/*
 * Empty model and presenter roles with no view role.
 */
package com.selrelin.live20_8_ipad.contract.base

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract

interface SysDataContract {
    interface IModel : IModelContract
    interface IPresenter : IPresenterContract
}
