/*
 * Binds the fragment's top recycler and three text views used as all-mute, edit and clear buttons
 * from the given root view, and releases them on unbind.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

public final class MuteGroupFragment_ViewBinding implements Unbinder {
  private MuteGroupFragment target;

  public MuteGroupFragment_ViewBinding(MuteGroupFragment target, View source) {
    this.target = target;

    // Fails fast with an exception naming the field if the id is missing from source or holds
    // another view type.
    target.mTopRe = Utils.findRequiredViewAsType(source, R.id.mg_top_recycler, "field 'mTopRe'", RecyclerView.class);
    target.mAllMuteBt = Utils.findRequiredViewAsType(source, R.id.mg_all_mute, "field 'mAllMuteBt'", TextView.class);
    target.mEditBt = Utils.findRequiredViewAsType(source, R.id.mg_edit, "field 'mEditBt'", TextView.class);
    target.mClearBt = Utils.findRequiredViewAsType(source, R.id.mg_clear, "field 'mClearBt'", TextView.class);
  }

  @Override
  public void unbind() {
    MuteGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into the exception above.
    this.target = null;

    target.mTopRe = null;
    target.mAllMuteBt = null;
    target.mEditBt = null;
    target.mClearBt = null;
  }
}
