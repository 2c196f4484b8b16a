/*
 * Offers the same blocking request/response calls as the GATT helper, here over a
 * serial-port-profile service. sendData writes and then waits on mLocker. OnReceiveData wakes it
 * after copying a reply into recvBuffer; the reply comes from the ACTION_READ_DATA broadcast, or
 * null comes from the timeout runnable. State-change broadcasts become BluetoothStateEvent posts
 * that carry the raw state. There is no discovery step, so isOpen just mirrors the service.
 */
package com.vallator.auto.communication.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.vallator.auto.bluetoothspp.BluetoothSppService;
import com.vallator.auto.communication.ICommHelper;
import com.vallator.auto.communication.event.BluetoothStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙助手
 */

public class BluetoothSppHelper implements ICommHelper {
    private BluetoothSppService mBluetoothSppService;
    private byte[] recvBuffer = new byte[256];
    private int mRecvSize = 0;
    private Object mLocker;
    /**
     * Reply timeout in milliseconds; setTimeOut changes it for later sends.
     */
    private int mTimeOut = 1000;
    private Handler mHandler;

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            //接受数据超时
            OnReceiveData(null);
            System.out.println("appdev 接收数据超时");
        }
    };

    /**
     * The Handler uses the constructing thread's looper, which is where the timeouts run.
     */
    public BluetoothSppHelper(Context context) {
        mBluetoothSppService = BluetoothSppService.getInstance(context);
        mLocker = new Object();
        mHandler = new Handler();
        context.registerReceiver(mBluetoothReceiver, makeIntentFilter());
    }

    @Override
    public boolean isOpen() {
        return mBluetoothSppService.isOpen();
    }

    @Override
    public boolean openDevice(String path) {
        // Returns true without waiting for the connection; state changes arrive through the
        // ACTION_STATE_CHANGE broadcast handled below.
        mBluetoothSppService.connect(path);
        return true;
    }

    @Override
    public void closeDevice() {
        mBluetoothSppService.close();
    }

    @Override
    public byte[] sendData(byte[] data, int length, int recvSize) {
        try {
            // Sent under the lock, so a quick reply cannot notify before this thread waits.
            synchronized (mLocker) {
                // When the link is not open nothing is written, yet the timer still starts and the
                // call returns null once it fires.
                if (mBluetoothSppService != null && mBluetoothSppService.isOpen()) {
                    mBluetoothSppService.write(data);
                }
                startTimer();
                // The wait releases mLocker; a reply or the timeout notifies and ends it.
                mLocker.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A zero length covers timeouts, null payloads and empty replies, and all of them return
        // null.
        if (mRecvSize != 0) {
            byte[] result = new byte[mRecvSize];
            System.arraycopy(recvBuffer, 0, result, 0, mRecvSize);
            return result;
        }
        return null;
    }

    @Override
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    private void startTimer() {
        mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.vallator.bluetooth.spp.ACTION_STATE_CHANGE".equals(action)) {
                // A missing extra reads as 0; any value other than the three listed states gets
                // the not-connected label.
                int state = intent.getIntExtra("com.vallator.bluetooth.spp.EXTRA_DATA", 0);
                String label;
                switch (state) {
                    case BluetoothSppService.STATE_CONNECTED:
                        label = "蓝牙连接成功";
                        break;
                    case BluetoothSppService.STATE_CONNECTING:
                        label = "蓝牙连接中";
                        break;
                    case BluetoothSppService.STATE_DISCONNECTED:
                        label = "蓝牙断开连接";
                        break;
                    default:
                        label = "蓝牙未连接";
                        break;
                }
                EventBus.getDefault().post(new BluetoothStateEvent(action, label, state));
            } else if ("com.vallator.bluetooth.spp.ACTION_READ_DATA".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.vallator.bluetooth.spp.EXTRA_DATA");
                OnReceiveData(data);
            } else if ("com.vallator.bluetooth.spp.ACTION_WRITE_DATA".equals(action)) {
            }
        }
    };

    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vallator.bluetooth.spp.ACTION_WRITE_DATA");
        intentFilter.addAction("com.vallator.bluetooth.spp.ACTION_READ_DATA");
        intentFilter.addAction("com.vallator.bluetooth.spp.ACTION_STATE_CHANGE");
        return intentFilter;
    }

    /**
     * 接收数据事件处理
     */
    private void OnReceiveData(byte[] data) {
        if (data != null) {
            // Example: 300 bytes arrive, min(300, 256) = 256 are kept and the rest are dropped.
            int size = Math.min(data.length, recvBuffer.length);
            System.arraycopy(data, 0, recvBuffer, 0, size);
            mRecvSize = size;
        } else {
            mRecvSize = 0;
        }
        //取消定时器
        mHandler.removeCallbacks(mTimeOutRunnable);
        synchronized (mLocker) {
            // Wakes the thread blocked in sendData; with none waiting, the notify does nothing.
            mLocker.notify();
        }
    }

    @Override
    public boolean setDeviceName(String name) {
        // Always reports failure without sending anything.
        return false;
    }
}
