/*
 * Handles the 7-byte signal-type response. With a zero status byte, bytes 4 and 5 are looked up
 * through DataManager and the result is kept; other statuses go to the base framing check.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;
import com.vallator.auto.inscanhdc.manager.DataManager;
import com.vallator.auto.inscanhdc.model.SignalType;

/**
 *  信号类型事件，此事件处理信号数据
 */

public class SignalTypeEvent extends ResposeEvent {
    /**
     * Keeps the last looked-up type; a rejected or failed frame leaves it unchanged.
     */
    private SignalType mSignalType;

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 7 && data[1] == Command.SIGNALTYPE_COMMAND + Command.RESPONSE_ADD) {
                if (data[3] == 0) {// 表示响应数据正确
                    mSignalType = DataManager.getInstance().getSignalType(data[4], data[5]);
                    return true;
                }
                return super.process(data);
            }
        }
        return false;
    }

    public SignalType getSignalType() {
        return mSignalType;
    }

    public void setSignalType(SignalType signalType) {
        mSignalType = signalType;
    }
}
