/*
 * A horizontal compound widget that shows a label, an editable value field and a unit side by
 * side, inflated from one layout into itself. All three constructors lead to init. It reads the
 * label, value, unit, minimum label width and editable flag from XML attributes. It applies label,
 * value and unit through the same public setters callers use, so XML and code set them the same
 * way. The editable flag is kept in a field and mirrored into the field's enabled state. Text
 * changes reach callers through a small single-method callback instead of a full TextWatcher.
 */
package com.vallator.auto.viewlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.auto.viewlib.R;

/**
 * @Name: LabelEditText
 * @Description 标签 输入框+单位+错误提示
 */
public class LabelEditText extends LinearLayout {

    /**
     * Child views found in init after inflation; every setter dereferences them, so no setter may
     * run before init.
     */
    private TextView mTvLabel;
    private EditText mEtValue;
    private TextView mTvUnit;
    /**
     * Written by init (default true) and by setEditable, and always pushed straight into the value
     * field's enabled state.
     */
    private Boolean mEditable;


    /**
     * Null attrs means every attribute takes its default: no min width applied, label, value and
     * unit left as the layout has them, and editable true.
     */
    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is passed on to obtainStyledAttributes with default style resource 0, so theme
     * styling applies only through this attribute.
     */
    public LabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //将元素横向摆放
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this as root attaches the children to this LinearLayout and returns it,
        // so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.label_edit_text, this);
        mTvLabel = view.findViewById(R.id.tvLabel);
        mEtValue = view.findViewById(R.id.etValue);
        mTvUnit = view.findViewById(R.id.tvUnit);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText, defStyleAttr, 0);
        // getDimension gives pixels as a float and the cast truncates, for example 80.7 becomes
        // 80; a result of 0 (absent or explicitly 0) leaves the layout's own minimum width.
        int lableMinWidth = (int) typedArray.getDimension(R.styleable.LabelEditText_lableMinWidth, 0);
        if (lableMinWidth != 0) {
            mTvLabel.setMinWidth(lableMinWidth);
        }

        // getString returns null for an absent attribute, so the layout's own text is kept rather
        // than being cleared.
        String showLable = typedArray.getString(R.styleable.LabelEditText_label);
        if (showLable != null) {
            setLabel(showLable);
        }


        String valueText = typedArray.getString(R.styleable.LabelEditText_value);

        if (valueText != null) {
            setValue(valueText);
        }

        String unit = typedArray.getString(R.styleable.LabelEditText_unit);
        if (unit != null) {
            setUnit(unit);
        }
        mEditable = typedArray.getBoolean(R.styleable.LabelEditText_editable, true);
        // Recycled only after the last read; reading from a recycled TypedArray is not allowed.
        typedArray.recycle();
        mEtValue.setEnabled(mEditable);
        mEtValue.clearFocus();
    }


    /**
     * 设置标签内容
     *
     * @param label
     */
    public void setLabel(String label) {
        mTvLabel.setText(label);
    }

    /**
     * 设置编辑框内容
     *
     * @param value
     */
    public void setValue(String value) {
        mEtValue.setText(value);
    }

    /**
     * 设置单位
     *
     * @param unit
     */
    public void setUnit(String unit) {
        mTvUnit.setText(unit);
    }

    /**
     * 获取编辑框内容
     *
     * @return
     */
    public String getValue() {
        // An empty field yields an empty string; the text is returned as typed, without trimming.
        return mEtValue.getText().toString();
    }

    /**
     * 设置错误提示
     *
     * @param error
     */
    public void setError(String error) {
        // Passing null clears the error indicator on the field.
        mEtValue.setError(error);
    }

    /**
     * 设置输入框输入类型:
     * EditorInfo.TYPE_CLASS_NUMBER|EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
     *
     * @param inputType InputType.*
     */
    public void setInputType(int inputType) {
        mEtValue.setInputType(inputType);
    }

    /**
     * 设置提示文字
     *
     * @param hint
     */
    public void setHint(String hint) {
        mEtValue.setHint(hint);
    }

    /**
     * 设置输入框是否可编辑
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        mEtValue.setEnabled(mEditable);
    }

    /**
     * Gives callers the raw field for settings this wrapper does not expose, such as filters or
     * IME options.
     */
    public EditText getEtValue() {
        return mEtValue;
    }


    /**
     * EditText输入变化监听
     *
     * @param listener
     */
    public void setTextChangedListener(final onTextChangeListener listener) {
        // addTextChangedListener adds rather than replaces, so each call registers one more
        // watcher and earlier listeners keep firing.
        mEtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null listener still registers a watcher; it just does nothing.
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Receives the arguments of TextWatcher.onTextChanged: count characters starting at start have
     * just replaced before old characters.
     */
    public interface onTextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

}
