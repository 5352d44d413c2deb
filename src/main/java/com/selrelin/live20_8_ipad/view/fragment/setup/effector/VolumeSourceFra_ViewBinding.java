/*
 * Binds the fragment's recycler and its clear text view from a given root view, and sets both back
 * to null on unbind.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup.effector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class VolumeSourceFra_ViewBinding implements Unbinder {
  private VolumeSourceFra target;

  public VolumeSourceFra_ViewBinding(VolumeSourceFra target, View source) {
    this.target = target;

    // Both views are required, and an absent id or wrong type throws with the field named in the
    // message.
    target.mVsRecycler = Utils.findRequiredViewAsType(source, R.id.vs_recycler, "field 'mVsRecycler'", RecyclerView.class);
    target.mVsClear = Utils.findRequiredViewAsType(source, R.id.vs_clear, "field 'mVsClear'", TextView.class);
  }

  @Override
  public void unbind() {
    VolumeSourceFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws.
    this.target = null;

    target.mVsRecycler = null;
    target.mVsClear = null;
  }
}
