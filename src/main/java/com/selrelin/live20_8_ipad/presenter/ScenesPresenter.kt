/*
 * Binds the ScenesContract view and model types to ScenesModel through registerModel and adds no
 * logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.ScenesContract
import com.selrelin.live20_8_ipad.model.ScenesModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 场景逻辑
 */
class ScenesPresenter : BaseMvpPresenter<ScenesContract.IView,ScenesContract.IModel>()
,   ScenesContract.IPresenter {

    override fun registerModel(): Class<out ScenesContract.IModel> {
        return ScenesModel::class.java
    }
}
