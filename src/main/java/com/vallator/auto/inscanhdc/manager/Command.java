/*
 * Byte constants for the device's serial frames: a start marker, the command codes that
 * RequestFactory writes into each frame's second byte, and a response marker value.
 */
package com.vallator.auto.inscanhdc.manager;

public class Command {
    /**
     * Written as byte 0 of every frame that RequestFactory.makeRequest builds.
     */
    public static byte START_FLAG = (byte) 0xAA;

    public static byte R_COMMAND = 0x01;
    public static byte MV_COMMAND = 0x04;

    public static byte MVRANGE_COMMAND = 0x0B;

    public static byte ALARMMODE_COMMAND = 0x0C;
    public static byte SIGNALTYPE_COMMAND = 0x0D;
    public static byte SYSTEMINFO_COMMAND = 0x0E;
    public static byte TEST_COMMAND = 0x10;
    public static byte BITINFO_COMMAND = 0x11;
    public static byte REALINFO_COMMAND = 0x12;

    public static byte RESPONSE_ADD = (byte) 0x80;

}
