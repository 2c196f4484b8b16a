/*
 * Connects ConfigureFragment to its layout by looking up the model spinner and the layout by id
 * and storing them in its fields. unbind sets both fields to null and throws if called a second
 * time.
 */
package com.vallator.auto.inscanhdc.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.viewlib.view.SpinnerEx;

public class ConfigureFragment_ViewBinding implements Unbinder {
    private ConfigureFragment target;

    public ConfigureFragment_ViewBinding(ConfigureFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException, naming the field, when the id is missing or the view's
        // type does not match.
        target.mSpinnerMode = Utils.findRequiredViewAsType(source, R.id.spinnerMode, "field 'mSpinnerMode'", SpinnerEx.class);
        target.mLLModelLayout = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'mLLModelLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ConfigureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSpinnerMode = null;
        target.mLLModelLayout = null;
    }
}
