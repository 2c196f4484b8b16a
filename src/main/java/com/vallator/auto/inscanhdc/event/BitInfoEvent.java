/*
 * Accepts a 45-byte frame carrying the bit-info response command and logs success; it decodes
 * nothing, so callers read the frame through getData.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;

/**
 *  读位号信息事件，此事件处理读位号信息数据
 */

public class BitInfoEvent extends ResposeEvent {

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 45 && data[1] == Command.BITINFO_COMMAND + Command.RESPONSE_ADD) {
                System.out.println("读位号信息成功");
                return true;
            }
        }
        return false;
    }
}
