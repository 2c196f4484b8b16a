/*
 * Builds the byte frames for each device command and wraps them in Request objects. makeRequest
 * frames an optional payload, appends a one-byte checksum and records how many bytes the reply is
 * expected to contain. Every Request made here is asynchronous, uses the callback set through
 * setResponseCallbcak and has its repeat count set to 2. The public methods differ only in command
 * code, payload and expected reply size.
 */
package com.vallator.auto.inscanhdc.manager;

import com.vallator.auto.communication.ResponseCallback;
import com.vallator.auto.communication.model.Request;
import com.vallator.auto.communication.util.CodeTransform;

public class RequestFactory {

    // Frame layout: start flag, command, data length, data, CRC
    private Request makeRequest(byte cmd, byte[] msgData, int packageLen) {
        Request request = new Request();
        // MIN_LEN counts the four fixed bytes: flag, command, length and checksum. A 2-byte
        // alarm-mode payload therefore gives a 6-byte frame.
        int dataLen = MIN_LEN;
        int length = 0;

        if (msgData != null) {
            dataLen += msgData.length;
            length = msgData.length;
        }

        byte[] data = new byte[dataLen];
        data[0] = Command.START_FLAG;
        data[1] = cmd;
        // Only the low 8 bits are kept. A 41-byte payload is stored as 41, but a 300-byte payload
        // would be stored as 44.
        data[2] = (byte) (length & 0xFF);

        if (msgData != null) {
            System.arraycopy(msgData, 0, data, 3, msgData.length);
        }
        // The last byte is the checksum from CodeTransform.sumAll over every byte before it. It
        // must be computed after the payload is copied in.
        data[dataLen - 1] = CodeTransform.sumAll(data, dataLen - 1);

        request.setData(data);
        request.setLength(dataLen);
        // packageLen is the reply size the receiver waits for, not the size of this frame.
        request.setRecvSize(packageLen);
        request.setType(cmd);

        request.setSync(false);
        // The callback is read when the request is built. setResponseCallbcak must therefore be
        // called first, or requests carry a null callback.
        request.setCallback(mResponseCallbcak);

        request.setRepeatTime(2);
        return request;
    }

    /**
     * Instance fields are set during construction, so this is 4 before any method runs, even
     * though it is declared after makeRequest.
     */
    private int MIN_LEN = 4;

    public Request readR() {
        return makeRequest(Command.R_COMMAND, null, 8);
    }

    public Request writeDA(byte[] value) {
        // Write-only commands expect a reply with no payload: just the four framing bytes.
        return makeRequest((byte) 2, value, MIN_LEN);
    }

    public Request readAD() {
        return makeRequest((byte) 3, null, 6);
    }

    public Request readMV() {
        return makeRequest(Command.MV_COMMAND, null, 8);
    }

    public Request writeDAI(byte[] value) {
        return makeRequest((byte) 5, value, MIN_LEN);
    }

    public Request rwDARatio(byte[] value) {
        // An expected reply size of MIN_LEN + N means a reply carrying N payload bytes; here N is
        // 18.
        return makeRequest((byte) 6, value, MIN_LEN + 18);
    }

    public Request rwCu50Ratio(byte[] value) {
        return makeRequest((byte) 7, value, MIN_LEN + 5);
    }

    public Request rwPT100Ratio(byte[] value) {
        return makeRequest((byte) 8, value, MIN_LEN + 5);
    }

    public Request rwCoolRatio(byte[] value) {
        return makeRequest((byte) 9, value, MIN_LEN + 5);
    }

    public Request rwMVRatio(byte[] value) {
        return makeRequest((byte) 10, value, MIN_LEN + 9);
    }

    public Request rwMVRange(byte[] value) {
        // The expected reply of 13 bytes equals the request frame size when the 9-byte range
        // payload is sent.
        return makeRequest(Command.MVRANGE_COMMAND, value, 13);
    }

    public Request rwAlarmMode(byte[] value) {
        return makeRequest(Command.ALARMMODE_COMMAND, value, 6);
    }

    public Request rwSignalType(byte[] value) {
        return makeRequest(Command.SIGNALTYPE_COMMAND, value, 7);
    }

    public Request readSystemInfo() {
        return makeRequest(Command.SYSTEMINFO_COMMAND, null, 9);
    }

    public Request resetSystem() {
        return makeRequest((byte) 15, null, MIN_LEN);
    }

    public Request testCommand(byte[] msgData) {
        return makeRequest(Command.TEST_COMMAND, msgData, 8);
    }

    public Request rwBit(byte[] msgData) {
        return makeRequest(Command.BITINFO_COMMAND, msgData, 33);
    }

    public Request readTemperature() {
        return makeRequest(Command.REALINFO_COMMAND, null, 16);
    }

    private ResponseCallback mResponseCallbcak;

    public void setResponseCallbcak(ResponseCallback callbcak) {
        mResponseCallbcak = callbcak;
    }
}
