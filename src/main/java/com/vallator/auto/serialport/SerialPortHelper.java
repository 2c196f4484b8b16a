package com.vallator.auto.serialport;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;

/**
 * A serial port at 8 data bits, no parity, one stop bit; jSerialComm does the port work. Callers
 * either read synchronously with read(), or open(true) to have a reader thread hand every
 * incoming chunk to onDataReceived.
 */
public abstract class SerialPortHelper {
    /**
     * How long read() waits for the bytes asked for.
     */
    private static final int READ_TIMEOUT_MS = 500;
    private final String mPort;
    private final int mBaudRate;
    private volatile SerialPort mSerialPort;
    private Thread mReadThread;

    public SerialPortHelper(String port, int baudRate) {
        mPort = port;
        mBaudRate = baudRate;
    }

    public SerialPortHelper(String port) {
        this(port, 9600);
    }

    /**
     * Opening an open port does nothing. Throws when the port cannot be opened.
     */
    public synchronized void open(boolean readThread) throws IOException {
        if (isOpen()) {
            return;
        }
        final SerialPort port = SerialPort.getCommPort(mPort);
        port.setComPortParameters(mBaudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        // The reader thread wants each chunk as soon as it arrives; read() wants all it asked for.
        port.setComPortTimeouts(readThread ? SerialPort.TIMEOUT_READ_SEMI_BLOCKING : SerialPort.TIMEOUT_READ_BLOCKING,
                READ_TIMEOUT_MS, 0);
        if (!port.openPort()) {
            throw new IOException("cannot open serial port " + mPort + " (error " + port.getLastErrorCode() + ")");
        }
        mSerialPort = port;
        if (readThread) {
            mReadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[256];
                    while (mSerialPort == port) {
                        int n = port.readBytes(buffer, buffer.length);
                        if (n < 0) {
                            break;
                        }
                        if (n > 0) {
                            onDataReceived(buffer, n);
                        }
                    }
                }
            }, "SerialPortReader " + mPort);
            mReadThread.start();
        }
    }

    public synchronized void close() {
        SerialPort port = mSerialPort;
        mSerialPort = null;
        if (port != null) {
            port.closePort();
        }
        mReadThread = null;
    }

    public boolean isOpen() {
        SerialPort port = mSerialPort;
        return port != null && port.isOpen();
    }

    /**
     * @return the number of bytes written, -1 when the port is closed or the write failed
     */
    public int send(byte[] buffer, int offset, int length) {
        SerialPort port = mSerialPort;
        if (port == null) {
            return -1;
        }
        return port.writeBytes(buffer, length, offset);
    }

    /**
     * Waits up to READ_TIMEOUT_MS for length bytes.
     *
     * @return how many bytes came, 0 for none or when the port is closed
     */
    public int read(byte[] buffer, int length) {
        SerialPort port = mSerialPort;
        if (port == null) {
            return 0;
        }
        return Math.max(port.readBytes(buffer, length), 0);
    }

    /**
     * Called on the reader thread started by open(true).
     */
    protected abstract void onDataReceived(byte[] buffer, int size);
}
