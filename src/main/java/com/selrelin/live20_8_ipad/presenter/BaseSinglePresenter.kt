/*
 * Binds the BaseSingleContract view and model types to BaseSingleModel; initRefresh is empty, so
 * all behaviour comes from BaseMvpPresenter and the model.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.BaseSingleContract
import com.selrelin.live20_8_ipad.model.BaseSingleModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * Input通道基类
 */

class BaseSinglePresenter : BaseMvpPresenter<BaseSingleContract.IView, BaseSingleContract.IModel>()
    , BaseSingleContract.IPresenter {
    override fun initRefresh() {

    }


    override fun registerModel(): Class<out BaseSingleContract.IModel> {
        return BaseSingleModel::class.java
    }


}
