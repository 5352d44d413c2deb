/*
 * Shows a modal consent dialog whose text holds two tappable links, and reports the user's choices
 * through PrivacyListener. onCreate binds the views, builds a spannable from info_per_title with
 * link ranges fixed per locale, and wires the buttons. show then sizes the window.
 */
package com.selrelin.live20_8_ipad.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.selrano.kotlinkit.extension.app
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.utils.ScreenUtils

class PrivacyAlertDialog(val mContext: Context,
                         val mListener: PrivacyListener): AlertDialog(mContext) {
    @BindView(R.id.click_text)
    lateinit var mClickTv: TextView
    @BindView(R.id.ok_button)
    lateinit var mOk: Button
    @BindView(R.id.cancel_button)
    lateinit var mCancel: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_alert_dialog)
        ButterKnife.bind(this)
        // Neither back nor outside taps dismiss, so the user must pick ok or cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val style = SpannableStringBuilder()
        style.append(app.getString(R.string.info_per_title))
        var start:Int
        var end:Int
        val start2:Int
        val end2:Int
        // character ranges of the two clickable links inside info_per_title, per language
        if(app.resources.configuration.locale.language == "zh") {
            start = 9
            end = 17
            start2 = 18
            end2 = 24
        } else {
            start = 44
            end = 59
            start2 = 63
            end2 = 78
        }
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                mListener.onClickUserService()
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                mListener.onClickPrivacyPolicy()
            }
        }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mClickTv.movementMethod = LinkMovementMethod.getInstance()
        mClickTv.text = style
        // Each button reports to the listener first and only then dismisses the dialog.
        mCancel.setOnClickListener {
            mListener.onCancel()
            dismiss() }
        mOk.setOnClickListener {
            mListener.onOk()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Three fifths of screen width and height, set after super.show so it applies to the shown
        // window.
        window?.setLayout(ScreenUtils.getScreenWidth(app)/5*3, ScreenUtils.getScreenHeight(app)/5*3)
    }
}
