/*
 * Looks up eleven views under a layout root by resource id and stores each, cast to its field's
 * type, into a BaseSingleFragment, then clears them again on request. The constructor fills every
 * field at once; unbind drops the fragment reference and nulls the same eleven fields.
 * Construction must come before unbind, and unbind works only once per instance.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;
import com.jaygoo.widget.VerticalRangeSeekBar;

public final class BaseSingleFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards marks the bindings as
   * already cleared.
   */
  private BaseSingleFragment target;

  public BaseSingleFragment_ViewBinding(BaseSingleFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent under source or the view has another class,
    // ButterKnife throws with the quoted field text in its message, so later fields stay unset.
    target.mCLoseBt = Utils.findRequiredViewAsType(source, R.id.close_bt, "field 'mCLoseBt'", ImageView.class);
    target.mSeekBarNum = Utils.findRequiredViewAsType(source, R.id.seek_bar_num, "field 'mSeekBarNum'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.single_seek_bar, "field 'mSeekBar'", VerticalRangeSeekBar.class);
    target.mTabLeftBt = Utils.findRequiredViewAsType(source, R.id.tab_left, "field 'mTabLeftBt'", TextView.class);
    target.mTabRightBt = Utils.findRequiredViewAsType(source, R.id.tab_right, "field 'mTabRightBt'", TextView.class);
    target.mEditBt = Utils.findRequiredViewAsType(source, R.id.edit_bt, "field 'mEditBt'", TextView.class);
    target.mEqualizerBt = Utils.findRequiredViewAsType(source, R.id.equalizer_bt, "field 'mEqualizerBt'", TextView.class);
    target.mCompressorBt = Utils.findRequiredViewAsType(source, R.id.compressor_bt, "field 'mCompressorBt'", TextView.class);
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    target.mLinkBt = Utils.findRequiredViewAsType(source, R.id.link_bt, "field 'mLinkBt'", TextView.class);
    target.mCopyBt = Utils.findRequiredViewAsType(source, R.id.copy_bt, "field 'mCopyBt'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseSingleFragment target = this.target;
    // A second unbind lands here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call fails fast instead of nulling twice.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views of a hierarchy it no longer shows.
    target.mCLoseBt = null;
    target.mSeekBarNum = null;
    target.mSeekBar = null;
    target.mTabLeftBt = null;
    target.mTabRightBt = null;
    target.mEditBt = null;
    target.mEqualizerBt = null;
    target.mCompressorBt = null;
    target.mTitleName = null;
    target.mLinkBt = null;
    target.mCopyBt = null;
  }
}
