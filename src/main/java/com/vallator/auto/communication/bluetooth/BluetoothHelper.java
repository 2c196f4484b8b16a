/*
 * Wraps a GATT connection as a blocking request/response channel. sendData writes to one
 * characteristic and parks the caller on mLocker until a reply or a timeout wakes it. Replies
 * arrive as the ACTION_DATA_AVAILABLE broadcast, and OnReceiveData copies them into the shared
 * recvBuffer and mRecvSize before notifying. The same receiver turns connection broadcasts into
 * BluetoothStateEvent posts. After service discovery it resolves the characteristics that sendData
 * and setDeviceName write to.
 */
package com.vallator.auto.communication.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.vallator.auto.bluetooth.BluetoothService;
import com.vallator.auto.communication.ICommHelper;
import com.vallator.auto.communication.R;
import com.vallator.auto.communication.event.BluetoothStateEvent;
import com.vallator.auto.communication.util.ResUtil;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙助手
 */

public class BluetoothHelper implements ICommHelper {
    private BluetoothService mBluetoothService;
    private BluetoothGattCharacteristic mNameCharacteristic;
    private BluetoothGattCharacteristic mGattCharacteristic;
    private BluetoothGattCharacteristic mRssiCharacteristic;
    /**
     * Holds the latest reply; OnReceiveData cuts longer replies to these 256 bytes.
     */
    private byte[] recvBuffer = new byte[256];
    /**
     * Length of the latest reply in recvBuffer. Zero means a timeout, a null payload or an empty
     * reply, and the send then returns null.
     */
    private int mRecvSize = 0;
    private Object mLocker;
    private int mTimeOut = 2000;
    private Handler mHandler;
    /**
     * True only after OnGattDiscovered finds both the write and read characteristics; a disconnect
     * broadcast or closeDevice clears it.
     */
    private boolean mServiceDiscovered = false;

