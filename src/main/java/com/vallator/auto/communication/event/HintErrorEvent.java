/*
 * Carries an error code and its message together as one event.
 */
package com.vallator.auto.communication.event;

/**
 * 通信错误提示事件，空的提示信息表示错误已恢复
 */
public class HintErrorEvent {
    private int mCode;
    private String mMsg;

    public HintErrorEvent(int code, String msg) {
        this.mCode = code;
        this.mMsg = msg;
    }
}
