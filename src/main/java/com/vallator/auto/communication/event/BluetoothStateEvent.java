/*
 * Carries an action, a message and an integer state as a plain mutable event object; each field
 * has a getter and a setter that do nothing more.
 */
package com.vallator.auto.communication.event;

public class BluetoothStateEvent {
    private String mAction;
    private String mMsg;
    private int mState;

    public BluetoothStateEvent(String action, String msg, int state) {
        this.mAction = action;
        this.mMsg = msg;
        this.mState = state;
    }

    /**
     * Leaves the state at the int default of 0.
     */
    public BluetoothStateEvent(String action, String msg) {
        this.mAction = action;
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }
}
