/*
 * Sends Requests through the shared CommManager with each transport helper and checks the replies,
 * the retries and the failures. Each test calls initHelper, then openDevice, then sendMessage with
 * a Request built by request(); closeDevice after every test resets the singleton for the next
 * one. The meters override transmit to corrupt or delay their replies, which is how the failure
 * paths are reached. The Bluetooth test registers this class on EventBus to collect state events,
 * and pumps the main looper with idleUntil while the connection and the reply come in.
 */
package com.vallator.auto.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallator.auto.communication.bluetooth.BluetoothSppHelper;
import com.vallator.auto.communication.check.Crc;
import com.vallator.auto.communication.event.BluetoothStateEvent;
import com.vallator.auto.communication.model.Request;
import com.vallator.auto.communication.model.Response;
import com.vallator.auto.communication.serialport.IRHelper;
import com.vallator.auto.communication.serialport.ModbusHelper;
import com.vallator.auto.communication.util.CodeTransform;
import com.vallator.auto.stubs.IrMeter;
import com.vallator.auto.stubs.ModbusMeter;
import com.vallator.auto.stubs.SppTransmitter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** CommManager with each transport helper against its stand-in, and the Modbus CRC rule. */
@RunWith(RobolectricTestRunner.class)
public class TransportJobsTest {
    /** Read 10 holding registers from 0 on slave 1, with its CRC C5 CD. */
    private static final byte[] MODBUS_READ = {1, 3, 0, 0, 0, 10, (byte) 0xC5, (byte) 0xCD};
    /**
     * One instance is shared by every test, so each test installs its own helper and the device is
     * closed after each.
     */
    private final CommManager comm = CommManager.getInstance();
    /**
     * A copy-on-write list lets idleUntil's predicates stream over it while events may still be
     * appended.
     */
    private final List<BluetoothStateEvent> states = new CopyOnWriteArrayList<>();

    @After
    public void closeDevice() {
        // Releases whatever device the test opened, since comm outlives each test.
        comm.closeDevice();
        // Only the SPP test registers, but unregistering runs after every test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onState(BluetoothStateEvent event) {
        // Collects every BluetoothStateEvent posted while registered; the SPP test looks for state
        // 3 among them.
        states.add(event);
    }

    /**
     * Runs the main looper (broadcasts, BluetoothSppHelper's reply timeout) with its clock keeping
     * pace with real time, until done, for at most 5 s.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper clock 10 ms and then sleeps 10 ms of real time, so work
        // on other threads keeps pace; 500 rounds make the cap.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a wait that ran out fails here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a synchronous request. length is always the whole frame, recvSize is the reply size
     * to wait for, and repeats counts retries after the first try: with repeats 2 the Modbus test
     * counts 3 corrupted replies.
     */
    static Request request(byte[] frame, int recvSize, int repeats) {
        Request request = new Request();
        request.setData(frame);
        request.setLength(frame.length);
        request.setRecvSize(recvSize);
        request.setRepeatTime(repeats);
        request.setSync(true);
        return request;
    }

    @Test
    public void modbusCrcRule() {
        // Works on a copy, so the shared MODBUS_READ stays intact for the other tests.
        byte[] f = MODBUS_READ.clone();
        // The CRC covers the first 6 bytes; its two bytes are passed as f[7] then f[6], the
        // reverse of their order in the frame.
        assertTrue(Crc.IsCorrectCrc(f, 0, 6, f[7], f[6]));
        // Flipping the lowest bit of the register count turns 10 into 11, and the same CRC must
        // then fail.
        f[5] ^= 1;
        assertFalse(Crc.IsCorrectCrc(f, 0, 6, f[7], f[6]));
    }

