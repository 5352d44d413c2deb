/*
 * Empty model for SingleEditContract.IModel; BaseModel supplies all behaviour.
 */
package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.SingleEditContract
import mvp.ljb.kt.model.BaseModel

class SingleEditModel: BaseModel(), SingleEditContract.IModel{

}
