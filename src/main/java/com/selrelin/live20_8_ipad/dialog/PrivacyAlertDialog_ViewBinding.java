/*
 * Binds the privacy dialog's clickable text view and its cancel and ok buttons from a view tree
 * into the dialog's fields, and clears them on unbind. By default the search root is the dialog
 * window's decor view.
 */
package com.selrelin.live20_8_ipad.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class PrivacyAlertDialog_ViewBinding implements Unbinder {
  private PrivacyAlertDialog target;

  public PrivacyAlertDialog_ViewBinding(PrivacyAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyAlertDialog_ViewBinding(PrivacyAlertDialog target, View source) {
    this.target = target;

    target.mClickTv = Utils.findRequiredViewAsType(source, R.id.click_text, "field 'mClickTv'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancel'", Button.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'mOk'", Button.class);
  }

  @Override
  public void unbind() {
    PrivacyAlertDialog target = this.target;
    // Holding target only until the first unbind lets this null check reject a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClickTv = null;
    target.mCancel = null;
    target.mOk = null;
  }
}
