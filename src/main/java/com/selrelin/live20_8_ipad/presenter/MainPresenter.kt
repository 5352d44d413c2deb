/*
 * Binds the MainContract view and model types to MainModel through registerModel; it has no logic
 * of its own beyond that.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.MainContract
import com.selrelin.live20_8_ipad.model.MainModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 主页面逻辑
 */
class MainPresenter : BaseMvpPresenter<MainContract.IView,MainContract.IModel>()
,   MainContract.IPresenter{

    override fun registerModel(): Class<out MainContract.IModel> {
        return MainModel::class.java
    }
}
