package com.selrelin.live20_8_ipad.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;

/**
 * Binds the name text of a row in the mixer list; the row view itself may carry the id, since the
 * lookup includes the source view.
 */
public final class ConnectAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ConnectAdapter.MyViewHolder target;

  public ConnectAdapter$MyViewHolder_ViewBinding(ConnectAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws when no view with item_group_list is found or it is not a TextView; the message names
    // the field.
    target.mName = Utils.findRequiredViewAsType(source, R.id.item_group_list, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectAdapter.MyViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
