/*
 * Accepts the 8-byte test response and decodes the float at bytes 3 to 6 into mValue; the whole
 * frame stays available through getData as the reply.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;
import com.vallator.auto.communication.util.CodeTransform;

/**
 *  测试事件，此事件的data数据就是作为响应数据返回的数据
 */
public class TestResponseEvent extends ResposeEvent {

    private float mValue;

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 8 && (data[1] == (Command.TEST_COMMAND + Command.RESPONSE_ADD))) {
                byte[] temp = new byte[4];
                System.arraycopy(data, 3, temp, 0, temp.length);
                mValue = CodeTransform.byteTofloat(temp);
                return true;
            }
        }
        return false;
    }
}
