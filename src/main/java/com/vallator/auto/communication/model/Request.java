/*
 * A plain holder whose fields are set and read through its accessors; it checks nothing, so data
 * may be null and the counts any int.
 */
package com.vallator.auto.communication.model;

import com.vallator.auto.communication.ResponseCallback;

/**
 * One frame queued in CommManager, with the reply size it expects and how it is answered.
 */
public class Request {
    private byte[] data;
    private int length;
    private int recvSize;
    private int type;
    //是否同步请求
    private boolean sync;
    private ResponseCallback callback;
    //剩余重发次数
    private int repeatTime;
    //是否已处理完成
    private boolean response;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRecvSize() {
        return recvSize;
    }

    public void setRecvSize(int recvSize) {
        this.recvSize = recvSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }
}
