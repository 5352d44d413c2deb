/*
 * Finds the dialog's device list, pull-to-refresh layout and scan, connect and delete text views
 * in a view tree and stores them in the dialog's fields, then clears those fields on unbind. The
 * one-argument constructor searches the dialog window's decor view. Unbind works only once,
 * because it drops the held dialog.
 */
package com.selrelin.live20_8_ipad.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrelin.live20_8_ipad.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public final class ConnectDialog_ViewBinding implements Unbinder {
  private ConnectDialog target;

  public ConnectDialog_ViewBinding(ConnectDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDialog_ViewBinding(ConnectDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so binding
    // stops at the first bad view rather than leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mPullRefresh = Utils.findRequiredViewAsType(source, R.id.ble_pull_refresh, "field 'mPullRefresh'", QMUIPullRefreshLayout.class);
    target.mScanBt = Utils.findRequiredViewAsType(source, R.id.connect_scan, "field 'mScanBt'", TextView.class);
    target.mConnectBt = Utils.findRequiredViewAsType(source, R.id.connect_bt, "field 'mConnectBt'", TextView.class);
    target.mDeleteBt = Utils.findRequiredViewAsType(source, R.id.delete_bt, "field 'mDeleteBt'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPullRefresh = null;
    target.mScanBt = null;
    target.mConnectBt = null;
    target.mDeleteBt = null;
  }
}
