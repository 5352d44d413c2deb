/*
 * Binds the SetMainContract view and model types to SetMainModel through registerModel and adds no
 * logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.SetMainContract
import com.selrelin.live20_8_ipad.model.SetMainModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 设置主页逻辑
 */
class SetMainPresenter : BaseMvpPresenter<SetMainContract.IView,SetMainContract.IModel>()
,   SetMainContract.IPresenter {

    override fun registerModel(): Class<out SetMainContract.IModel> {
        return SetMainModel::class.java
    }
}
