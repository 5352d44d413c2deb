/*
 * Shows one of four bundled HTML pages in a WebView. The "Type" extra picks the user agreement
 * when it is true, which is also the default when the extra is absent, or the privacy policy when
 * it is false. A locale language of "zh" picks the Chinese file, and any other language picks the
 * _en file.
 */
package com.selrelin.live20_8_ipad.view.act

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import butterknife.BindView
import butterknife.ButterKnife
import com.selrelin.live20_8_ipad.R

class PrivacyActivity : Activity() {

    @BindView(R.id.webBody)
    lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_activity)
        // This must follow setContentView, because binding looks up webBody in the inflated
        // layout.
        ButterKnife.bind(this)
        val type = intent.getBooleanExtra("Type", true)
        val lan = this.resources.configuration.locale.language
        if (type) {
            if (lan == "zh") {
                mWebView.loadUrl("file:///android_asset/user_agreement.html")
            } else {
                mWebView.loadUrl("file:///android_asset/user_agreement_en.html")
            }
        } else {
            if (lan == "zh") {
                mWebView.loadUrl("file:///android_asset/privacy_policy.html")
            } else {
                mWebView.loadUrl("file:///android_asset/privacy_policy_en.html")
            }
        }
    }
}
