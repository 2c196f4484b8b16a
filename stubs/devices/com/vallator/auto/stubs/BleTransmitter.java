/*
 * Simulates one BLE transmitter for Robolectric tests by hooking each GATT client the phone opens
 * to this device: the connection interceptor records the client, gives it discoverable services
 * and wraps the app's callback in a Link, which forwards each callback it overrides unchanged and
 * acts only on completed characteristic writes. Connection changes are posted to the main looper,
 * so the app sees them only when that looper runs them; connectLater skips clients already closed
 * or connected, which lets backInRange call it for every remembered client. For a reply,
 * notifyReply checks the writing thread every millisecond and delivers once that thread has been
 * seen waiting on three checks in a row, or after 100 checks, and drops the reply if the link went
 * away in the meantime. mGatts keeps every client ever opened, closed ones included, and the
 * instance's monitor guards it across the interceptor, outOfRange and backInRange.
 */
package com.vallator.auto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.vallator.auto.communication.bluetooth.GattConst;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A plain stand-in for the transmitter's Bluetooth LE side (not its firmware), on Robolectric's
 * Bluetooth shadows. While in range it advertises its name to the phone's LE scans (advertise())
 * and takes GATT connections with four services: write ffe9 in ffe5, notify ffe4 in ffe0, name
 * ff91 in ff90, rssi ffa1 in ffa0. Each frame written to ffe9 goes to Transmitter.answer and the
 * reply, if any, is notified on ffe4; a name written to ff91 renames it. Connections and
 * disconnections reach the phone through its main looper; replies come from the stand-in's own
 * radio thread once the phone's writing thread has settled into waiting (at most 100 ms), as a
 * real link's latency would have it.
 */
public class BleTransmitter {
    private static final UUID WRITE_SERVICE = UUID.fromString(GattConst.SERVICE_UUID), WRITE = UUID.fromString(GattConst.CHARACTERISTICS_UUID);
    private static final UUID READ_SERVICE = UUID.fromString(GattConst.READ_SERVICE_UUID), READ = UUID.fromString(GattConst.READ_CHARACTERISTICS_UUID);
    private static final UUID NAME_SERVICE = UUID.fromString(GattConst.NAME_SERVICE_UUID), NAME = UUID.fromString(GattConst.NAME_CHARACTERISTICS_UUID);
    private static final UUID RSSI_SERVICE = UUID.fromString(GattConst.RSSI_SERVICE_UUID), RSSI = UUID.fromString(GattConst.RSSI_CHARACTERISTICS_UUID);
    private static final UUID CLIENT_CONFIG = UUID.fromString(GattConst.CLIENT_CHARACTERISTIC_CONFIG);

    private final Transmitter mTransmitter;
    private final BluetoothDevice mDevice;
    private final List<BluetoothGatt> mGatts = new ArrayList<>();
    private final Handler mPhone = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService mRadio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ble-transmitter");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean mInRange;

    private BleTransmitter(String name, String address) {
        mTransmitter = new Transmitter(name);
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** A transmitter named name at address, in range of the phone. */
    public static BleTransmitter inRange(String name, String address) {
        BleTransmitter transmitter = new BleTransmitter(name, address);
        transmitter.mInRange = true;
        return transmitter;
    }

    /** Goes away: stops advertising and answering and drops its links. */
    public synchronized void outOfRange() {
        mInRange = false;
        for (BluetoothGatt gatt : mGatts) {
            if (shadowOf(gatt).isConnected()) {
                mPhone.post(() -> shadowOf(gatt).notifyDisconnection(getAddress()));
            }
        }
    }

    /** Comes back: links the phone still holds (auto-connect) are made again. */
    public synchronized void backInRange() {
        mInRange = true;
        for (BluetoothGatt gatt : mGatts) {
            connectLater(gatt);
        }
    }

    /** One advertisement, seen by every LE scan the phone is running. */
    public void advertise() {
        if (!mInRange) {
            return;
        }
        byte[] name = mTransmitter.getName().getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01; // flags: LE general discoverable, no BR/EDR
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 5, name.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(mDevice, -60, record);
        }
    }

    public Transmitter getTransmitter() {
        return mTransmitter;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    private synchronized void onNewGattConnection(BluetoothGatt gatt) {
        mGatts.add(gatt);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE, notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        addService(gatt, WRITE_SERVICE, WRITE, write);
        addService(gatt, READ_SERVICE, READ, notify);
        addService(gatt, NAME_SERVICE, NAME, BluetoothGattCharacteristic.PROPERTY_READ | write);
        addService(gatt, RSSI_SERVICE, RSSI, BluetoothGattCharacteristic.PROPERTY_READ | notify);
        shadowOf(gatt).setGattCallback(new Link(shadowOf(gatt).getGattCallback()));
        connectLater(gatt);
    }

    private void connectLater(BluetoothGatt gatt) {
        mPhone.post(() -> {
            if (mInRange && !shadowOf(gatt).isClosed() && !shadowOf(gatt).isConnected()) {
                shadowOf(gatt).notifyConnection(getAddress());
            }
        });
    }

    private static void addService(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, int properties) {
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
    }

    /** Sits between the phone's GATT client and its callback, seeing what the phone writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Link(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            byte[] value = characteristic.getValue();
            if (!mInRange || value == null) {
                return;
            }
            if (NAME.equals(characteristic.getUuid())) {
                String name = new String(value, StandardCharsets.UTF_8);
                mTransmitter.setName(name);
                shadowOf(mDevice).setName(name);
            } else if (WRITE.equals(characteristic.getUuid())) {
                byte[] reply = mTransmitter.answer(value);
                Thread phone = Thread.currentThread();
                if (reply != null) {
                    mRadio.execute(() -> notifyReply(gatt, phone, reply));
                }
            }
        }

        private void notifyReply(BluetoothGatt gatt, Thread phone, byte[] reply) {
            for (int i = 0, waiting = 0; i < 100 && waiting < 3; i++) {
                sleep();
                Thread.State state = phone.getState();
                waiting = state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING ? waiting + 1 : 0;
            }
            BluetoothGattCharacteristic read = gatt.getService(READ_SERVICE).getCharacteristic(READ);
            if (mInRange && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                read.setValue(reply);
                mApp.onCharacteristicChanged(gatt, read, reply);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mApp.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            mApp.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            mApp.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            mApp.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mApp.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mApp.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mApp.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mApp.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            mApp.onServiceChanged(gatt);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
