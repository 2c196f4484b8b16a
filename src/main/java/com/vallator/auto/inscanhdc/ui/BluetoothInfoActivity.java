/*
 * Shows the linked Bluetooth device's name and address and lets the user rename it. onResume fills
 * the fields from RequestManager only while CommManager reports the link open, and otherwise
 * disables the name field. Focusing the field sets mModifyName. Pressing Done, or leaving the
 * screen with that flag set, calls modifyBleName. modifyBleName passes the new name to
 * RequestManager and CommManager on a background thread. A new rename starts only while
 * mModifyThread is null.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallator.auto.communication.CommManager;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.manager.RequestManager;
import com.vallator.auto.inscanhdc.util.ToastUtil;

public class BluetoothInfoActivity extends BaseActivity {

    private EditText mEtBleName;
    private TextView mTvBleAddr;
    private TextView mTvBleRssi;

    private Thread mModifyThread;
    /**
     * Set when the name field gains focus and cleared when a rename finishes. onDestroy uses it to
     * save an edit the user never confirmed with Done.
     */
    private boolean mModifyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_info);
        initToolbar();
        setTitle(getString(R.string.ble_info));
        initView();
    }

    private void initView(){
        mEtBleName = findViewById(R.id.etBleName);
        mTvBleAddr = findViewById(R.id.tvBleAddr);
        mTvBleRssi = findViewById(R.id.tvBleRssi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBleInfo();
    }

    private void setBleInfo(){
       if(CommManager.getInstance().isOpen()){
           mEtBleName.setText(RequestManager.getInstance().getBluetoothName());
           // Puts the cursor after the last character, so editing continues at the end of the
           // name.
           mEtBleName.setSelection(mEtBleName.getText().length());
           mTvBleAddr.setText(RequestManager.getInstance().getBluetoothAddr());
           // Returning false leaves the Done action to the default handling as well.
           mEtBleName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
               @Override
               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                   if (actionId == EditorInfo.IME_ACTION_DONE) {
                       mEtBleName.clearFocus();
                       modifyBleName(true);
                   }
                   return false;
               }
           });
           mEtBleName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
               @Override
               public void onFocusChange(View v, boolean hasFocus) {
                   if(hasFocus){
                       mModifyName = true;
                   }
               }
           });
           mEtBleName.setEnabled(true);
       }else{
           mEtBleName.setEnabled(false);
       }

    }

    /**
     * hint decides whether failures show a toast; onDestroy passes false. The checks run in order:
     * the name is not empty, the link is open, and no rename is in flight.
     */
    private void modifyBleName(final boolean hint) {
        if (mEtBleName.getText().toString().length() > 0) {
            if (CommManager.getInstance().isOpen()) {
                if (mModifyThread == null) {
                    mModifyThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequestManager.getInstance().setBluetoothName(mEtBleName.getText().toString());
                            CommManager.getInstance().setDeviceName(mEtBleName.getText().toString());
                            // Clearing both fields marks the rename done and lets the next one
                            // start.
                            mModifyName = false;
                            mModifyThread = null;
                        }
                    });
                    mModifyThread.start();
                }else{
                    if(hint) {
                        ToastUtil.showShortToast("通讯忙，请重试");
                    }
                }
            } else {
                if(hint) {
                    ToastUtil.showShortToast("蓝牙未连接");
                }
            }
        } else {
            if(hint) {
                ToastUtil.showShortToast("请输入名称");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves a name that was edited but never confirmed, without toasts, because the screen is
        // going away.
        if(mModifyName) modifyBleName(false);
    }
}
