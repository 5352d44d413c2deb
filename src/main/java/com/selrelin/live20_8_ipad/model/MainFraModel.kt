/*
 * Empty model implementing MainFraContract.IModel with only BaseModel behaviour inherited.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.MainFraContract
import mvp.ljb.kt.model.BaseModel

class MainFraModel: BaseModel(), MainFraContract.IModel{

}
