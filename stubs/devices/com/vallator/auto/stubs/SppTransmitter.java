package com.vallator.auto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.vallator.auto.bluetoothspp.BluetoothSppService;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in: the transmitter reached over classic Bluetooth SPP, for Robolectric. It names the
 * remote device at its address and takes the RFCOMM socket the app will get (Robolectric's shadow
 * hands out one socket for every device and UUID); each chunk the app writes is one frame, answered
 * by the same frame logic as the Bluetooth LE stand-in (Transmitter.answer), no answer for null.
 * Create it before the app connects; close() ends the link, which the app sees as a disconnect.
 */
public class SppTransmitter implements AutoCloseable {
    private final Transmitter mTransmitter;
    private final OutputStream mToApp;
    private final InputStream mFromApp;

    public SppTransmitter(String name, String address) throws IOException {
        mTransmitter = new Transmitter(name);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothSppService.SPP_UUID));
        mToApp = socket.getInputStreamFeeder();
        mFromApp = socket.getOutputStreamSink();
        // The pipes fail a reader once the thread that last wrote has ended, so one thread lives
        // for the whole link and does all the writing to the app.
        Thread thread = new Thread(this::serve, "SppTransmitter " + name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = mFromApp.read(buffer)) > 0) {
                byte[] reply = mTransmitter.answer(Arrays.copyOf(buffer, n));
                if (reply != null) {
                    mToApp.write(reply);
                    mToApp.flush();
                }
            }
        } catch (IOException e) {
            // The app's side is gone.
        }
    }

    @Override
    public void close() throws IOException {
        mToApp.close();
    }
}
