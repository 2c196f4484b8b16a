package com.vallator.auto.stubs;

import com.vallator.auto.communication.util.CodeTransform;
import com.vallator.auto.tools.Cu100;
import com.vallator.auto.tools.Cu50;
import com.vallator.auto.tools.Element;
import com.vallator.auto.tools.PT100;
import com.vallator.auto.tools.PT1000;
import com.vallator.auto.tools.PT200;
import com.vallator.auto.tools.PT3916;
import com.vallator.auto.tools.PT500;
import com.vallator.auto.tools.ThermoA;
import com.vallator.auto.tools.ThermoB;
import com.vallator.auto.tools.ThermoC;
import com.vallator.auto.tools.ThermoD;
import com.vallator.auto.tools.ThermoE;
import com.vallator.auto.tools.ThermoJ;
import com.vallator.auto.tools.ThermoK;
import com.vallator.auto.tools.ThermoN;
import com.vallator.auto.tools.ThermoR;
import com.vallator.auto.tools.ThermoS;
import com.vallator.auto.tools.ThermoT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A plain stand-in for the 4-20 mA temperature transmitter (not its firmware), whatever link carries
 * its frames. It keeps the settings the app writes (signal type and sub-type, 4/20 mA range, alarm
 * mode, name) and answers each request frame from them; its live readings come from a process
 * temperature that drifts with time, through the project's own sensor converters.
 * Frames: 0xAA, command, payload length, payload, sum of the bytes before (low 8 bits). A payload
 * whose first byte is 1 writes, zeros read. A reply is 0xAA, command + 0x80, its payload length,
 * payload (status 0 first where the app reads one), sum. Floats are IEEE 754 little-endian.
 * A frame with a bad start, length or sum, or an unknown command, gets no answer (null).
 */
public class Transmitter {
    public static final int HZ = 0, RTD = 1, TC = 2, MV = 3, R = 4;
    /** Sub-type codes 1, 2, ... of the RTD and thermocouple inputs. */
    private static final Class<?>[] RTDS = {PT100.class, PT200.class, PT500.class, PT1000.class, PT3916.class, Cu50.class, Cu100.class};
    private static final Class<?>[] TCS = {ThermoE.class, ThermoB.class, ThermoJ.class, ThermoK.class, ThermoS.class,
            ThermoT.class, ThermoR.class, ThermoN.class, ThermoC.class, ThermoD.class, ThermoA.class};

    private final long mStart = System.nanoTime();
    private String mName;
    private int mType = RTD;
    private int mSubType = 1;
    private float mMin = 0;
    private float mMax = 100;
    private int mAlarmMode = 0;
    private final int mVersionMajor = 1;
    private final int mVersionMinor = 3;
    private boolean mSilent;

    public Transmitter(String name) {
        mName = name;
    }

    public synchronized byte[] answer(byte[] frame) {
        int n = frame == null ? 0 : frame.length;
        if (mSilent || n < 4 || frame[0] != (byte) 0xAA || (frame[2] & 0xFF) != n - 4 || frame[n - 1] != CodeTransform.sumAll(frame, n - 1)) {
            return null;
        }
        int size = n - 4;
        boolean write = size > 0 && frame[3] == 1;
        ByteBuffer in = ByteBuffer.wrap(frame, 3, size).order(ByteOrder.LITTLE_ENDIAN);
        switch (frame[1]) {
            case 0x01:
                return size == 0 ? reply(0x01, floats(resistance())) : null;
            case 0x04:
                return size == 0 ? reply(0x04, floats(millivolts())) : null;
            case 0x0B:
                if (size != 9) return null;
                if (write) {
                    in.get();
                    mMin = in.getFloat();
                    mMax = in.getFloat();
                }
                return reply(0x0B, concat(new byte[]{0}, floats(mMin, mMax)));
            case 0x0C:
                if (size != 2) return null;
                if (write) mAlarmMode = frame[4];
                return reply(0x0C, new byte[]{0, (byte) mAlarmMode});
            case 0x0D:
                if (size != 3) return null;
                if (write) {
                    mType = frame[4];
                    mSubType = frame[5];
                }
                return reply(0x0D, new byte[]{0, (byte) mType, (byte) mSubType});
            case 0x0E:
                // configuration state, RS485 state, AD alarm (0 = fine), then the version's two parts
                return size == 0 ? reply(0x0E, new byte[]{0, 0, 0, (byte) mVersionMajor, (byte) mVersionMinor}) : null;
            case 0x10:
                return size == 4 ? reply(0x10, Arrays.copyOfRange(frame, 3, 7)) : null;
            case 0x12:
                return size == 0 ? reply(0x12, floats(processValue(), coldJunction(), current())) : null;
            default:
                return null;
        }
    }

