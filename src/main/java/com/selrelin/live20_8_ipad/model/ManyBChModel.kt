/*
 * Empty model fulfilling ManyBaseChContract.IModel, the same contract ManyAChModel implements.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import mvp.ljb.kt.model.BaseModel

class ManyBChModel: BaseModel(), ManyBaseChContract.IModel{

}
