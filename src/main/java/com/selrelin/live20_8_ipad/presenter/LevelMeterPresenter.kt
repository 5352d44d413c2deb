/*
 * Binds the LevelMeterContract view and model types to LevelMeterModel through registerModel and
 * adds no logic beyond what BaseMvpPresenter provides.
 */
package com.selrelin.live20_8_ipad.presenter

import com.selrelin.live20_8_ipad.contract.LevelMeterContract
import com.selrelin.live20_8_ipad.model.LevelMeterModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 电平表逻辑
 */
class LevelMeterPresenter :   BaseMvpPresenter<LevelMeterContract.IView, LevelMeterContract.IModel>()
,   LevelMeterContract.IPresenter{

    override fun registerModel(): Class<out LevelMeterContract.IModel> {
        return LevelMeterModel::class.java
    }

}
