package com.selrelin.live20_8_ipad.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

/**
 * Binds the channel name cell of the copy grid; the cell view itself may carry the id, since the
 * lookup includes the source view.
 */
public final class CopyAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CopyAdapter.MyViewHolder target;

  public CopyAdapter$MyViewHolder_ViewBinding(CopyAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws when no view with item_str is found or it is not a TextView; the message names the
    // field.
    target.mName = Utils.findRequiredViewAsType(source, R.id.item_str, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    CopyAdapter.MyViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
