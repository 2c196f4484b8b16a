/*
 * Wires CommTestActivity's five view fields to the views with matching ids and clears them again
 * on unbind. The one-argument constructor searches the window's decor view. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.vallator.auto.inscanhdc.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.auto.inscanhdc.R;

public class CommTestActivity_ViewBinding implements Unbinder {
  private CommTestActivity target;

  public CommTestActivity_ViewBinding(CommTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommTestActivity_ViewBinding(CommTestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when a view is missing or has
    // another type, and names the field in the message.
    target.mTvSendCount = Utils.findRequiredViewAsType(source, R.id.tvSendCount, "field 'mTvSendCount'", TextView.class);
    target.mTvRecvCount = Utils.findRequiredViewAsType(source, R.id.tvRecvCount, "field 'mTvRecvCount'", TextView.class);
    target.mTvErrorCount = Utils.findRequiredViewAsType(source, R.id.tvErrorCount, "field 'mTvErrorCount'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'mTvVersion'", TextView.class);
    target.mBtnTest = Utils.findRequiredViewAsType(source, R.id.btnTest, "field 'mBtnTest'", Button.class);
  }

  @Override
  public void unbind() {
    CommTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind hit the check above.
    this.target = null;

    target.mTvSendCount = null;
    target.mTvRecvCount = null;
    target.mTvErrorCount = null;
    target.mTvVersion = null;
    target.mBtnTest = null;
  }
}