    /**
     * Runs when no reply came within mTimeOut. Passing null sets mRecvSize to 0 and wakes the
     * waiting sender, so its send returns null.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            //接受数据超时
            OnReceiveData(null);
            System.out.println("appdev 接收数据超时");
        }
    };

    /**
     * The Handler is bound to the looper of the constructing thread, so timeouts run there. The
     * receiver is registered on the given context for the five GATT actions.
     */
    public BluetoothHelper(Context context) {
        mBluetoothService = BluetoothService.getInstance(context);
        mLocker = new Object();
        mHandler = new Handler();
        context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    public boolean isOpen(){
        return mBluetoothService.isOpen() && mServiceDiscovered;
    }

    @Override
    public boolean openDevice(String path) {
        return mBluetoothService.open(path);
    }

    @Override
    public void closeDevice() {
        // Clearing the flag makes isOpen false at once, without waiting for a disconnect
        // broadcast.
        mServiceDiscovered = false;
        mBluetoothService.close();
    }

    @Override
    public byte[] sendData(byte[] data, int length, int recvSize) {
        return writeData(mGattCharacteristic, data, length, recvSize);
    }

    /**
     * Returns null at once, without writing, when the characteristic or service is null, for
     * example before services are discovered. Otherwise it writes, arms the timeout and waits. The
     * result is a fresh copy of recvBuffer sized by mRecvSize, so later replies cannot change it.
     */
    private byte[] writeData(BluetoothGattCharacteristic characteristic, byte[] buffer, int size, int recvSize) {
        if (characteristic != null && mBluetoothService != null && (characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            try {
                // Sent under the lock, so a quick reply cannot notify before this thread waits.
                synchronized (mLocker) {
                    mBluetoothService.writeData(characteristic, buffer, size);
                    startTimer();
                    // The wait releases mLocker, and a notify from OnReceiveData ends it, whether
                    // it comes from a reply or from the timeout runnable. An interrupt also ends
                    // it, and the method then uses whatever mRecvSize holds.
                    mLocker.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(mRecvSize != 0) {
                byte[] result = new byte[mRecvSize];
                System.arraycopy(recvBuffer, 0, result, 0, mRecvSize);
                return result;
            }
        }
        return null;
    }

    @Override
    public boolean setDeviceName(String name) {
        byte[] buffer;
        try {
            buffer = name.getBytes("utf-8");
            // Writes the UTF-8 bytes to the name characteristic and blocks like sendData until a
            // reply or the timeout, then discards the reply. A true result only means the encoding
            // succeeded.
            writeData(mNameCharacteristic, buffer, buffer.length, 0);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    private void startTimer() {
        mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("com.vallator.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
                String label = ResUtil.getString(R.string.ble_connecting);
                EventBus.getDefault().post(new BluetoothStateEvent(action,label));
            }
            else if ("com.vallator.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                String label = ResUtil.getString(R.string.ble_discovering);
                EventBus.getDefault().post(new BluetoothStateEvent(action,label));
            }
            else if ("com.vallator.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mServiceDiscovered = false;
                String label = ResUtil.getString(R.string.ble_disconnect);
                EventBus.getDefault().post(new BluetoothStateEvent(action,label));
            }
            else if ("com.vallator.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                OnGattDiscovered();
            } else if ("com.vallator.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.vallator.bluetooth.le.EXTRA_DATA");
                OnReceiveData(data);
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vallator.bluetooth.le.ACTION_GATT_CONNECTING");
        intentFilter.addAction("com.vallator.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.vallator.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.vallator.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.vallator.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * 接收数据事件处理
     */
    private void OnReceiveData(byte[] data) {
        if(data != null) {
            // Example: a 300-byte payload gives size = min(300, 256) = 256, so the last 44 bytes
            // are dropped.
            int size = Math.min(data.length, recvBuffer.length);
            System.arraycopy(data, 0, recvBuffer, 0, size);
            mRecvSize = size;
        }
        else {
            mRecvSize = 0;
        }
        //取消定时器
        mHandler.removeCallbacks(mTimeOutRunnable);
        // Wakes one waiting sender. With no sendData waiting, the notify has no effect and the
        // data simply stays in recvBuffer.
        synchronized (mLocker) {
            mLocker.notify();
        }
    }

    /**
     * Looks up all four characteristics and enables notifications on the RSSI, write and read
     * ones. Only the write and read characteristics decide the discovered flag and which event is
     * posted.
     */
    private void OnGattDiscovered() {
        mNameCharacteristic = mBluetoothService.getGattCharacteristic(GattConst.NAME_SERVICE_UUID, GattConst.NAME_CHARACTERISTICS_UUID);
        mRssiCharacteristic = mBluetoothService.getGattCharacteristic(GattConst.RSSI_SERVICE_UUID, GattConst.RSSI_CHARACTERISTICS_UUID);
        mBluetoothService.setCharacteristicNotification(mRssiCharacteristic, true);
        mGattCharacteristic = mBluetoothService.getGattCharacteristic(GattConst.SERVICE_UUID, GattConst.CHARACTERISTICS_UUID);
        BluetoothGattCharacteristic readCharacteristic = mBluetoothService.getGattCharacteristic(GattConst.READ_SERVICE_UUID, GattConst.READ_CHARACTERISTICS_UUID);
        mBluetoothService.setCharacteristicNotification(mGattCharacteristic, true);
        mBluetoothService.setCharacteristicNotification(readCharacteristic, true);
        if(readCharacteristic != null && mGattCharacteristic != null) {
            //发现特征值
            mServiceDiscovered = true;
            EventBus.getDefault().post(new BluetoothStateEvent("com.vallator.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", ResUtil.getString(R.string.ble_connected)));
        }
        else {
            //未发现特征值
            mServiceDiscovered = false;
            EventBus.getDefault().post(new BluetoothStateEvent("com.vallator.bluetooth.le.ACTION_GATT_SERVICES_NOTDISCOVERED", ResUtil.getString(R.string.ble_no_service)));

        }
    }
}
