/*
 * Looks up the activity's web view by id and stores it in the activity's field, then clears that
 * field on unbind. A second unbind throws because the target is cleared first.
 */
package com.selrelin.live20_8_ipad.view.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Searches the window's decor view, so the activity's content must already be set or the
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webBody, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
