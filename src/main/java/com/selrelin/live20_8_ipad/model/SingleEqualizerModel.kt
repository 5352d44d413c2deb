/*
 * Bodiless model declaring SingleEqualizerContract.IModel conformance on top of BaseModel.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.SingleEqualizerContract
import mvp.ljb.kt.model.BaseModel

class SingleEqualizerModel : BaseModel(), SingleEqualizerContract.IModel
