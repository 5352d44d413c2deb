/*
 * Binds top and bottom recyclers plus default and clear text-view buttons onto the fragment from a
 * root view, and nulls all four on unbind.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class SetCustomFragment_ViewBinding implements Unbinder {
  private SetCustomFragment target;

  public SetCustomFragment_ViewBinding(SetCustomFragment target, View source) {
    this.target = target;

    // Lookups are required: a missing id or wrong view class throws, leaving the remaining fields
    // unbound.
    target.mTopRe = Utils.findRequiredViewAsType(source, R.id.custom_top_recycler, "field 'mTopRe'", RecyclerView.class);
    target.mBottomRe = Utils.findRequiredViewAsType(source, R.id.custom_bottom_recycler, "field 'mBottomRe'", RecyclerView.class);
    target.mDefaultBt = Utils.findRequiredViewAsType(source, R.id.custom_default, "field 'mDefaultBt'", TextView.class);
    target.mClearBt = Utils.findRequiredViewAsType(source, R.id.custom_clear, "field 'mClearBt'", TextView.class);
  }

  @Override
  public void unbind() {
    SetCustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, target is null, so a repeat unbind fails the check above rather than nulling the
    // fields twice.
    this.target = null;

    target.mTopRe = null;
    target.mBottomRe = null;
    target.mDefaultBt = null;
    target.mClearBt = null;
  }
}
