/*
 * Binds UserManualContract's view and model types to the base MVP presenter and supplies
 * UserManualModel as the model class; it adds no behaviour of its own.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.UserManualContract
import com.selrelin.live20_8_ipad.model.UserManualModel
import mvp.ljb.kt.presenter.BaseMvpPresenter

class UserManualPresenter : BaseMvpPresenter<UserManualContract.IView,UserManualContract.IModel>(), UserManualContract.IPresenter {
    override fun registerModel(): Class<out UserManualContract.IModel> = UserManualModel::class.java

}
