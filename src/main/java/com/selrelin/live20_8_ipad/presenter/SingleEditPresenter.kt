/*
 * Binds the SingleEditContract view and model types to SingleEditModel through registerModel and
 * adds no logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.SingleEditContract
import com.selrelin.live20_8_ipad.model.SingleEditModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 单通道编辑逻辑
 */
class SingleEditPresenter : BaseMvpPresenter<SingleEditContract.IView,SingleEditContract.IModel>()
,   SingleEditContract.IPresenter {

    override fun registerModel(): Class<out SingleEditContract.IModel> {
        return SingleEditModel::class.java
    }

}
