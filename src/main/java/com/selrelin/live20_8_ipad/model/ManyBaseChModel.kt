/*
 * Empty BaseModel subclass implementing ManyBaseChContract.IModel with no members of its own.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.ManyBaseChContract
import mvp.ljb.kt.model.BaseModel

class ManyBaseChModel: BaseModel(), ManyBaseChContract.IModel{

}
