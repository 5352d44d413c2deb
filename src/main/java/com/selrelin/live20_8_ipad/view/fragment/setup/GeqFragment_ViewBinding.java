/*
 * Binds seven views of the fragment found under the given root: a recycler, left and right
 * indicator labels, bypass and reset buttons, and a vertical range seek bar with its number label.
 * unbind undoes this once, setting every field back to null so the fragment no longer refers to
 * those views.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;
import com.jaygoo.widget.VerticalRangeSeekBar;

public final class GeqFragment_ViewBinding implements Unbinder {
  private GeqFragment target;

  public GeqFragment_ViewBinding(GeqFragment target, View source) {
    this.target = target;

    // Lookups run in order, so a missing or wrongly typed view throws and stops binding, leaving
    // later fields unset.
    target.mGeqRecycler = Utils.findRequiredViewAsType(source, R.id.geq_recycler, "field 'mGeqRecycler'", RecyclerView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.geq_left_indicator, "field 'mLeft'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.geq_right_indicator, "field 'mRight'", TextView.class);
    target.mByPassBt = Utils.findRequiredViewAsType(source, R.id.geq_bypass_bt, "field 'mByPassBt'", TextView.class);
    target.mResetBt = Utils.findRequiredViewAsType(source, R.id.geq_reset_bt, "field 'mResetBt'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", VerticalRangeSeekBar.class);
    target.mSeekBarNun = Utils.findRequiredViewAsType(source, R.id.seek_bar_num, "field 'mSeekBarNun'", TextView.class);
  }

  @Override
  public void unbind() {
    GeqFragment target = this.target;
    // Guards against a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGeqRecycler = null;
    target.mLeft = null;
    target.mRight = null;
    target.mByPassBt = null;
    target.mResetBt = null;
    target.mSeekBar = null;
    target.mSeekBarNun = null;
  }
}
