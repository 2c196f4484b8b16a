/*
 * Holds service and characteristic UUID strings; the four service/characteristic pairs are the
 * ones BluetoothHelper's OnGattDiscovered looks up for name, RSSI, write and read access.
 */
package com.vallator.auto.communication.bluetooth;

public class GattConst {
    /**
     * These fields are non-final, so OnGattDiscovered uses whatever values they hold when
     * discovery runs.
     */
    public static String READ_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String READ_CHARACTERISTICS_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static String SERVICE_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public static String CHARACTERISTICS_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
    public static String NAME_SERVICE_UUID = "0000ff90-0000-1000-8000-00805f9b34fb";
    public static String NAME_CHARACTERISTICS_UUID = "0000ff91-0000-1000-8000-00805f9b34fb";
    public static String RSSI_SERVICE_UUID = "0000ffA0-0000-1000-8000-00805f9b34fb";
    public static String RSSI_CHARACTERISTICS_UUID = "0000ffA1-0000-1000-8000-00805f9b34fb";

    public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
