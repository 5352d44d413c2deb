/*
 * Binds the SingleEqualizerContract view and model types to SingleEqualizerModel through
 * registerModel and adds no logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.SingleEqualizerContract
import com.selrelin.live20_8_ipad.model.SingleEqualizerModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 单通道均衡器逻辑
 */
class SingleEqualizerPresenter : BaseMvpPresenter<SingleEqualizerContract.IView,SingleEqualizerContract.IModel>()
,   SingleEqualizerContract.IPresenter {

    override fun registerModel(): Class<out SingleEqualizerContract.IModel> {
        return SingleEqualizerModel::class.java
    }


}
