/*
 * Connects Configure55Fragment to its inflated layout. The constructor looks up each of the nine
 * views by id and stores them, already cast, in the fragment's fields. unbind clears those fields
 * and may be called only once.
 */
package com.vallator.auto.inscanhdc.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.viewlib.view.LabelEditText;
import com.vallator.auto.viewlib.view.RbSpinnerView;
import com.vallator.auto.viewlib.view.SpinnerEx;

public class Configure55Fragment_ViewBinding implements Unbinder {
    private Configure55Fragment target;

    public Configure55Fragment_ViewBinding(Configure55Fragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if
        // the id is absent from the layout or the view has another type.
        target.mRbSpinner0 = Utils.findRequiredViewAsType(source, R.id.rbSpinner0, "field 'mRbSpinner0'", RbSpinnerView.class);
        target.mRbSpinner1 = Utils.findRequiredViewAsType(source, R.id.rbSpinner1, "field 'mRbSpinner1'", RbSpinnerView.class);
        target.mRbSpinner2 = Utils.findRequiredViewAsType(source, R.id.rbSpinner2, "field 'mRbSpinner2'", RbSpinnerView.class);
        target.mRbSpinner3 = Utils.findRequiredViewAsType(source, R.id.rbSpinner3, "field 'mRbSpinner3'", RbSpinnerView.class);
        target.mLetMin = Utils.findRequiredViewAsType(source, R.id.letMin, "field 'mLetMin'", LabelEditText.class);
        target.mLetMax = Utils.findRequiredViewAsType(source, R.id.letMax, "field 'mLetMax'", LabelEditText.class);
        target.mSpAlarmMode = Utils.findRequiredViewAsType(source, R.id.spAlarmMode, "field 'mSpAlarmMode'", SpinnerEx.class);
        target.mBtnReadConfig = Utils.findRequiredViewAsType(source, R.id.btnReadConfig, "field 'mBtnReadConfig'", Button.class);
        target.mBtnWriteConfig = Utils.findRequiredViewAsType(source, R.id.btnWriteConfig, "field 'mBtnWriteConfig'", Button.class);
    }

    @Override
    public void unbind() {
        Configure55Fragment target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRbSpinner0 = null;
        target.mRbSpinner1 = null;
        target.mRbSpinner2 = null;
        target.mRbSpinner3 = null;
        target.mLetMin = null;
        target.mLetMax = null;
        target.mSpAlarmMode = null;
        target.mBtnReadConfig = null;
        target.mBtnWriteConfig = null;
    }
}
