/*
 * Sorts a raw instrument frame by offering it to shared event instances in a fixed order,
 * returning the first that accepts it, or null if none does. The instances are reused, so a
 * returned event is overwritten by the next frame and must be read before the next call.
 */
package com.vallator.auto.inscanhdc.event;

/**
 * Create Event factory
 */
public class EventFactory {
    private static AlarmModeEvent sAlarmModeEvent = new AlarmModeEvent();
    private static TestResponseEvent sTestResponseEvent = new TestResponseEvent();
    private static SignalTypeEvent sSignalTypeEvent = new SignalTypeEvent();
    private static RangeEvent sRangeEvent = new RangeEvent();
    private static ResposeEvent sResposeEvent = new ResposeEvent();
    private static RealInfoEvent sRealInfoEvent = new RealInfoEvent();
    private static TimeOutEvent sTimeOutEvent = new TimeOutEvent();
    private static BitInfoEvent sBitInfoEvent = new BitInfoEvent();
    private static SystemInfoEvent sSystemInfoEvent = new SystemInfoEvent();

    /**
     * 根据接收的仪表数据创建对应的响应事件
     */
    public static ResposeEvent createResposeEvent(byte[] data){
        // Null is claimed here first. The generic ResposeEvent comes last, so any frame with valid
        // framing is tried against the specific types before it.
        if(sTimeOutEvent.process(data)){
            return sTimeOutEvent;
        }else if(sSignalTypeEvent.process(data)) {
            return sSignalTypeEvent;

        }else if(sRangeEvent.process(data)){
            return sRangeEvent;

        }else if(sAlarmModeEvent.process(data)){
            return sAlarmModeEvent;

        }else if(sRealInfoEvent.process(data)){
            return sRealInfoEvent;

        }else if(sBitInfoEvent.process(data)){
            return sBitInfoEvent;

        }else if(sTestResponseEvent.process(data)){
            return sTestResponseEvent;

        }else if(sSystemInfoEvent.process(data)){
            return sSystemInfoEvent;
        }else if(sResposeEvent.process(data)) {
            return sResposeEvent;
        }
        return null;
    }
}
