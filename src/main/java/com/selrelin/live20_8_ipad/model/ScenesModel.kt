/*
 * Empty model implementing ScenesContract.IModel, adding no state or methods.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.ScenesContract
import mvp.ljb.kt.model.BaseModel

class ScenesModel: BaseModel(), ScenesContract.IModel{

}
