/*
 * Keeps at most one RFCOMM socket, to a device found by address on the default adapter, and
 * reports its life as state broadcasts. connect closes the previous socket, creates the new one
 * and hands it to a worker thread. That thread connects, broadcasts connected, then forwards a
 * copy of each read until the stream ends or fails. The socket field marks the current link and is
 * guarded by this, so a thread whose socket was replaced or closed stops reporting. write runs on
 * the caller's thread and only while connected.
 */
package com.vallator.auto.bluetoothspp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth serial-port (SPP) client: one RFCOMM socket at a time, connected and read on
 * its own thread. States, received bytes and writes go out as the com.vallator.bluetooth.spp.*
 * broadcasts, limited to this app's package.
 */
public class BluetoothSppService {
    private static final String TAG = "BluetoothSppService";
    public static final String ACTION_STATE_CHANGE = "com.vallator.bluetooth.spp.ACTION_STATE_CHANGE";
    public static final String ACTION_READ_DATA = "com.vallator.bluetooth.spp.ACTION_READ_DATA";
    public static final String ACTION_WRITE_DATA = "com.vallator.bluetooth.spp.ACTION_WRITE_DATA";
    public static final String EXTRA_DATA = "com.vallator.bluetooth.spp.EXTRA_DATA";
    /**
     * Values sent as the int EXTRA_DATA of ACTION_STATE_CHANGE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 4;
    /**
     * The standard Serial Port Profile service class UUID, looked up in the device's service
     * records.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothSppService instance;
    private final Context mContext;
    /**
     * Replaced by connect and cleared by close under the lock; the worker thread compares it with
     * its own socket to learn whether it still owns the link.
     */
    private BluetoothSocket mSocket;
    /**
     * volatile so isOpen can read it without taking the lock.
     */
    private volatile int mState = STATE_NONE;

    private BluetoothSppService(Context context) {
        mContext = context;
    }

    public static synchronized BluetoothSppService getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothSppService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Drops any current connection and connects to address on a new thread; the outcome comes as
     * state broadcasts (connecting, then connected or disconnected).
     */
    public synchronized void connect(String address) {
        // Runs first, so even a connect that fails below ends any earlier link; close reports
        // disconnected only if a socket existed.
        close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            setState(STATE_DISCONNECTED);
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        final BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect " + address, e);
            setState(STATE_DISCONNECTED);
            return;
        }
        // Stored before the thread starts, so the thread's ownership check sees this socket as
        // current.
        mSocket = socket;
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSocket(socket);
            }
        }, "BluetoothSpp " + address).start();
    }

    private void runSocket(BluetoothSocket socket) {
        try {
            // Blocks until connected or failed; a close from another thread makes it throw, which
            // ends the thread through the catch.
            socket.connect();
            InputStream in = socket.getInputStream();
            // Checked under the lock so a close or newer connect that came during connect() is not
            // followed by a stale connected state.
            synchronized (this) {
                if (mSocket != socket) {
                    return;
                }
                setState(STATE_CONNECTED);
            }
            // The buffer is reused for every read, so each broadcast gets its own copy of just the
            // first n bytes.
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream; the loop also stops on 0.
            while ((n = in.read(buffer)) > 0) {
                Intent intent = intent(ACTION_READ_DATA);
                intent.putExtra(EXTRA_DATA, Arrays.copyOf(buffer, n));
                mContext.sendBroadcast(intent);
            }
        } catch (IOException | SecurityException e) {
            Log.d(TAG, "connection ended: " + e);
        }
        synchronized (this) {
            // A close() or a newer connect() has already reported this socket's end.
            if (mSocket == socket) {
                close();
            }
        }
    }

    public boolean isOpen() {
        return mState == STATE_CONNECTED;
    }

    /**
     * @return false when not connected or the write failed
     */
    public boolean write(byte[] data) {
        BluetoothSocket socket;
        synchronized (this) {
            // The socket is taken under the lock but written outside it, so a slow write does not
            // hold up connect or close.
            socket = mState == STATE_CONNECTED ? mSocket : null;
        }
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "write", e);
            return false;
        }
        Intent intent = intent(ACTION_WRITE_DATA);
        // The written bytes are echoed as a broadcast only after the flush succeeded.
        intent.putExtra(EXTRA_DATA, data);
        mContext.sendBroadcast(intent);
        return true;
    }

    public synchronized void close() {
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
            // Reported only when a socket was actually closed, so repeated close calls send
            // nothing more.
            setState(STATE_DISCONNECTED);
        }
    }

    private void setState(int state) {
        mState = state;
        Intent intent = intent(ACTION_STATE_CHANGE);
        intent.putExtra(EXTRA_DATA, state);
        mContext.sendBroadcast(intent);
    }

    private Intent intent(String action) {
        return new Intent(action).setPackage(mContext.getPackageName());
    }
}
