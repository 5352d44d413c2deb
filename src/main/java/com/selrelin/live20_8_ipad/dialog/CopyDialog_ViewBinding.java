/*
 * Looks up the copy dialog's list, title and cancel and confirm text views by id and assigns them
 * to the dialog's fields. Unbind nulls those fields again and forgets the dialog, so it must be
 * called at most once.
 */
package com.selrelin.live20_8_ipad.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class CopyDialog_ViewBinding implements Unbinder {
  private CopyDialog target;

  public CopyDialog_ViewBinding(CopyDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CopyDialog_ViewBinding(CopyDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.copy_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mCancelBt = Utils.findRequiredViewAsType(source, R.id.cancel_bt, "field 'mCancelBt'", TextView.class);
    target.mConfirmBt = Utils.findRequiredViewAsType(source, R.id.confirm_bt, "field 'mConfirmBt'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CopyDialog target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCancelBt = null;
    target.mConfirmBt = null;
    target.mTitle = null;
  }
}
