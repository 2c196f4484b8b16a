package com.vallator.auto.communication.check;

/**
 * Modbus RTU CRC-16 校验（多项式 0xA001，初值 0xFFFF）
 */
public class Crc {

    /**
     * Modbus sends the CRC low byte first, so the frame's last byte is the high byte and the one
     * before it the low byte.
     *
     * @param buf    数据
     * @param offset 校验起始位置
     * @param len    参与校验的字节数
     * @param crcHi  CRC高字节（报文最后一个字节）
     * @param crcLo  CRC低字节（报文倒数第二个字节）
     * @return 校验是否正确
     */
    public static boolean IsCorrectCrc(byte[] buf, int offset, int len, byte crcHi, byte crcLo) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return (byte) (crc & 0xFF) == crcLo && (byte) ((crc >> 8) & 0xFF) == crcHi;
    }
}
