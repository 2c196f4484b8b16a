package com.vallator.auto.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in: the insulation-resistance meter that IRHelper talks to, on a serial line (see
 * SerialMeter). Frames are '{', body, checksum, '}' where the checksum is the wrapping sum of the
 * body bytes. To any such frame with a right checksum it answers a frame whose body is its present
 * reading in megohms as six ASCII characters ("%06.1f", e.g. "0512.3"); any other frame gets no
 * answer.
 */
public class IrMeter extends SerialMeter {
    private volatile double mMegohms;

    public IrMeter(double megohms) throws IOException {
        mMegohms = megohms;
        start();
    }

    public void setReading(double megohms) {
        mMegohms = megohms;
    }

    private static byte[] frame(byte[] body) {
        byte[] frame = new byte[body.length + 3];
        frame[0] = '{';
        System.arraycopy(body, 0, frame, 1, body.length);
        frame[body.length + 1] = sum(frame, 1, body.length);
        frame[body.length + 2] = '}';
        return frame;
    }

    @Override
    protected byte[] answer(byte[] f) {
        int n = f.length;
        if (n < 3 || f[0] != '{' || f[n - 1] != '}' || sum(f, 1, n - 3) != f[n - 2]) {
            return null;
        }
        String reading = String.format(Locale.ROOT, "%06.1f", mMegohms);
        return frame(reading.getBytes(StandardCharsets.US_ASCII));
    }

    private static byte sum(byte[] data, int offset, int length) {
        byte sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i];
        }
        return sum;
    }
}
