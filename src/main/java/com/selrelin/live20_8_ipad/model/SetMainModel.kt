/*
 * Empty model satisfying SetMainContract.IModel with only BaseModel behaviour.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.SetMainContract
import mvp.ljb.kt.model.BaseModel

class SetMainModel: BaseModel(), SetMainContract.IModel{

}
