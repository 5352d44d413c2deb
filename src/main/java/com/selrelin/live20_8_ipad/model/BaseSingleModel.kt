/*
 * Empty model that fulfils BaseSingleContract.IModel, adding nothing to BaseModel.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.BaseSingleContract
import mvp.ljb.kt.model.BaseModel

class BaseSingleModel: BaseModel(), BaseSingleContract.IModel{

}
