/*
 * Binds the MultimediaContract view and model types to MultimediaModel through registerModel and
 * adds no logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.MultimediaContract
import com.selrelin.live20_8_ipad.model.MultimediaModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 多媒体设置逻辑
 */
class MultimediaPresenter : BaseMvpPresenter<MultimediaContract.IView,MultimediaContract.IModel>()
,   MultimediaContract.IPresenter {

    override fun registerModel(): Class<out MultimediaContract.IModel> {
        return MultimediaModel::class.java
    }
}
