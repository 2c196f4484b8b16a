/*
 * Holds the outcome of one exchange: a type, an opaque tag, the reply bytes and a success flag
 * derived from them. Setting the data also counts consecutive null replies in static fields shared
 * by every instance. It posts an error hint with code 1001 on the default EventBus once that count
 * passes SEND_ERROR, and an empty hint with the same code when a reply arrives again.
 */
package com.vallator.auto.communication.model;

import android.util.Log;

import com.vallator.auto.communication.CommManager;
import com.vallator.auto.communication.R;
import com.vallator.auto.communication.event.HintErrorEvent;
import com.vallator.auto.communication.util.CodeTransform;

import org.greenrobot.eventbus.EventBus;

public class Response {
    private static final String TAG = "Response";
    private boolean succ;
    private int type;
    private Object tag;
    private byte[] data;
    private final int SEND_ERROR = 30;
    private static int mFailCount;
    private static boolean sendError;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        if (data == null) {
            setSucc(false);
            Log.d(TAG, "发送 " + isSucc() + " 回复内容 " + CodeTransform.bytesToHexString(data));
            // The check runs before the increment, so the first hint comes on the 32nd null in a
            // row; resetting to 0 and then incrementing restarts the count at 1.
            if (mFailCount > SEND_ERROR) {
                EventBus.getDefault().post(new HintErrorEvent(1001, CommManager.getInstance().getContext().getString(R.string.send_data_error)));
                sendError = true;
                mFailCount = 0;
            }
            mFailCount++;
        } else {
            setSucc(true);
            mFailCount = 0;
            if (sendError) {
                EventBus.getDefault().post(new HintErrorEvent(1001, ""));
                sendError = false;
            }
        }
    }

}
