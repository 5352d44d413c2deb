/*
 * Uses the same ids and field names as the effector-one binding to fill this fragment's tab strip,
 * vertical range seek bar, value label and left and right indicators, so both fragments expect
 * those ids in their root view. unbind clears the five fields once.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup.effector;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selrelin.live20_8_ipad.R;
import com.jaygoo.widget.VerticalRangeSeekBar;

public final class EffectorTwoFragment_ViewBinding implements Unbinder {
  private EffectorTwoFragment target;

  public EffectorTwoFragment_ViewBinding(EffectorTwoFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws an exception that names the field.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.effector_tab, "field 'mTabLayout'", TabLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.eff_seek_bar, "field 'mSeekBar'", VerticalRangeSeekBar.class);
    target.mSeekBarValue = Utils.findRequiredViewAsType(source, R.id.eff_seekbar_num, "field 'mSeekBarValue'", TextView.class);
    target.mRightIndicator = Utils.findRequiredViewAsType(source, R.id.right_indicator, "field 'mRightIndicator'", TextView.class);
    target.mLeftIndicator = Utils.findRequiredViewAsType(source, R.id.left_indicator, "field 'mLeftIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    EffectorTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws instead of silently succeeding.
    this.target = null;

    target.mTabLayout = null;
    target.mSeekBar = null;
    target.mSeekBarValue = null;
    target.mRightIndicator = null;
    target.mLeftIndicator = null;
  }
}
