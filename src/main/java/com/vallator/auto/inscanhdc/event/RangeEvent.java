/*
 * Decodes the 13-byte range response into min and max floats and writes them into ConfigManager's
 * current SignalType, if one is set. A nonzero status byte defers to the base framing check.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;
import com.vallator.auto.inscanhdc.manager.ConfigManager;
import com.vallator.auto.inscanhdc.model.SignalType;
import com.vallator.auto.communication.util.CodeTransform;

/**
 *  量程事件，主要用于处理量程数据信息
 */

public class RangeEvent extends ResposeEvent {
    private static final int DATA_LENGTH = 13;

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == DATA_LENGTH && data[1] == Command.MVRANGE_COMMAND + Command.RESPONSE_ADD) {
                if (data[3] == 0) {// 表示响应数据正确
                    // One buffer is reused; each arraycopy overwrites all four bytes, min from
                    // bytes 4 to 7 and max from bytes 8 to 11.
                    byte[] temp = new byte[4];
                    System.arraycopy(data, 4, temp, 0, temp.length);
                    float min = CodeTransform.byteTofloat(temp);
                    System.arraycopy(data, 8, temp, 0, temp.length);
                    float max = CodeTransform.byteTofloat(temp);
                    SignalType config = ConfigManager.getInstance().getCurSignalType();
                    // Without a current signal type the range is dropped, yet the frame still
                    // counts as handled.
                    if (config != null) {
                        config.setMinValue(min);
                        config.setMaxValue(max);
                    }
                    return true;
                }
                return super.process(data);
            }
        }
        return false;
    }
}
