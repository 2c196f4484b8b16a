/*
 * Binds a MonitorFragment's view fields to views in a layout and later releases them. The
 * constructor looks up each view by id under the source view and stores it on the target. unbind
 * nulls the same six fields so the fragment no longer points at those views. Each binding can be
 * unbound only once.
 */
package com.vallator.auto.inscanhdc.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.viewlib.view.LabelEditText;

import lecho.lib.hellocharts.view.LineChartView;

public class MonitorFragment_ViewBinding implements Unbinder {
  private MonitorFragment target;

  public MonitorFragment_ViewBinding(MonitorFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or the view has
    // another type.
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tvRefresh, "field 'mTvRefresh'", TextView.class);
    target.mLetValue1 = Utils.findRequiredViewAsType(source, R.id.letValue1, "field 'mLetValue1'", LabelEditText.class);
    target.mLetValue2 = Utils.findRequiredViewAsType(source, R.id.letValue2, "field 'mLetValue2'", LabelEditText.class);
    target.mLetValue3 = Utils.findRequiredViewAsType(source, R.id.letValue3, "field 'mLetValue3'", LabelEditText.class);
    target.mLetMvOrR = Utils.findRequiredViewAsType(source, R.id.letMvOrR, "field 'mLetMvOrR'", LabelEditText.class);
    target.mCurrentChartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'mCurrentChartView'", LineChartView.class);
  }

  @Override
  public void unbind() {
    MonitorFragment target = this.target;
    // Clearing target before the fields makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRefresh = null;
    target.mLetValue1 = null;
    target.mLetValue2 = null;
    target.mLetValue3 = null;
    target.mLetMvOrR = null;
    target.mCurrentChartView = null;
  }
}
