/*
 * Decodes live readings into one shared RealInfo. A 16-byte frame carries three floats at offsets
 * 3, 7 and 11. An 8-byte mV or R response carries one float at offset 3 and updates only the mV/R
 * value. Neither form checks a status byte, and fields absent from a frame keep their previous
 * values.
 */
package com.vallator.auto.inscanhdc.event;

import com.vallator.auto.inscanhdc.manager.Command;
import com.vallator.auto.inscanhdc.model.RealInfo;
import com.vallator.auto.communication.util.CodeTransform;

/**
 * 实时数据事件，此事件处理实时数据，最多实时获取三个数据信息，同时会读取 mv和R值，根据信号类型真实数据会在三个数据内
 */
public class RealInfoEvent extends ResposeEvent {
    /**
     * Changed in place by every matching frame, so callers holding it see later updates;
     * setRealInfo redirects where later frames are written.
     */
    private RealInfo mRealInfo = new RealInfo();

    @Override
    public boolean process(byte[] data) {
        setData(data);
        if (data != null) {
            if (data.length == 16 && data[1] == Command.REALINFO_COMMAND + Command.RESPONSE_ADD) {// 表示处理实时数据
                byte[] temp = new byte[4];
                // Each value is decoded in its own try, so a failure in one still lets the others
                // update, and the frame still returns true.
                try {
                    System.arraycopy(data, 3, temp, 0, temp.length);
                    float realValue = CodeTransform.byteTofloat(temp);
                    mRealInfo.setValue1(realValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    System.arraycopy(data, 7, temp, 0, temp.length);
                    float realValue = CodeTransform.byteTofloat(temp);
                    mRealInfo.setValue2(realValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    System.arraycopy(data, 11, temp, 0, temp.length);
                    float realValue = CodeTransform.byteTofloat(temp);
                    mRealInfo.setValue3(realValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (data.length == 8 && (data[1] == (Command.MV_COMMAND + Command.RESPONSE_ADD) ||
                    data[1] == (Command.R_COMMAND + Command.RESPONSE_ADD))) {// 表示处理mvr数据
                // Same 8-byte length as the test response; the command byte tells them apart, and
                // this event is tried first.
                byte[] temp = new byte[4];
                try {
                    System.arraycopy(data, 3, temp, 0, temp.length);
                    float mvR = CodeTransform.byteTofloat(temp);
                    mRealInfo.setMvOrR(mvR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    public RealInfo getRealInfo() {
        return mRealInfo;
    }

    public void setRealInfo(RealInfo realInfo) {
        mRealInfo = realInfo;
    }
}