    @Test
    public void modbusRegistersComeBack_corruptedReplyFailsAfterRetries() throws IOException {
        // noisy is switched on only after the good read, so one meter serves both halves of the
        // test.
        AtomicBoolean noisy = new AtomicBoolean();
        AtomicInteger corrupted = new AtomicInteger();
        try (ModbusMeter meter = new ModbusMeter(1) {
            @Override
            protected void transmit(byte[] reply) throws IOException {
                if (noisy.get()) {
                    // In a read reply, byte 4 is the low byte of register 0, after the slave,
                    // function, byte count and high byte. Changing it here leaves the reply's
                    // trailing CRC unmatched.
                    reply[4] ^= 0x10;
                    corrupted.incrementAndGet();
                }
                super.transmit(reply);
            }
        }) {
            // Registers 0 and 9 are the first and the last of the ten that MODBUS_READ reads.
            meter.setRegister(0, 1234);
            meter.setRegister(9, 0x0BCD);
            comm.initHelper(ModbusHelper.getInstance());
            assertTrue(comm.openDevice(meter.appPort()));

            // recvSize 25 is 3 header bytes, 10 registers of 2 bytes and 2 CRC bytes: 3 + 20 + 2.
            Response ok = comm.sendMessage(request(MODBUS_READ, 25, 2));
            assertTrue(ok.isSucc());
            // Register n starts at reply offset 3 + 2n, so register 0 is at 3 and register 9 is at
            // 21.
            assertEquals(1234, CodeTransform.byte2ToInt(ok.getData(), 3));
            assertEquals(0x0BCD, CodeTransform.byte2ToInt(ok.getData(), 21));

            noisy.set(true);
            // Every reply is now corrupted, so the first send and both retries fail.
            Response bad = comm.sendMessage(request(MODBUS_READ, 25, 2));
            assertFalse(bad.isSucc());
            // A failed response carries no data, not the corrupted bytes.
            assertNull(bad.getData());
            assertEquals("first try and two retries", 3, corrupted.get());
        }
    }

