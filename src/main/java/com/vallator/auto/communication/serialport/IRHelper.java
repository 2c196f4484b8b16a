/*
 * Exchanges framed messages with a device over a serial port at 9600 baud through one shared
 * instance. openDevice builds or reuses a SerialPortHelper for the named port and opens it.
 * sendData writes a request and reads the reply into a shared 256-byte buffer. A reply counts only
 * if it starts with '{', ends with '}' and its second-to-last byte matches a byte sum of the body;
 * otherwise the port is closed and reopened, and the request is sent once more before null is
 * returned.
 */
package com.vallator.auto.communication.serialport;

import android.util.Log;

import com.vallator.auto.communication.ICommHelper;
import com.vallator.auto.serialport.SerialPortHelper;

public class IRHelper implements ICommHelper {
    private String TAG = IRHelper.class.getSimpleName();
    private static volatile IRHelper instance = null;
    private SerialPortHelper mSerialPortHelper;
    private byte[] recvBuffer = new byte[256];
    private byte mStartFlag = '{';
    private byte mEndFlag = '}';
    private String mPortName = "";

    private IRHelper() {
    }

    public static IRHelper getInstance() {
        if (instance == null) {
            synchronized (IRHelper.class) {
                if (instance == null) {
                    instance = new IRHelper();
                }
            }
        }
        return instance;
    }

    private void createSerialHelper(String portName) {
        // A new helper is built only when the port name changes or none exists yet, so reopening
        // the same port reuses the old helper.
        if (!portName.equals(mPortName) || mSerialPortHelper == null) {
            mPortName = portName;
            int baudRate = 9600;
            mSerialPortHelper = new SerialPortHelper(portName, baudRate) {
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
            // Any exception is only printed; the caller learns the outcome from isOpen, so a
            // failed open returns false instead of throwing.
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen();
    }

    @Override
    public void closeDevice() {
        if (mSerialPortHelper != null){
            mSerialPortHelper.close();
        }
    }



    @Override
    public boolean setDeviceName(String deviceName) {
        return false;
    }

    @Override
    public void setTimeOut(int timeout) {

    }

    @Override
    public byte[] sendData(byte[] sendData, int sendLength, int recvDataLength) {
        // openDevice must run first: before it mSerialPortHelper is null and this line throws
        // NullPointerException.
        mSerialPortHelper.send(sendData, 0, sendLength);
        int recvByte = mSerialPortHelper.read(recvBuffer, recvDataLength);
        if (checkData(recvBuffer, recvByte)) {
            byte[] data = new byte[recvByte];
            System.arraycopy(recvBuffer, 0, data, 0, recvByte);
            return data;
        } else {
            closeDevice();
            openDevice(mPortName);
            mSerialPortHelper.send(sendData, 0, sendLength);
            recvByte = mSerialPortHelper.read(recvBuffer, recvDataLength);
            if (checkData(recvBuffer, recvByte)) {
                byte[] data = new byte[recvByte];
                System.arraycopy(recvBuffer, 0, data, 0, recvByte);
                return data;
            }
            Log.d(TAG, "绝缘电阻仪没有接收到应答信息");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return null;
        }
    }

    private boolean checkData(byte[] buffer, int readBytes) {
        // Zero or negative counts are rejected, and so is a count of 256 or more, since the buffer
        // holds 256 bytes.
        if (readBytes > 0 && readBytes < buffer.length) {
            if (buffer[0] == mStartFlag && buffer[readBytes - 1] == mEndFlag && isCrcCorrect(buffer, readBytes)) {
                return true;
            }
        }
        return false;
    }

    private byte calcCrc(byte[] buffer, int readBytes) {
        byte crc = 0;
        // Sums bytes 1 through readBytes-3, skipping the start flag, the checksum and the end
        // flag, with byte wraparound: for 7B 01 02 03 06 7D the sum is 6, which matches byte 4.
        for (int i = 1; i < readBytes - 2; i++) {
            crc += buffer[i];
        }
        return crc;
    }

    private boolean isCrcCorrect(byte[] buffer, int readBytes) {
        return calcCrc(buffer, readBytes) == buffer[readBytes - 2];
    }
}
