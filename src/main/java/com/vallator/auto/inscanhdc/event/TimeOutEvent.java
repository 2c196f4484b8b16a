/*
 * Accepts only a null frame, which marks a timed-out read.
 */
package com.vallator.auto.inscanhdc.event;

/**
 * 超时事件，如果获取超时则会触发此事件
 */

public class TimeOutEvent extends ResposeEvent {
    @Override
    public boolean process(byte[] data) {
        if (data == null) {
            return true;
        }
        return false;
    }
}