    /** A sync caller gets the response to its own request: after a wait given up, with the queue full, when a send throws. */
    @Test
    public void syncCallersGetTheirOwnResponse() throws Exception {
        // Each sync send runs on its own pool thread, so the test thread can cancel it or bound
        // its wait.
        ExecutorService callers = Executors.newCachedThreadPool();
        try (ModbusMeter meter = new ModbusMeter(1) {
            @Override
            protected void transmit(byte[] reply) throws IOException {
                // The 50 ms delay keeps the first reply in flight when its caller is cancelled at
                // about 20 ms.
                try {
                    Thread.sleep(50); // a slow meter
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                super.transmit(reply);
            }
        }) {
            comm.initHelper(ModbusHelper.getInstance());
            assertTrue(comm.openDevice(meter.appPort()));
            // Reads one register of slave 1; its reply is 7 bytes: 3 header, 2 data and 2 CRC.
            byte[] readOne = {1, 3, 0, 0, 0, 1, (byte) 0x84, 0x0A};
            Future<Response> givenUp = callers.submit(() -> comm.sendMessage(request(readOne, 7, 0)));
            Thread.sleep(20);
            // cancel(true) interrupts the waiting caller while its 7-byte reply is still coming.
            givenUp.cancel(true);
            Response next = callers.submit(() -> comm.sendMessage(request(MODBUS_READ, 25, 0))).get(5, TimeUnit.SECONDS);
            // A length of 25 rather than 7 shows that this caller got the reply to its own
            // ten-register read, not the late one.
            assertEquals(25, next.getData().length);

            // Twenty async sends overflow a queue that takes ten; the sync read after them must
            // still get its own 25-byte reply.
            for (int i = 0; i < 20; i++) { // the queue takes ten
                Request async = request(readOne, 7, 0);
                async.setSync(false);
                comm.sendMessage(async);
            }
            Response afterFull = callers.submit(() -> comm.sendMessage(request(MODBUS_READ, 25, 0))).get(5, TimeUnit.SECONDS);
            assertEquals(25, afterFull.getData().length);
        }
        // The meter is already closed by try-with-resources; closing the device as well clears the
        // way for the next helper.
        comm.closeDevice();
        // Every sendData of this helper throws, which tests the third case: the sync caller must
        // return a failed response, even with 2 retries allowed.
        comm.initHelper(new ICommHelper() {
            public boolean openDevice(String devName) { return true; }
            public void closeDevice() { }
            public boolean isOpen() { return true; }
            public byte[] sendData(byte[] data, int length, int recvSize) { throw new IllegalStateException("link lost"); }
            public boolean setDeviceName(String devName) { return false; }
            public void setTimeOut(int timeOut) { }
        });
        assertTrue(comm.openDevice("link"));
        // get with 5 s turns a caller that never wakes into a TimeoutException, which fails the
        // test.
        assertFalse(callers.submit(() -> comm.sendMessage(request(MODBUS_READ, 25, 2))).get(5, TimeUnit.SECONDS).isSucc());
        // Interrupts any caller that is still blocked.
        callers.shutdownNow();
    }

    @Test
    public void irReadingComesBack_badChecksumRefused() throws IOException {
        AtomicBoolean noisy = new AtomicBoolean();
        try (IrMeter meter = new IrMeter(512.3) {
            @Override
            protected void transmit(byte[] reply) throws IOException {
                if (noisy.get()) {
                    // Once noisy is set, the second-to-last byte of every reply is incremented
                    // before it is sent.
                    reply[reply.length - 2]++;
                }
                super.transmit(reply);
            }
        }) {
            comm.initHelper(IRHelper.getInstance());
            assertTrue(comm.openDevice(meter.appPort()));
            // The request is four ASCII bytes, and the reply is read as 9 bytes.
            byte[] ask = {'{', 'R', 'R', '}'};

            Response ok = comm.sendMessage(request(ask, 9, 0));
            assertTrue(ok.isSucc());
            // Reply bytes 1 to 6 hold the reading in ASCII, padded with a zero to six characters:
            // 512.3 becomes 0512.3.
            assertEquals("0512.3", new String(ok.getData(), 1, 6, StandardCharsets.US_ASCII));

            noisy.set(true);
            // repeats 0 allows a single try, so one altered reply is enough to fail.
            assertFalse(comm.sendMessage(request(ask, 9, 0)).isSucc());
        }
    }

    @Test
    public void sppConnectsAndTransmitterAnswers() throws Exception {
        String address = "00:11:22:33:44:55";
        // Registering before openDevice means no state event from the connect is missed.
        EventBus.getDefault().register(this);
        try (SppTransmitter transmitter = new SppTransmitter("Transmitter SPP", address)) {
            // This helper is built with the application context, unlike the helpers taken from
            // getInstance.
            comm.initHelper(new BluetoothSppHelper(RuntimeEnvironment.getApplication()));
            // The return value is not asserted; the test waits for the state-3 event and then
            // checks isOpen.
            comm.openDevice(address);
            idleUntil(() -> states.stream().anyMatch(e -> e.getState() == 3));
            BluetoothStateEvent connected = states.stream().filter(e -> e.getState() == 3).findFirst().get();
            assertEquals("蓝牙连接成功", connected.getMsg());
            assertTrue(comm.isOpen());

            // Test command 0x10 with the float 1.5; the transmitter echoes the payload under 0x90.
            byte[] frame = {(byte) 0xAA, 0x10, 4, 0, 0, (byte) 0xC0, 0x3F, 0};
            // The last byte is CodeTransform.sumAll over bytes 0 to 6.
            frame[7] = CodeTransform.sumAll(frame, 7);
            AtomicReference<byte[]> reply = new AtomicReference<>();
            Request request = request(frame, 8, 2);
            // The reply comes through the callback, so the test waits on reply rather than on the
            // value sendMessage returns.
            request.setSync(false);
            request.setCallback((r, data) -> reply.set(data));
            comm.sendMessage(request);
            // The looper has to keep running, because the helper's reply timeout is scheduled on
            // it.
            idleUntil(() -> reply.get() != null);
            byte[] expected = {(byte) 0xAA, (byte) 0x90, 4, 0, 0, (byte) 0xC0, 0x3F, 0};
            // The expected reply differs only in its command byte, so its sum byte is recomputed
            // the same way.
            expected[7] = CodeTransform.sumAll(expected, 7);
            assertArrayEquals(expected, reply.get());
        }
    }
}
