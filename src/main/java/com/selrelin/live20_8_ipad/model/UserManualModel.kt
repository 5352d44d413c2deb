package com.selrelin.live20_8_ipad.model

import com.selrelin.live20_8_ipad.contract.UserManualContract
import mvp.ljb.kt.model.BaseModel

class UserManualModel : BaseModel(), UserManualContract.IModel
