/*
 * Binds the fragment's single recycler from the given root view and clears it on unbind, which
 * throws if called a second time.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class SensitivityFragment_ViewBinding implements Unbinder {
  private SensitivityFragment target;

  public SensitivityFragment_ViewBinding(SensitivityFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing under source or is not a RecyclerView.
    target.mSensitivityRe = Utils.findRequiredViewAsType(source, R.id.sensitivity_recycler, "field 'mSensitivityRe'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SensitivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSensitivityRe = null;
  }
}
