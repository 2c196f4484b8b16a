/*
 * Process-wide entry point for talking to the device over Bluetooth. The constructor wires
 * RequestFactory to a callback that posts every reply's bytes on the EventBus. It also hands
 * CommManager a BluetoothHelper and a timeout and turns on BluetoothService auto-connect. Each
 * read or write method builds a payload, gets a framed Request from the factory and passes it to
 * CommManager.sendMessage. Write payloads start with 1, while read payloads are all zero and have
 * the same length. The connection state is not tracked here: callers set it through setBlueState,
 * and canSendMessage and isOpen read it.
 */
package com.vallator.auto.inscanhdc.manager;

import android.content.Context;
import android.widget.Toast;

import com.vallator.auto.bluetooth.BluetoothService;
import com.vallator.auto.communication.CommManager;
import com.vallator.auto.communication.ResponseCallback;
import com.vallator.auto.communication.bluetooth.BluetoothHelper;
import com.vallator.auto.communication.model.Request;
import com.vallator.auto.inscanhdc.MainApplication;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.event.EventFactory;
import com.vallator.auto.inscanhdc.model.SignalType;
import com.vallator.auto.communication.util.CodeTransform;

import org.greenrobot.eventbus.EventBus;

public class RequestManager {

    /**
     * Values held in mBlueState. It starts at DISCONNECT and changes only through setBlueState.
     */
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECT = -1;

    private static volatile RequestManager sRequestManager;

    private Context mContext;

    private RequestFactory mRequestFactory;

    private CommManager mCommManager;

    private Thread mThread;

    private int mBlueState = DISCONNECT;

    private String mBluetoothName = "";

    private String mBluetoothAddr = "";

    /**
     * The default reply handler for every request from the factory. sendTestData replaces it on
     * its own request.
     */
    private ResponseCallback mResponseCallbcak = new ResponseCallback() {
        @Override
        public void OnResponse(Request request, byte[] data) {
            EventBus.getDefault().post(EventFactory.createResposeEvent(data));
        }
    };

    /**
     * The factory's callback is set before any request can be built, because makeRequest copies it
     * into each Request.
     */
    private RequestManager(Context context) {
        mContext = context;
        mRequestFactory = new RequestFactory();
        mRequestFactory.setResponseCallbcak(mResponseCallbcak);
        mCommManager = CommManager.getInstance();
        mCommManager.initHelper(new BluetoothHelper(context));
        mCommManager.setTimeOut(10000);
        BluetoothService.setAutoConnect(true);
    }

    /**
     * Double-checked locking over the volatile field, using the context supplied by
     * MainApplication.
     */
    public static RequestManager getInstance() {
        if (sRequestManager == null) {
            synchronized (RequestManager.class) {
                if (sRequestManager == null) {
                    sRequestManager = new RequestManager(MainApplication.getMainContext());
                }
            }
        }
        return sRequestManager;
    }

    /**
     * Shows a short Toast when not connected, so on Android it should be called from a thread with
     * a Looper, normally the main thread. isOpen is read twice, so a state change between the two
     * reads can return true after the toast.
     */
    public boolean canSendMessage() {
        if (!isOpen()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_connect_bluetooth), Toast.LENGTH_SHORT).show();
        }
        return isOpen();
    }

    public boolean isOpen() {
        return getBlueState() == CONNECTED;
    }

    /**
     * Name and address are stored before the open attempt, so they reflect the last attempt even
     * when the open fails.
     */
    public boolean openDevice(String name, String address) {
        mBluetoothName = name;
        mBluetoothAddr = address;
        return mCommManager.openDevice(address);
    }

    public void closeDevice() {
        mCommManager.closeDevice();
    }

    public void setBlueState(int blueState) {
        mBlueState = blueState;
    }

    public int getBlueState() {
        return mBlueState;
    }

    public String getBluetoothName() {
        return mBluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        mBluetoothName = bluetoothName;
    }

    public String getBluetoothAddr() {
        return mBluetoothAddr;
    }

    /**
     * The float is encoded by CodeTransform.floatToByteL. The caller's callback replaces the
     * shared one, so this reply goes only to the caller and not to the EventBus.
     */
    public void sendTestData(float data, ResponseCallback callback) {
        Request request = mRequestFactory.testCommand(CodeTransform.floatToByteL(data));
        request.setCallback(callback);
        mCommManager.sendMessage(request);
    }

    public void readRealValue() {
        Request request = mRequestFactory.readTemperature();
        mCommManager.sendMessage(request);
    }

    public void readMvValue() {
        Request request = mRequestFactory.readMV();
        mCommManager.sendMessage(request);
    }

    public void readRValue() {
        Request request = mRequestFactory.readR();
        mCommManager.sendMessage(request);
    }

    /**
     * Three separate requests are sent in sequence. Each reply reaches the EventBus on its own.
     */
    public void readConfigure() {
        readSignalType();
        readRange();
        readAlarmMode();
    }

    /**
     * The same SignalType supplies both the type codes and the range limits.
     */
    public void writeConfigure(SignalType signalType, int alarmMode) {
        writeSignalType(signalType);
        writeRange(signalType);
        writeAlarmMode(alarmMode);
    }

    private void writeSignalType(SignalType signalType) {
        byte[] data = new byte[3];
        // The leading 1 marks a write. readSignalType sends the same length with a 0 here.
        data[0] = 1;
        data[1] = signalType.getType();
        data[2] = signalType.getSubType();
        Request request = mRequestFactory.rwSignalType(data);
        mCommManager.sendMessage(request);
    }

    public void writeRange(SignalType signalType) {
        // Layout: flag at 0, minimum at offsets 1 to 4, maximum at 5 to 8. This assumes
        // floatToByteL returns four bytes; a longer array would make arraycopy throw.
        byte[] data = new byte[9];
        data[0] = 1;
        byte[] min = CodeTransform.floatToByteL(signalType.getMinValue());
        System.arraycopy(min, 0, data, 1, min.length);

        byte[] max = CodeTransform.floatToByteL(signalType.getMaxValue());
        System.arraycopy(max, 0, data, 5, max.length);

        // The range goes through the MVRANGE command whatever the signal type is.
        Request request = mRequestFactory.rwMVRange(data);
        mCommManager.sendMessage(request);
    }

    private void writeAlarmMode(int alarmMode) {
        byte[] data = new byte[2];
        data[0] = 1;
        // Only the low byte of alarmMode is sent, so 257 is sent as 1.
        data[1] = (byte) (alarmMode & 0xFF);
        Request request = mRequestFactory.rwAlarmMode(data);
        mCommManager.sendMessage(request);
    }

    /**
     * The zero-filled payload keeps the write's length, with 0 in the leading byte.
     */
    public void readSignalType() {
        byte[] data = new byte[3];
        Request request = mRequestFactory.rwSignalType(data);
        mCommManager.sendMessage(request);
    }

    public void readRange() {
        byte[] data = new byte[9];
        Request request = mRequestFactory.rwMVRange(data);
        mCommManager.sendMessage(request);
    }

    public void readAlarmMode() {
        byte[] data = new byte[2];
        Request request = mRequestFactory.rwAlarmMode(data);
        mCommManager.sendMessage(request);
    }

    public void rwBitInfo() {
        // A 41-byte zero payload. The frame is 45 bytes and the expected reply is 33 bytes.
        byte[] data = new byte[41];
        Request request = mRequestFactory.rwBit(data);
        mCommManager.sendMessage(request);
    }

    public void readSystemInfo() {
        Request request = mRequestFactory.readSystemInfo();
        mCommManager.sendMessage(request);
    }
}
