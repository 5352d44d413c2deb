/*
 * Output channel adapter whose row binding simply calls the base MainManyChAdapter binding
 * unchanged.
 */
package com.selrelin.live20_8_ipad.adapter

import com.selrelin.live20_8_ipad.bean.ChBaseBean

class ManyOutChAdapter : MainManyChAdapter() {
    override fun refreshDataChange(holder: MyViewHolder, position: Int, bean: ChBaseBean) {
        super.refreshDataChange(holder, position, bean)
    }
}
