/*
 * Binds Configure32Fragment's two range fields and two buttons from the given root view and nulls
 * them on unbind. The root view is passed in explicitly, here the inflated fragment layout. A
 * second unbind throws IllegalStateException, because the first clears target.
 */
package com.vallator.auto.inscanhdc.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.viewlib.view.LabelEditText;

public class Configure32Fragment_ViewBinding implements Unbinder {
  private Configure32Fragment target;

  public Configure32Fragment_ViewBinding(Configure32Fragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has the wrong type.
    target.mLetMin = Utils.findRequiredViewAsType(source, R.id.letMin, "field 'mLetMin'", LabelEditText.class);
    target.mLetMax = Utils.findRequiredViewAsType(source, R.id.letMax, "field 'mLetMax'", LabelEditText.class);
    target.mBtnReadConfig = Utils.findRequiredViewAsType(source, R.id.btnReadConfig, "field 'mBtnReadConfig'", Button.class);
    target.mBtnWriteConfig = Utils.findRequiredViewAsType(source, R.id.btnWriteConfig, "field 'mBtnWriteConfig'", Button.class);
  }

  @Override
  public void unbind() {
    Configure32Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLetMin = null;
    target.mLetMax = null;
    target.mBtnReadConfig = null;
    target.mBtnWriteConfig = null;
  }
}
