package com.vallator.auto.stubs;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in: a Modbus RTU slave meter on a serial line (see SerialMeter). It keeps a table of 256
 * holding registers and answers read holding registers (0x03), write single register (0x06) and
 * write multiple registers (0x10) addressed to its slave id, each reply ending in the CRC-16
 * (low byte first). A frame with a bad CRC or for another slave gets no answer; an unknown function
 * or a register range outside the table gets the Modbus exception reply (01 / 02).
 */
public class ModbusMeter extends SerialMeter {
    private final int mSlaveId;
    private final int[] mRegisters = new int[256];

    public ModbusMeter(int slaveId) throws IOException {
        mSlaveId = slaveId;
        start();
    }

    public synchronized void setRegister(int address, int value) {
        mRegisters[address] = value & 0xFFFF;
    }

    public synchronized int getRegister(int address) {
        return mRegisters[address];
    }

    /** Modbus CRC-16: initial 0xFFFF, reflected polynomial 0xA001. */
    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** Appends the CRC, low byte first. */
    private static byte[] withCrc(byte... body) {
        byte[] frame = Arrays.copyOf(body, body.length + 2);
        int crc = crc16(body, body.length);
        frame[body.length] = (byte) crc;
        frame[body.length + 1] = (byte) (crc >> 8);
        return frame;
    }

    @Override
    protected synchronized byte[] answer(byte[] f) {
        int n = f.length;
        if (n < 4 || crc16(f, n - 2) != ((f[n - 2] & 0xFF) | (f[n - 1] & 0xFF) << 8) || (f[0] & 0xFF) != mSlaveId) {
            return null;
        }
        int function = f[1] & 0xFF;
        int start = n >= 6 ? word(f, 2) : -1;
        switch (function) {
            case 0x03: {
                int count = word(f, 4);
                if (n != 8 || count < 1 || count > 125 || start + count > mRegisters.length) {
                    return exception(function, 2);
                }
                byte[] body = new byte[3 + 2 * count];
                body[0] = f[0];
                body[1] = f[1];
                body[2] = (byte) (2 * count);
                for (int i = 0; i < count; i++) {
                    body[3 + 2 * i] = (byte) (mRegisters[start + i] >> 8);
                    body[4 + 2 * i] = (byte) mRegisters[start + i];
                }
                return withCrc(body);
            }
            case 0x06:
                if (n != 8 || start >= mRegisters.length) {
                    return exception(function, 2);
                }
                mRegisters[start] = word(f, 4);
                return f.clone();
            case 0x10: {
                int count = n >= 7 ? word(f, 4) : 0;
                if (count < 1 || count > 123 || n != 9 + 2 * count || (f[6] & 0xFF) != 2 * count
                        || start + count > mRegisters.length) {
                    return exception(function, 2);
                }
                for (int i = 0; i < count; i++) {
                    mRegisters[start + i] = word(f, 7 + 2 * i);
                }
                return withCrc(Arrays.copyOf(f, 6));
            }
            default:
                return exception(function, 1);
        }
    }

    private byte[] exception(int function, int code) {
        return withCrc((byte) mSlaveId, (byte) (function | 0x80), (byte) code);
    }

    private static int word(byte[] f, int i) {
        return (f[i] & 0xFF) << 8 | (f[i + 1] & 0xFF);
    }
}
