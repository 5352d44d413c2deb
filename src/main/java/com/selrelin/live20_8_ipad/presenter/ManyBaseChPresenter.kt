/*
 * Binds the ManyBaseChContract view and model types to ManyBaseChModel through registerModel and
 * nothing more; ManyAChPresenter and ManyBChPresenter repeat this wiring.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import com.selrelin.live20_8_ipad.model.ManyBaseChModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * Input通道基类
 */
class ManyBaseChPresenter : BaseMvpPresenter<ManyBaseChContract.IView, ManyBaseChContract.IModel>()
    ,   ManyBaseChContract.IPresenter {

    override fun registerModel(): Class<out ManyBaseChContract.IModel> {
        return ManyBaseChModel::class.java
    }




}
