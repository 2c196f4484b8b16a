/*
 * A horizontal compound widget that pairs a radio button with a SpinnerEx, inflated from one
 * layout into itself. Checking the button through setRbChecked also enables the spinner, and
 * unchecking it disables the spinner. setSpinnerData shows the spinner with new items, or hides it
 * for null or empty input. setSelection only acts while the spinner is visible. Listeners and
 * getters reach the inner button and spinner directly, so callers can react to both parts.
 */
package com.vallator.auto.viewlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.vallator.auto.viewlib.R;

/**
 * @Name: RbSpinnerView
 * @Description 单选按钮+数据下拉列表
 */
public class RbSpinnerView extends LinearLayout {

    private RadioButton mRadioButton;
    private SpinnerEx mSpinnerEx;


    public RbSpinnerView(Context context) {
        this(context, null);
    }

    public RbSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RbSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //将元素横向摆放
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this as root attaches the radio button and spinner to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_signal, this);
        mRadioButton = view.findViewById(R.id.rbCommon);
        mSpinnerEx = view.findViewById(R.id.spinnerEx);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RbSpinnerView, defStyleAttr, 0);
        // The rbmw dimension is truncated to whole pixels; 0 (absent or explicitly 0) leaves the
        // button's layout width rules unchanged.
        int rbMinWidth = (int) typedArray.getDimension(R.styleable.RbSpinnerView_rbmw, 0);
        if (rbMinWidth != 0) {
            mRadioButton.setMinWidth(rbMinWidth);
        }
        typedArray.recycle();
    }

    /**
     * 设置单选按钮描述
     *
     * @param description
     */
    public void setRbText(String description) {
        mRadioButton.setText(description);
    }

    /**
     * 设置单选按钮是否选中
     *
     * @param checked
     */
    public void setRbChecked(boolean checked) {
        // Only this method links the two parts; a user tapping the button changes its checked
        // state without touching the spinner's enabled state.
        mRadioButton.setChecked(checked);
        if (checked) {
            mSpinnerEx.setEnable(true);
        } else {
            mSpinnerEx.setEnable(false);
        }
    }

    /**
     * 获取单选按钮是否选中
     *
     * @return
     */
    public boolean isRbChecked() {
        return mRadioButton.isChecked();
    }

    /**
     * 设置下拉列表内容
     *
     * @param strings
     */
    public void setSpinnerData(Object[] strings) {
        // Null or empty input hides the spinner and keeps its previous adapter. A later non-empty
        // array sets data and shows it again.
        if (strings == null || strings.length == 0) {
            mSpinnerEx.setVisibility(GONE);
        } else {
            mSpinnerEx.setVisibility(VISIBLE);
            mSpinnerEx.setData(strings);
        }

    }

    public void setSelection(int position) {
        // A hidden spinner ignores the call, so setSelection(2) after setSpinnerData(null) has no
        // effect, even once data is set again.
        if (mSpinnerEx.getVisibility() == VISIBLE) {
            mSpinnerEx.setSelection(position);
        }
    }

    /**
     * Setting a new listener replaces any earlier one on the radio button.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mRadioButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mSpinnerEx.setOnItemSelectedListener(onItemSelectedListener);
    }

    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    /**
     * Returns the Spinner held inside SpinnerEx, not the SpinnerEx container itself.
     */
    public Spinner getSpinner() {
        return mSpinnerEx.getSpinner();
    }
}
