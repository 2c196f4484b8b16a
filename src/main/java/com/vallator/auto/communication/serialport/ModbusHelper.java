/*
 * Exchanges request and reply frames over a serial port through one shared instance. openDevice
 * builds or reuses a SerialPortHelper for the named port, and sendData writes a request and reads
 * a fixed-length reply into a shared 256-byte buffer. A reply is accepted only when exactly the
 * expected number of bytes arrived, its first two bytes equal the request's first two and
 * Crc.IsCorrectCrc passes. Only a reply of zero bytes triggers a close, a reopen and a single
 * resend.
 */
package com.vallator.auto.communication.serialport;

import android.util.Log;

import com.vallator.auto.communication.ICommHelper;
import com.vallator.auto.communication.check.Crc;
import com.vallator.auto.serialport.SerialPortHelper;

public class ModbusHelper implements ICommHelper {
    private static final String TAG = "串口通信";
    private String mPortName = "";
    private SerialPortHelper mSerialPortHelper;
    private byte[] recvBuffer = new byte[256];
    private static volatile ModbusHelper instance = null;

    private ModbusHelper() {
    }

    public static ModbusHelper getInstance() {
        if (instance == null) {
            synchronized (ModbusHelper.class) {
                if (instance == null) {
                    instance = new ModbusHelper();
                }
            }
        }
        return instance;
    }

    private void createSerialHelper(String portName) {
        // Reuses the current helper unless the port name changes or none has been created yet.
        if (!portName.equals(mPortName) || mSerialPortHelper == null) {
            mPortName = portName;
            mSerialPortHelper = new SerialPortHelper(portName) {
                @Override
                protected void onDataReceived(final byte[] buffer, final int readBytes) {
                }
            };
        }
    }

    @Override
    public boolean isOpen() {
        if (mSerialPortHelper == null) return false;
        return mSerialPortHelper.isOpen();
    }

    @Override
    public boolean openDevice(String deviceName) {
        try {
            createSerialHelper(deviceName);
            mSerialPortHelper.open(false);
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen();
    }

    @Override
    public void closeDevice() {
        if (mSerialPortHelper != null) {
            mSerialPortHelper.close();
        }
    }

    @Override
    public byte[] sendData(byte[] sendData, int sendLength, int recvDataLength) {
        // openDevice must run first, or mSerialPortHelper is still null here.
        mSerialPortHelper.send(sendData, 0, sendLength);
        int recvByte = mSerialPortHelper.read(recvBuffer, recvDataLength);
        if (recvByte == recvDataLength && recvBuffer[0] == sendData[0] && recvBuffer[1] == sendData[1]) {
            // Crc.IsCorrectCrc gets the buffer, 0, recvDataLength-2, then the final byte followed
            // by the one before it; for an 8-byte reply that is 6, byte 7 and byte 6. A mismatch
            // returns null with no retry.
            if (Crc.IsCorrectCrc(recvBuffer, 0, recvDataLength - 2, recvBuffer[recvDataLength - 1], recvBuffer[recvDataLength - 2])) {
                byte[] data = new byte[recvByte];
                System.arraycopy(recvBuffer, 0, data, 0, recvByte);
                return data;
            }
            return null;
        }
        // Silence is the only case retried; a short or mismatched reply, such as 5 of 8 bytes,
        // skips this and returns null at once.
        if (recvByte == 0) {
            closeDevice();
            openDevice(mPortName);
            mSerialPortHelper.send(sendData, 0, sendLength);
            recvByte = mSerialPortHelper.read(recvBuffer, recvDataLength);
            if (recvByte == recvDataLength && recvBuffer[0] == sendData[0] && recvBuffer[1] == sendData[1]) {
                if (Crc.IsCorrectCrc(recvBuffer, 0, recvDataLength - 2, recvBuffer[recvDataLength - 1], recvBuffer[recvDataLength - 2])) {
                    byte[] data = new byte[recvByte];
                    System.arraycopy(recvBuffer, 0, data, 0, recvByte);
                    return data;
                }
                return null;
            }
            if (recvByte == 0) {
                Log.d(TAG, "sendModbus: 没有接收到应答信息");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
        return null;
    }

    @Override
    public boolean setDeviceName(String deviceName) {
        return false;
    }

    @Override
    public void setTimeOut(int timeout) {

    }
}
