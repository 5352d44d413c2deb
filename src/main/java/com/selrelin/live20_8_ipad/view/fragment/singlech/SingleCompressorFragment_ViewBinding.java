/*
 * Connects the compressor screen's views to fields of a SingleCompressorFragment, then clears them
 * again on request. There are seventeen: one CompressorView, five value TextViews, five
 * LinearLayout bars, five VerticalRangeSeekBars and one TextView switch, grouped as threshold,
 * start, ratio, freed and noise gate. The constructor finds each view by id under the given root
 * and casts it to the field's type. unbind releases the same fields in the same order, must come
 * after construction, and throws if called a second time.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;
import com.selrelin.live20_8_ipad.ui.CompressorView;
import com.jaygoo.widget.VerticalRangeSeekBar;

public final class SingleCompressorFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null as the already-cleared marker.
   */
  private SingleCompressorFragment target;

  public SingleCompressorFragment_ViewBinding(SingleCompressorFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes ButterKnife throw here, naming the quoted
    // field, and the remaining fields are left unassigned.
    target.mCompressorView = Utils.findRequiredViewAsType(source, R.id.compressor_view, "field 'mCompressorView'", CompressorView.class);
    target.mThresholdValue = Utils.findRequiredViewAsType(source, R.id.threshold_value, "field 'mThresholdValue'", TextView.class);
    target.mStartValue = Utils.findRequiredViewAsType(source, R.id.start_value, "field 'mStartValue'", TextView.class);
    target.mRatioValue = Utils.findRequiredViewAsType(source, R.id.ratio_value, "field 'mRatioValue'", TextView.class);
    target.mFreedValue = Utils.findRequiredViewAsType(source, R.id.freed_value, "field 'mFreedValue'", TextView.class);
    target.mNoiseGateValue = Utils.findRequiredViewAsType(source, R.id.noise_gate_value, "field 'mNoiseGateValue'", TextView.class);
    // The five bars follow the same threshold, start, ratio, freed, noise gate order as the value
    // texts above and the seek bars below.
    target.mThresholdBar = Utils.findRequiredViewAsType(source, R.id.threshold_bar, "field 'mThresholdBar'", LinearLayout.class);
    target.mStartBar = Utils.findRequiredViewAsType(source, R.id.start_bar, "field 'mStartBar'", LinearLayout.class);
    target.mRatioBar = Utils.findRequiredViewAsType(source, R.id.ratio_bar, "field 'mRatioBar'", LinearLayout.class);
    target.mFreedBar = Utils.findRequiredViewAsType(source, R.id.freed_bar, "field 'mFreedBar'", LinearLayout.class);
    target.mNoiseGateBar = Utils.findRequiredViewAsType(source, R.id.noise_gate_bar, "field 'mNoiseGateBar'", LinearLayout.class);
    // These seek bars share their VerticalRangeSeekBar type with the single seek bar of
    // BaseSingleFragment.
    target.mThresholdSB = Utils.findRequiredViewAsType(source, R.id.threshold_sb, "field 'mThresholdSB'", VerticalRangeSeekBar.class);
    target.mStartSB = Utils.findRequiredViewAsType(source, R.id.start_sb, "field 'mStartSB'", VerticalRangeSeekBar.class);
    target.mRatioSB = Utils.findRequiredViewAsType(source, R.id.ratio_sb, "field 'mRatioSB'", VerticalRangeSeekBar.class);
    target.mFreedSB = Utils.findRequiredViewAsType(source, R.id.freed_sb, "field 'mFreedSB'", VerticalRangeSeekBar.class);
    target.mNoiseGateSB = Utils.findRequiredViewAsType(source, R.id.noise_gate_sb, "field 'mNoiseGateSB'", VerticalRangeSeekBar.class);
    // The switch is bound as a plain TextView, so only TextView methods are available on the
    // field.
    target.mComSwitch = Utils.findRequiredViewAsType(source, R.id.compressor_switch, "field 'mComSwitch'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleCompressorFragment target = this.target;
    // Reached on any repeated unbind, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here, so none keeps a view alive after its
    // hierarchy is gone.
    target.mCompressorView = null;
    target.mThresholdValue = null;
    target.mStartValue = null;
    target.mRatioValue = null;
    target.mFreedValue = null;
    target.mNoiseGateValue = null;
    target.mThresholdBar = null;
    target.mStartBar = null;
    target.mRatioBar = null;
    target.mFreedBar = null;
    target.mNoiseGateBar = null;
    target.mThresholdSB = null;
    target.mStartSB = null;
    target.mRatioSB = null;
    target.mFreedSB = null;
    target.mNoiseGateSB = null;
    target.mComSwitch = null;
  }
}
