/*
 * Empty model for MultimediaContract.IModel; inherits everything from BaseModel.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.MultimediaContract
import mvp.ljb.kt.model.BaseModel

class MultimediaModel: BaseModel(), MultimediaContract.IModel{

}
