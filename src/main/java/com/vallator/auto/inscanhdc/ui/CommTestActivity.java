/*
 * Runs a link test: each press of the test button sends ten test requests and counts the sends,
 * the good replies and the errors. A reply is good only when it is non-null and
 * TestResponseEvent.process accepts it. updateText redraws the counters and re-enables the button
 * once the batch is fully answered. On create the screen also asks for system info and shows the
 * version from the SystemInfoEvent.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallator.auto.communication.ResponseCallback;
import com.vallator.auto.communication.model.Request;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.event.SystemInfoEvent;
import com.vallator.auto.inscanhdc.event.TestResponseEvent;
import com.vallator.auto.inscanhdc.manager.RequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommTestActivity extends BaseActivity {
    Unbinder unbinder;
    @BindView(R.id.tvSendCount)
    TextView mTvSendCount;
    @BindView(R.id.tvRecvCount)
    TextView mTvRecvCount;
    @BindView(R.id.tvErrorCount)
    TextView mTvErrorCount;
    @BindView(R.id.tvVersion)
    TextView mTvVersion;
    @BindView(R.id.btnTest)
    Button mBtnTest;

    /**
     * These are running totals across all batches. They are never reset, so the sent count grows
     * in steps of ten.
     */
    private int mSendCount = 0;
    private int mRecvCount = 0;
    private int mErrorCount = 0;

    public static CommTestActivity newInstance() {
        return new CommTestActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_comm);

        // Binding and registration must come before initView and initVersion. initView writes to
        // the bound views, and initVersion triggers a SystemInfoEvent that this screen must
        // already be subscribed to receive.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initView();
        initToolbar();
        initListener();
        initVersion();
    }

    private void initView() {
        updateText();
    }

    public void initListener() {
        mBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while RequestManager cannot send. Otherwise the button stays
                // disabled until the batch completes.
                if(RequestManager.getInstance().canSendMessage()){
                    mBtnTest.setEnabled(false);
                    mBtnTest.setText(getResources().getString(R.string.testing));
                    // Each of the ten requests gets its own callback. Each callback goes through
                    // updateText, which posts the redraw to the UI thread.
                    for(int i = 0; i < 10; ++i){
                        ++mSendCount;
                        mTvSendCount.setText(getResources().getString(R.string.times_of_sending)+mSendCount);
                        RequestManager.getInstance().sendTestData(0.0f, new ResponseCallback() {
                            @Override
                            public void OnResponse(Request request, byte[] response) {
                                if(response == null) ++mErrorCount;
                                else{
                                    TestResponseEvent testResponseEvent = new TestResponseEvent();
                                    boolean isNormal = testResponseEvent.process(response);
                                    if(isNormal) ++mRecvCount;
                                    else ++mErrorCount;
                                }
                                updateText();
                            }
                        });
                    }
                }
            }
        });

    }

    private void updateText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies that come after the screen has closed find the views unbound.
                if (isDestroyed()) {
                    return;
                }
                mTvSendCount.setText(getResources().getString(R.string.times_of_sending)+ mSendCount);
                mTvRecvCount.setText(getResources().getString(R.string.times_of_receiving)+mRecvCount);
                mTvErrorCount.setText(getResources().getString(R.string.times_of_error)+mErrorCount);
                // The button comes back only at a batch boundary with every send answered. For
                // example, after one batch with 7 good and 3 failed replies, 10 % 10 == 0 and 10
                // == 7 + 3. At 9 answers the button stays disabled.
                if (mSendCount % 10 == 0 && mSendCount == (mRecvCount + mErrorCount)) {
                    mBtnTest.setEnabled(true);
                    mBtnTest.setText(getResources().getString(R.string.start_test));
                }
            }
        });

    }

    private void initVersion() {
        RequestManager.getInstance().readSystemInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResposeEvent(SystemInfoEvent resposeEvent) {
        mTvVersion.setText(getResources().getString(R.string.txt_version) + resposeEvent.getVersion());
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops SystemInfoEvent deliveries to views that unbind has just
        // cleared.
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
