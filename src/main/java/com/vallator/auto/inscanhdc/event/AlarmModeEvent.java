/*
 * Recognises the 6-byte alarm-mode response. A zero status byte stores byte 4 as the alarm mode;
 * any other status falls to the base framing check.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;

/**
 *  警报模式事件，此事件处理警报模式数据
 */

public class AlarmModeEvent extends ResposeEvent {
    private int mAlarmMode = 0;// 警报模式

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 6 && data[1] == Command.ALARMMODE_COMMAND + Command.RESPONSE_ADD) {
                if (data[3] == 0) {// 表示响应数据正确
                    mAlarmMode = data[4];
                    return true;
                }
                // The base check still accepts this 6-byte frame if it starts with START_FLAG and
                // data[2] is 2.
                return super.process(data);
            }
        }
        return false;
    }

    public int getAlarmMode() {
        return mAlarmMode;
    }

    public void setAlarmMode(int alarmMode) {
        mAlarmMode = alarmMode;
    }
}
