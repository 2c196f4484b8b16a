/*
 * Shows the two ways to send with CommManager to a ModbusMeter: a blocking read whose reply
 * sendMessage returns, and a write whose reply arrives in a callback. It installs ModbusHelper,
 * opens the meter's appPort, and prints each frame and reply in hex. Nothing is asserted. The
 * latch keeps the method waiting until the write's callback runs or 5 s pass, and the last line
 * prints the meter's register 1 to show whether the write arrived.
 */
package com.vallator.auto.example;

import com.vallator.auto.communication.CommManager;
import com.vallator.auto.communication.ResponseCallback;
import com.vallator.auto.communication.model.Request;
import com.vallator.auto.communication.model.Response;
import com.vallator.auto.communication.serialport.ModbusHelper;
import com.vallator.auto.communication.util.CodeTransform;
import com.vallator.auto.stubs.ModbusMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example of the communication library: CommManager with ModbusHelper on a serial port, talking to
 * the Modbus meter stand-in on a pseudo-terminal. Run: mvn test -Dtest=CommExample
 */
@RunWith(RobolectricTestRunner.class)
public class CommExample {

    @Test
    public void readAndWriteRegisters() throws Exception {
        try (ModbusMeter meter = new ModbusMeter(1)) {
            // 215 and 4000 are the values the read should print for registers 0 and 1.
            meter.setRegister(0, 215);
            meter.setRegister(1, 4000);
            CommManager comm = CommManager.getInstance();
            comm.initHelper(ModbusHelper.getInstance());
            // The result of openDevice is printed, not checked, so a failed open shows only in the
            // output.
            System.out.println("open " + meter.appPort() + ": " + comm.openDevice(meter.appPort()));

            // Synchronous: slave 1, read holding registers (0x03) 0 and 1; the reply is 3 + 4 + 2 bytes.
            byte[] read = {1, 3, 0, 0, 0, 2, (byte) 0xC4, 0x0B};
            // sync is true, so this call blocks until the reply arrives or the helper gives up.
            Response response = comm.sendMessage(request(read, 9, true, null));
            byte[] data = response.getData();
            System.out.println("read  " + CodeTransform.bytesToHexString(read) + " -> "
                    + CodeTransform.bytesToHexString(data) + ": register 0 = " + CodeTransform.byte2ToInt(data, 3)
                    + ", register 1 = " + CodeTransform.byte2ToInt(data, 5));

            // Asynchronous: write single register (0x06) 1 = 4500; the callback runs on CommManager's thread.
            byte[] write = {1, 6, 0, 1, 0x11, (byte) 0x94, (byte) 0xD5, (byte) 0xF5};
            // The callback runs on another thread, and the latch lets the test thread wait for it.
            CountDownLatch done = new CountDownLatch(1);
            // The value returned for an async request is not used; the reply goes to OnResponse.
            comm.sendMessage(request(write, 8, false, new ResponseCallback() {
                @Override
                public void OnResponse(Request request, byte[] reply) {
                    System.out.println("write " + CodeTransform.bytesToHexString(request.getData()) + " -> "
                            + CodeTransform.bytesToHexString(reply) + " (the echo means done)");
                    done.countDown();
                }
            }));
            // The result of await is ignored, so a write that gets no reply still lets the example
            // end after 5 s.
            done.await(5, TimeUnit.SECONDS);
            // Reading the meter's own register shows whether the write arrived, apart from the
            // printed echo.
            System.out.println("meter's register 1 is now " + meter.getRegister(1));
            // Closes the device while the meter is still open; try-with-resources then closes the
            // meter.
            comm.closeDevice();
        }
    }

    /**
     * Every request here allows 2 retries after the first try, and its length is always the whole
     * frame.
     */
    private static Request request(byte[] frame, int recvSize, boolean sync, ResponseCallback callback) {
        Request request = new Request();
        request.setData(frame);
        request.setLength(frame.length);
        request.setRecvSize(recvSize);
        request.setSync(sync);
        request.setCallback(callback);
        request.setRepeatTime(2);
        return request;
    }
}
