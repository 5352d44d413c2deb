/*
 * Binds two recyclers, top and bottom, and three text-view buttons for default, custom and clear
 * onto the fragment from a root view. unbind sets all five fields to null and may run only once.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class OutPutMatchFragment_ViewBinding implements Unbinder {
  private OutPutMatchFragment target;

  public OutPutMatchFragment_ViewBinding(OutPutMatchFragment target, View source) {
    this.target = target;

    // Each id must exist under source with the stated type, or the lookup throws and later fields
    // stay unset.
    target.mTopRe = Utils.findRequiredViewAsType(source, R.id.output_top_recycler, "field 'mTopRe'", RecyclerView.class);
    target.mBottomRe = Utils.findRequiredViewAsType(source, R.id.output_bottom_recycler, "field 'mBottomRe'", RecyclerView.class);
    target.mDefaultBt = Utils.findRequiredViewAsType(source, R.id.output_default, "field 'mDefaultBt'", TextView.class);
    target.mCustomBt = Utils.findRequiredViewAsType(source, R.id.output_custom, "field 'mCustomBt'", TextView.class);
    target.mClearBt = Utils.findRequiredViewAsType(source, R.id.output_clear, "field 'mClearBt'", TextView.class);
  }

  @Override
  public void unbind() {
    OutPutMatchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference to the fragment here is what makes the null check reject a second
    // call.
    this.target = null;

    target.mTopRe = null;
    target.mBottomRe = null;
    target.mDefaultBt = null;
    target.mCustomBt = null;
    target.mClearBt = null;
  }
}
