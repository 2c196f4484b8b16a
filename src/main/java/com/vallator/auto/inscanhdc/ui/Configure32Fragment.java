/*
 * Lets the user read and write a lower and an upper range limit. The read button requests the
 * range, and the write button parses both fields into mSignalType, checks them, and sends them.
 * Replies arrive over EventBus: a RangeEvent refreshes the fields from ConfigManager's current
 * signal type, and a TimeOutEvent reports a timeout. Both close the loading dialog. The fragment
 * is subscribed only while its view exists and it is not hidden. When the view is created or the
 * page is shown again, it makes mSignalType ConfigManager's current signal type.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.event.RangeEvent;
import com.vallator.auto.inscanhdc.event.ResposeEvent;
import com.vallator.auto.inscanhdc.event.TimeOutEvent;
import com.vallator.auto.inscanhdc.manager.ConfigManager;
import com.vallator.auto.inscanhdc.manager.RequestManager;
import com.vallator.auto.inscanhdc.model.SignalType;
import com.vallator.auto.viewlib.view.LabelEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Configure32Fragment extends BaseFragment {

    @BindView(R.id.letMin)
    LabelEditText mLetMin;
    @BindView(R.id.letMax)
    LabelEditText mLetMax;
    @BindView(R.id.btnReadConfig)
    Button mBtnReadConfig;
    @BindView(R.id.btnWriteConfig)
    Button mBtnWriteConfig;


    /**
     * Handed to ConfigManager as the current signal type. The write button fills this object until
     * a RangeEvent replaces it with ConfigManager's.
     */
    private SignalType mSignalType = new SignalType();
    /**
     * Prefix for the result toast that names the last action. It is reset to the read label after
     * each handled event.
     */
    private String mHintStr = "";
    private Unbinder unbinder;

    public static Configure32Fragment newInstance() {
        return new Configure32Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configure_32, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A view made again while the page is hidden registers when the page is shown.
        if (!isHidden()) {
            EventBus.getDefault().register(this);
        }
        initView();
        setInputType();
        initListener();
        changeSignalType();

        return view;
    }


    private void setInputType() {
        // Both limits take decimal number input, so the keyboard offers digits and a decimal
        // point.
        mLetMin.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        mLetMax.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    private void initView() {

    }

    private void changeSignalType() {
        ConfigManager.getInstance().setCurSignalType(mSignalType);
    }

    private void initListener() {
        mBtnReadConfig.requestFocus();
        mBtnReadConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips silently while RequestManager cannot send, and then no dialog is shown.
                if (RequestManager.getInstance().canSendMessage()) {
                    showLoadDialog();
                    mHintStr = getResources().getString(R.string.read_config);
                    RequestManager.getInstance().readRange();
                }
            }
        });
        mBtnWriteConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Float.valueOf throws NumberFormatException on non-numeric text, which the
                    // catch turns into a format toast. Both values are stored before the send
                    // check.
                    mSignalType.setMinValue(Float.valueOf(mLetMin.getValue()));
                    mSignalType.setMaxValue(Float.valueOf(mLetMax.getValue()));
                    if (RequestManager.getInstance().canSendMessage()) {
                        if (judgeRange()) {
                            showLoadDialog();
                            mHintStr = getResources().getString(R.string.write_config);
                            RequestManager.getInstance().writeRange(mSignalType);
                        }
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tip_data_format_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Checks each limit against 0.1 to 50000 inclusive and reports the first that fails. For
     * example, a min of 0.05 shows the lower-range toast, and max is not checked.
     */
    private boolean judgeRange() {
        if (mSignalType.getMinValue() < 0.1f || mSignalType.getMinValue() > 50000) {
            String msg = getResources().getString(R.string.tip_lower_range) + 0.1f + " ~ " + 50000;
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mSignalType.getMaxValue() < 0.1f || mSignalType.getMaxValue() > 50000) {
            String msg = getResources().getString(R.string.tip_upper_range) + 0.1f + " ~ " + 50000;
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setLabelEditText() {
        if (mSignalType != null) {
            mLetMin.setValue(mSignalType.getMinValue() + "");
            mLetMax.setValue(mSignalType.getMaxValue() + "");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResposeEvent(ResposeEvent resposeEvent) {
        if (resposeEvent instanceof RangeEvent) {
            hideLoadDialog();
            SignalType signalType = ConfigManager.getInstance().getCurSignalType();
            // Only a type of 0 counts as success. Any other type, or no current signal type, shows
            // the other toast and leaves the fields unchanged.
            if (signalType != null && signalType.getType() == 0) {
                mSignalType = signalType;
                setLabelEditText();
                Toast.makeText(getActivity(), mHintStr + getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), mHintStr + getResources().getString(R.string.commit), Toast.LENGTH_SHORT).show();
            }
        } else if (resposeEvent instanceof TimeOutEvent) {
            hideLoadDialog();
            Toast.makeText(getActivity(), mHintStr + getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        } else if (resposeEvent instanceof ResposeEvent) {

        }
        // Runs after every event, so the next toast prefix is the read label unless a button sets
        // another.
        initHint();
    }

    private void initHint() {
        mHintStr = getResources().getString(R.string.read_config);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unsubscribes and showing subscribes again, which pairs with the hidden check in
        // onCreateView. Showing also makes mSignalType ConfigManager's current signal type again.
        if (hidden) {
            EventBus.getDefault().unregister(this);
        } else {
            EventBus.getDefault().register(this);
            changeSignalType();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes before unbinding, so no event reaches cleared views.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
