/*
 * Binds the ManyBaseChContract view and model types to ManyBaseChModel through registerModel and
 * adds no logic, the same wiring as ManyBChPresenter.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.model.ManyBaseChModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * Input通道基类
 */
class ManyAChPresenter : BaseMvpPresenter<ManyBaseChContract.IView, ManyBaseChContract.IModel>()
    ,   ManyBaseChContract.IPresenter {

    override fun registerModel(): Class<out ManyBaseChContract.IModel> {
        return ManyBaseChModel::class.java
    }


}
