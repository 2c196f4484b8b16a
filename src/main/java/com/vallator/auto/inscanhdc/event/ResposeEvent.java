/*
 * Base event and fallback match: accepts any frame that starts with START_FLAG and whose third
 * byte equals its length minus 4, storing the frame and setting the write flag.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;

/**
 *  默认响应事件
 */

public class ResposeEvent{
    private byte[] mData;
    private boolean mIsWrite = false; // 是否是写入成功和读取的数据

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * 处理默认响应事件，判断数据开始字符和数据长度是否一致
     */
    public boolean process(byte[] data) {
        // The length guard makes data[2] readable; e.g. a 9-byte frame needs data[2] equal to 5.
        if (data != null && data.length > 2) {
            if (data[0] == Command.START_FLAG && (data[2] == (data.length - 4))) {// 表示获取默认的数据
                mData = data;
                mIsWrite = true;
                return true;
            }
        }
        return false;
    }

    public boolean isWrite() {
        return mIsWrite;
    }

    public void setWrite(boolean write) {
        mIsWrite = write;
    }
}
