/*
 * Parses the 9-byte system-info response into configuration, RS485 and AD alarm states plus a
 * version string. There is no status byte, so bytes 3 to 5 are read as states directly.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;

/**
 *  系统信息事件，此事件处理系统信息数据
 */

public class SystemInfoEvent extends ResposeEvent {
    private int mConfigureState = 0;//组态状态：0：配置组态 1：空组态
    private int mCommunicationState = 0;//通信状态：0：RS485成功   1：RS485失败
    private int mAdErrorAlarm = 0;// AD错误报警，0：AD正常  1：AD错误
    private String mVersion = "";// 1字节对应软件一位版本号，2字节小数后两位版本号

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 9 && data[1] == Command.SYSTEMINFO_COMMAND + Command.RESPONSE_ADD) {// 表示获取系统信息
                mConfigureState = data[3];
                mCommunicationState = data[4];
                mAdErrorAlarm = data[5];
                // Both bytes print as plain signed decimals joined by a dot: 3 and 5 give "3.5", 3
                // and 12 give "3.12", with no zero padding.
                mVersion = data[6] + "." + data[7];
                System.out.println("devuser systemInfo " + mConfigureState + " "
                        + mCommunicationState + "  " + mAdErrorAlarm + "  " + mVersion);
                return true;
            }
        }
        return false;
    }

    public int getConfigureState() {
        return mConfigureState;
    }

    public int getCommunicationState() {
        return mCommunicationState;
    }

    public int getAdErrorAlarm() {
        return mAdErrorAlarm;
    }

    public String getVersion() {
        return mVersion;
    }
}
