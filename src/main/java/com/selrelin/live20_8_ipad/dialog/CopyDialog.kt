/*
 * Lets the user pick target channels for copying one channel's settings and sends the choice as a
 * two-byte bitmask. onCreate binds the views, then initView fills CopyAdapter with labels chosen
 * by the bean's channel type. On confirm, packBuf turns the adapter's mSelArray into bits, the
 * listener gets that list, and MsgObj sends the bytes with the source bean.
 */
package com.selrelin.live20_8_ipad.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.selrano.kotlinkit.extension.app
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx.click
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.selrelin.live20_8_ipad.utils.ScreenUtils

import kotlin.experimental.or

class CopyDialog(val bean: ChBaseBean, context: Context, themeResId: Int = R.style.MyDialog)
    : AlertDialog(context, themeResId) {
    @BindView(R.id.title)
    lateinit var mTitle: TextView
    @BindView(R.id.copy_recycler)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.cancel_bt)
    lateinit var mCancelBt: TextView
    @BindView(R.id.confirm_bt)
    lateinit var mConfirmBt: TextView

    lateinit var mAdapter: CopyAdapter

    /**
     * Called on confirm with the adapter's selection list, before the copy bytes are sent.
     */
    var onCopyListener: ((ArrayList<Int>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_copy)
        // Binding must follow setContentView so the annotated views are found, and initView relies
        // on them.
        ButterKnife.bind(this)
        initView()
    }

    private fun initView() {
        mTitle.text = "复制 ${bean.mChTitleName} 到"
        val data = arrayListOf<String>()
        val chPosition = bean.mChPosition
        when(bean.mChType) { //set data ,xxx-copy mainly depends on current data
            // Both input banks list all 16 MIC targets; any other type gets an empty grid.
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> { for(i in 1..16) data.add("MIC${i}") }
            CH_TYPE.AUX -> { for(i in 1..4) data.add("AUX${i}") }
            CH_TYPE.GROUP-> { for(i in 1..4) data.add("GROUP${i}") }
            else -> {}
        }
        // Eight columns, so the 16 MIC labels fill two rows.
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 8)
        mAdapter = CopyAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyData(chPosition, data, bean.mChType)
        mCancelBt.enableButtonStatic()
        mCancelBt.click { dismiss() }
        mConfirmBt.enableButtonStatic()
        mConfirmBt.click {
            val buf = packBuf()
            onCopyListener?.invoke(mAdapter.mSelArray)
            MsgObj.getInstance().sendChCopyData(bean, buf)
            dismiss()
        }
    }

    /**
     * Sets one bit for each mSelArray entry that is not -1. Inputs use bit i of byte 0 for indexes
     * 0–7 and bit i-8 of byte 1 above that, so selecting indexes 0 and 9 gives 0x01, 0x02. AUX
     * uses bit i of byte 0, while GROUP shifts by four, so GROUP1 alone gives 0x10. Other types
     * return two zero bytes.
     */
    private fun packBuf(): ByteArray {
        val buf = ByteArray(2)
        when (bean.mChType) { //set data ,xxx-copy mainly depends on current data
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16 -> {
                for(i in 0 until mAdapter.mSelArray.size) {
                    if(i < 8) { //二进制取 1bit 结果可能是 1或0,再把每个bit位 存入 0字节
                        buf[0] = (buf[0] or (((if(mAdapter.mSelArray[i] == -1) 0 else 1)) shl i).toByte())
                    } else {
                        buf[1] = (buf[1] or (((if(mAdapter.mSelArray[i] == -1) 0 else 1)) shl i - 8).toByte())
                    }
                }
            }
            CH_TYPE.AUX -> {
                for(i in 0 until mAdapter.mSelArray.size) { //二进制取 1bit 结果可能是 1或0,再把每个bit位 存入 0字节
                    buf[0] = (buf[0] or (((if(mAdapter.mSelArray[i] == -1) 0 else 1)) shl i).toByte())
                }
            }
            CH_TYPE.GROUP -> {
                for(i in 0 until mAdapter.mSelArray.size) { //二进制取 1bit 结果可能是 1或0,再把每个bit位 存入 0字节
                    buf[0] = (buf[0] or (((if(mAdapter.mSelArray[i] == -1) 0 else 1)) shl i + 4).toByte())
                }
            }
            else -> {}
        }
        return buf
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Set after super.show so the size applies to the shown window: three fifths of screen
        // width and three sevenths of height, divided first, so a 2048-pixel width gives 409*3 =
        // 1227.
        window?.setLayout(ScreenUtils.getScreenWidth(app) / 5 * 3, ScreenUtils.getScreenHeight(app) / 7 * 3)
    }
}