    /** Temperature at the sensor, C: 60 +- 5, one swing in 2 minutes. */
    public synchronized float temperature() {
        return (float) (60 + 5 * Math.sin(2 * Math.PI * seconds() / 120));
    }

    /** Terminal (cold junction) temperature, C. */
    public synchronized float coldJunction() {
        return (float) (25 + 0.5 * Math.sin(2 * Math.PI * seconds() / 600));
    }

    /** What the input measures in its own unit: C for RTD/TC, mV, ohm, or Hz (10 Hz per C). */
    public synchronized float processValue() {
        switch (mType) {
            case MV:
                return millivolts();
            case R:
                return resistance();
            case HZ:
                return temperature() * 10;
            default:
                return temperature();
        }
    }

    /** Loop current, mA: the process value mapped onto the 4/20 mA range, within 3.8 and 20.5. */
    public synchronized float current() {
        float span = mMax - mMin;
        float mA = span == 0 ? 4 : 4 + 16 * (processValue() - mMin) / span;
        return Math.max(3.8f, Math.min(20.5f, mA));
    }

    /** Input voltage, mV: a thermocouple's emf against the cold junction; an mV input sees a type K. */
    public synchronized float millivolts() {
        if (mType == TC) return convert(TCS, mSubType, coldJunction());
        if (mType == MV) return convert(TCS, 4, coldJunction());
        return 0;
    }

    /** Input resistance, ohm: an RTD's; a resistance input sees a PT100. */
    public synchronized float resistance() {
        if (mType == RTD) return convert(RTDS, mSubType, 0);
        if (mType == R) return convert(RTDS, 1, 0);
        return 0;
    }

    private float convert(Class<?>[] sensors, int code, float coldJunction) {
        if (code < 1 || code > sensors.length) return 0;
        try {
            Element element = (Element) sensors[code - 1].getDeclaredConstructor().newInstance();
            return (float) element.fromTemp(temperature(), coldJunction);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private double seconds() {
        return (System.nanoTime() - mStart) / 1e9;
    }

    private static byte[] reply(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (command + 0x80);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = CodeTransform.sumAll(frame, frame.length - 1);
        return frame;
    }

    private static byte[] floats(float... values) {
        ByteBuffer out = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) out.putFloat(v);
        return out.array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public synchronized String getName() {
        return mName;
    }

    public synchronized void setName(String name) {
        mName = name;
    }

    /** A silent transmitter answers nothing, as one that has stopped working. */
    public synchronized void setSilent(boolean silent) {
        mSilent = silent;
    }

    /** Set on the device itself (its own keys or another tool), as the app would write them. */
    public synchronized void setSignalType(int type, int subType) {
        mType = type;
        mSubType = subType;
    }

    public synchronized void setRange(float min, float max) {
        mMin = min;
        mMax = max;
    }

    public synchronized void setAlarmMode(int alarmMode) {
        mAlarmMode = alarmMode;
    }

    public synchronized int getSignalType() {
        return mType;
    }

    public synchronized int getSubType() {
        return mSubType;
    }

    public synchronized float getMin() {
        return mMin;
    }

    public synchronized float getMax() {
        return mMax;
    }

    public synchronized int getAlarmMode() {
        return mAlarmMode;
    }

    public String getVersion() {
        return mVersionMajor + "." + mVersionMinor;
    }
}
