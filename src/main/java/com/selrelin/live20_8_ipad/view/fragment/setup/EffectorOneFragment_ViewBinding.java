/*
 * Fills five view fields of the fragment from a given root view: a tab strip, a vertical range
 * seek bar, its value label, and left and right indicators. unbind nulls them again. The bindings
 * last only from construction until a single unbind call.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selrelin.live20_8_ipad.R;
import com.jaygoo.widget.VerticalRangeSeekBar;

public final class EffectorOneFragment_ViewBinding implements Unbinder {
  private EffectorOneFragment target;

  public EffectorOneFragment_ViewBinding(EffectorOneFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, if the id is absent from source or the
    // view is not of the given class.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.effector_tab, "field 'mTabLayout'", TabLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.eff_seek_bar, "field 'mSeekBar'", VerticalRangeSeekBar.class);
    target.mSeekBarValue = Utils.findRequiredViewAsType(source, R.id.eff_seekbar_num, "field 'mSeekBarValue'", TextView.class);
    target.mRightIndicator = Utils.findRequiredViewAsType(source, R.id.right_indicator, "field 'mRightIndicator'", TextView.class);
    target.mLeftIndicator = Utils.findRequiredViewAsType(source, R.id.left_indicator, "field 'mLeftIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    EffectorOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the null check and throw.
    this.target = null;

    target.mTabLayout = null;
    target.mSeekBar = null;
    target.mSeekBarValue = null;
    target.mRightIndicator = null;
    target.mLeftIndicator = null;
  }
}
