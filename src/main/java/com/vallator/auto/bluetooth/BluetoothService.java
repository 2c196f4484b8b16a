package com.vallator.auto.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.vallator.auto.communication.bluetooth.GattConst;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * BLE scan and one GATT client link on the phone's Bluetooth adapter. The link is reported as the
 * com.vallator.bluetooth.le.ACTION_* broadcasts (sent to this app only); the bytes the device
 * notifies on its read characteristic come with ACTION_DATA_AVAILABLE as EXTRA_DATA.
 * Without an adapter (or with Bluetooth off) nothing is started and open returns false.
 */
@SuppressWarnings("deprecation")
public class BluetoothService {
    public static final String ACTION_GATT_CONNECTING = "com.vallator.bluetooth.le.ACTION_GATT_CONNECTING";
    public static final String ACTION_GATT_CONNECTED = "com.vallator.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.vallator.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.vallator.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.vallator.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.vallator.bluetooth.le.EXTRA_DATA";

    /** The characteristic whose notifications carry the device's replies. */
    private static final UUID READ_CHARACTERISTIC = UUID.fromString(GattConst.READ_CHARACTERISTICS_UUID);
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString(GattConst.CLIENT_CHARACTERISTIC_CONFIG);

    private static BluetoothService sInstance;
    private static boolean sAutoConnect = false;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private volatile BluetoothGatt mGatt;
    /** The callback of the current link; callbacks of a link already closed are ignored. */
    private volatile GattCallback mCallback;
    private volatile boolean mConnected;
    /** Descriptor writes wait their turn: GATT runs one operation at a time. */
    private final ArrayDeque<BluetoothGattDescriptor> mDescriptorQueue = new ArrayDeque<>();

    private BluetoothService(Context context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : null;
    }

    public static synchronized BluetoothService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothService(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * With auto-connect the link is made whenever the device is reachable and is kept (and made
     * again) after the device goes away; otherwise a lost link is closed.
     */
    public static void setAutoConnect(boolean autoConnect) {
        sAutoConnect = autoConnect;
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        return isEnabled() && mAdapter.startLeScan(callback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (isEnabled()) {
            mAdapter.stopLeScan(callback);
        }
    }

    /**
     * Closes any earlier link and starts connecting to the device; true when the connection was
     * started. The outcome follows as broadcasts.
     */
    public boolean open(String address) {
        if (!isEnabled() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        close();
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        GattCallback callback = new GattCallback();
        mCallback = callback;
        broadcast(ACTION_GATT_CONNECTING);
        BluetoothGatt gatt = device.connectGatt(mContext, sAutoConnect, callback);
        if (mCallback == callback) {
            mGatt = gatt;
        }
        return gatt != null;
    }

    public void close() {
        BluetoothGatt gatt = mGatt;
        boolean wasConnected = mConnected;
        mCallback = null;
        mGatt = null;
        mConnected = false;
        synchronized (mDescriptorQueue) {
            mDescriptorQueue.clear();
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (wasConnected) {
            broadcast(ACTION_GATT_DISCONNECTED);
        }
    }

    public boolean isOpen() {
        return mGatt != null && mConnected;
    }

    public BluetoothGattCharacteristic getGattCharacteristic(String service, String characteristic) {
        BluetoothGatt gatt = mGatt;
        if (gatt == null) {
            return null;
        }
        BluetoothGattService gattService = gatt.getService(UUID.fromString(service));
        return gattService == null ? null : gattService.getCharacteristic(UUID.fromString(characteristic));
    }

    /**
     * Turns the characteristic's notifications on or off here and, through its client
     * configuration descriptor, on the device.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        BluetoothGatt gatt = mGatt;
        if (gatt == null || characteristic == null) {
            return false;
        }
        boolean result = gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            synchronized (mDescriptorQueue) {
                mDescriptorQueue.add(descriptor);
                if (mDescriptorQueue.size() == 1) {
                    writeNextDescriptor(gatt);
                }
            }
        }
        return result;
    }

    /**
     * Writes the first size bytes of data to the characteristic; true when the write was started.
     */
    public boolean writeData(BluetoothGattCharacteristic characteristic, byte[] data, int size) {
        BluetoothGatt gatt = mGatt;
        if (gatt == null || characteristic == null || data == null) {
            return false;
        }
        characteristic.setValue(Arrays.copyOf(data, size));
        return gatt.writeCharacteristic(characteristic);
    }

    /** Called holding mDescriptorQueue; a write that cannot start is dropped. */
    private void writeNextDescriptor(BluetoothGatt gatt) {
        while (!mDescriptorQueue.isEmpty()) {
            if (gatt.writeDescriptor(mDescriptorQueue.peek())) {
                return;
            }
            mDescriptorQueue.poll();
        }
    }

    private void broadcast(String action) {
        broadcast(new Intent(action));
    }

    private void broadcast(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mCallback != this) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                broadcast(ACTION_GATT_CONNECTED);
                // A discovery that cannot start is reported as done; the helper then finds no service.
                if (!gatt.discoverServices()) {
                    broadcast(ACTION_GATT_SERVICES_DISCOVERED);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
                synchronized (mDescriptorQueue) {
                    mDescriptorQueue.clear();
                }
                if (!sAutoConnect) {
                    mCallback = null;
                    mGatt = null;
                    gatt.close();
                }
                broadcast(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mCallback == this) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mCallback != this) {
                return;
            }
            synchronized (mDescriptorQueue) {
                mDescriptorQueue.poll();
                writeNextDescriptor(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dataAvailable(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            dataAvailable(characteristic, value);
        }

        private void dataAvailable(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (mCallback == this && READ_CHARACTERISTIC.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DATA, value);
                broadcast(intent);
            }
        }
    }
}
