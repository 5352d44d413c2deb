/*
 * Subclass of MainManyChAdapter whose one override passes refreshDataChange straight to the
 * parent.
 */
package com.selrelin.live20_8_ipad.adapter

import com.selrelin.live20_8_ipad.bean.ChBaseBean

class ManyAChAdapter : MainManyChAdapter() {

    override fun refreshDataChange(holder: MainManyChAdapter.MyViewHolder, position: Int, bean: ChBaseBean) {
        super.refreshDataChange(holder, position, bean)
    }

}
