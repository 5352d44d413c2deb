/*
 * Bodiless model declaring MainContract.IModel conformance on top of BaseModel.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.MainContract
import mvp.ljb.kt.model.BaseModel

class MainModel : BaseModel(), MainContract.IModel
