/*
 * Empty model for LevelMeterContract.IModel; all behaviour comes from BaseModel.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.LevelMeterContract
import mvp.ljb.kt.model.BaseModel

class LevelMeterModel: BaseModel(), LevelMeterContract.IModel{

}
