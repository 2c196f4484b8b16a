/*
 * A LinearLayout that draws a background drawable around an inner Spinner inflated from a layout.
 * Data, enabled state, selection, tag and listener calls pass straight through to that Spinner.
 * setData builds a fresh ArrayAdapter on each call with the platform's simple spinner item
 * layouts, using the context saved in init.
 */
package com.vallator.auto.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.vallator.auto.viewlib.R;

/**
 * @Name: SpinnerEx
 * @Description 扩展性下拉列表（外层带有背景）
 */
public class SpinnerEx extends LinearLayout {

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private Context mContext;
    private Spinner mSpinner;

    public SpinnerEx(Context context) {
        this(context, null);
    }

    public SpinnerEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The background goes on this container, so it frames the inner Spinner rather than
        // replacing the Spinner's own background.
        setBackground(getResources().getDrawable(R.drawable.drawable_bg));
        View view = LayoutInflater.from(context).inflate(R.layout.spinner, this);
        mSpinner = view.findViewById(R.id.spCommon);
    }

    public void setData(Object[] strings) {
        // ArrayAdapter shows each element via toString, so an Integer 5 appears as "5". A new
        // adapter replaces the old one on every call.
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
    }

    /**
     * Only the inner Spinner is disabled; this container stays enabled and keeps its background.
     */
    public void setEnable(boolean enable) {
        mSpinner.setEnabled(enable);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        mSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * The tag goes on the inner Spinner, the view item-selection listeners receive as parent, so
     * they can tell spinners apart with getTag; the int is boxed to an Integer.
     */
    public void setSpinnerTag(int tag) {
        mSpinner.setTag(tag);
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }
}
