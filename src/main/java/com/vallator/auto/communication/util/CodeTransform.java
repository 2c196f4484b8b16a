/*
 * Static, stateless converters between raw bytes and Java values: text ended by 0x00 or 0xFF, hex
 * strings, 16- and 32-bit integers, IEEE 754 floats, packed booleans and a one-byte sum. The
 * methods ending in L, byteTofloat and resolveFloat2Bytes put the least significant byte first.
 * The other integer and float methods put it last, except resolveBytes2Float, which swaps bytes
 * within each 16-bit half. The float readers build on getFloat, and bytesToInts builds on
 * byte2ToInt.
 */
package com.vallator.auto.communication.util;

public class CodeTransform {
    public static byte sumAll(byte[] rawData, int actualSize) {
        int sum = 0;
        // Signed bytes are added in an int and only the low 8 bits are kept, which equals an
        // unsigned byte sum mod 256: FF and 02 give -1 + 2 = 1, returned as 0x01.
        for (int i = 0; i< actualSize; i++) {
            sum += rawData[i];
        }
        return (byte) (sum & 0xff);
    }

    public static String bytesToString(byte[] b) {
        String str = "";
        try {
            // nullPos starts at the array length, so with no terminator the whole array is
            // decoded; a null array throws here and the catch turns that into an empty string.
            int nullPos = b.length;
            for (int i = 0; i < b.length; i++) {
                if (b[i] == 0x00) {
                    nullPos = i;
                    break;
                }
                if (b[i] == (byte) 0xFF) {
                    nullPos = i;
                    break;
                }
            }

            if (nullPos == 0) {
                return "";
            }
            str = new String(b, 0, nullPos, "UTF-8");
        } catch (Exception e) {
            str = "";
        }

        return str;
    }

    public static String bytesToString(byte[] b, int offset, int len, String codeType) {
        // tag starts at len, so a window with no terminator is decoded whole; with offset 2 and a
        // 0x00 at index 5, tag becomes 3. An unsupported charset or a window past the array end is
        // caught and yields an empty string.
        int tag = len;
        int last = offset + len;
        String value = "";
        try {
            for (int i = offset; i < last; i++) {
                int c = b[i] & 0xFF;    //高位拓展不影响
                if ((c == 0x00) || (c == 0xFF)) {
                    tag = i - offset;
                    break;
                }
            }
            if (tag == 0) {
                return "";
            }
            value = new String(b, offset, tag, codeType);
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    public static String bytesToHexString(byte[] bytes) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        // Each byte becomes two lowercase digits, zero-padded, so {0x0A, 0xFF} gives "0aff"; a
        // null or empty array gives null, not an empty string.
        if ((bytes != null) && (bytes.length > 0)) {
            for (int n = 0; n < bytes.length; n++) {
                stmp = Integer.toHexString(bytes[n] & 0xFF);
                sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public static byte[] hexStringToBytes(String hexString) {
        if ((hexString == null) || (hexString.equals(""))) {
            return null;
        }

        // Upper-casing lets charToByte, whose table holds only 0-9 and A-F, accept lowercase; the
        // halving drops an odd final character, so "1a2" gives the single byte 0x1A.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            b[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[(pos + 1)]));
        }
        return b;
    }

    /**
     * 将十六进制转换为十进制
     *
     * @param str
     * @return
     */
    public static int hexStringToAlgorism(String str) {
        // 转大写
        str = str.toUpperCase();
        // 转字符
        char[] hexs = str.toCharArray();
        // Walks from the last character, weighting each by 16 to the power of its distance from
        // the end. '0'-'9' subtract 48 and any other character subtracts 55, which maps 'A' (65)
        // to 10, so "1F" gives 15 + 1*16 = 31.
        int iRet = 0;
        for (int i = hexs.length; i > 0; i--) {
            int intHex = hexs[i - 1];

            if (intHex >= 48 && intHex <= 57) {
                iRet += (intHex - 48) * Math.pow(16, hexs.length - i);
            } else {
                iRet += (intHex - 55) * Math.pow(16, hexs.length - i);
            }
        }
        return iRet;
    }

    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static int byte2ToInt(byte[] bytes, int begin) {
        // Big-endian 16-bit read with only the low byte masked, so the high byte sign-extends:
        // {0x01, 0x02} gives 258 and {0xFF, 0x01} gives -255.
        return bytes[begin + 0] << 8 | bytes[begin + 1] & 0xff;
    }

    public static int byte2ToIntL(byte[] bytes, int begin) {
        return bytes[begin + 1] << 8 | bytes[begin + 0] & 0xff;
    }

    public static float byteTofloat(byte[] bb) {
        int accum = 0;
        for (int shiftBy = 0; shiftBy < 4; shiftBy++) {
            // Byte 0 goes into the lowest 8 bits, so bb[0..3] is read as a little-endian IEEE 754
            // float: {00, 00, 80, 3F} gives 1.0.
            accum |= (bb[shiftBy] & 0xff) << shiftBy * 8;
        }
        return Float.intBitsToFloat(accum);
    }

    public static int byte4ToInt(byte[] bytes) {

        return (bytes[0] << 24)
                + (bytes[1] << 16)
                + (bytes[2] << 8)
                + bytes[3];
    }

    public static int byte4ToInt(byte[] bytes, int begin) {

        return (bytes[begin + 0] << 24)
                | ((bytes[begin + 1] & 0xff) << 16)
                | ((bytes[begin + 2] & 0xff) << 8)
                | (bytes[begin + 3] & 0xff);
    }

    /**
     * INTEL 格式的解析
     *
     * @param bytes
     * @param begin
     * @return
     */
    public static int byte4ToIntL(byte[] bytes, int begin) {

        return (bytes[begin + 3] << 24)
                | ((bytes[begin + 2] & 0xff) << 16)
                | ((bytes[begin + 1] & 0xff) << 8)
                | (bytes[begin + 0] & 0xff);
    }

    /**
     * INTEL 格式的解析
     *
     * @param bytes
     * @param begin
     * @return
     */
    public static float byte4ToFloatL(byte bytes1[], int begin) {
        // Reversing the four bytes turns a little-endian float into the big-endian order getFloat
        // expects.
        byte[] bytes = new byte[]{
                bytes1[begin + 3],
                bytes1[begin + 2],
                bytes1[begin + 1],
                bytes1[begin + 0]
        };
        return getFloat(bytes);
    }

    /**
     * INTEL 格式的组包
     *
     * @param value
     * @return
     */
    public static byte[] floatToByteL(float value) {
        int accum = Float.floatToIntBits(value);
        byte bb[] = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shifting right by 0, 8, 16 and then 24 stores the low byte first: 1.0f, bits
            // 0x3F800000, becomes {00, 00, 80, 3F}.
            bb[i] = (byte) (accum >> i * 8);
        }
        return bb;
    }

    public static float byte4ToFloat(byte bytes1[], int begin) {
        byte[] bytes = new byte[]{
                bytes1[begin + 0],
                bytes1[begin + 1],
                bytes1[begin + 2],
                bytes1[begin + 3],
        };
        return getFloat(bytes);
    }

    public static byte[] floatToByte(float value) {
        int accum = Float.floatToIntBits(value);
        byte bb[] = new byte[4];  //32 bit
        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0 put the high byte first: 1.0f becomes {3F, 80, 00, 00}.
            bb[i] = (byte) (accum >> (32 - 8 * (i + 1)));
        }
        return bb;
    }

    /**
     * 浮点类型解析
     * @param bytes
     * @return
     */
    public static float getFloat(byte[] bytes) {
        int accum = 0;
        for (int shiftBy = 0; shiftBy < 4; shiftBy++) {
            // Byte 0 lands in bits 24-31 and byte 3 in bits 0-7, a big-endian read of indices 0 to
            // 3 only.
            accum |= (bytes[shiftBy] & 0xff) << 32 - 8 * (shiftBy + 1);
        }
        return Float.intBitsToFloat(accum);
    }

    /**
     * 浮点类型解析
     * @param value
     * @return
     */
    public static byte[] resolveFloat2Bytes(float value) {
        byte[] bytes = floatToByte(value);
        byte[] pointData = new byte[bytes.length];
        System.arraycopy(bytes, 0, pointData, 0, bytes.length);

        // Reversing the big-endian bytes puts the low byte first, the same layout floatToByteL
        // produces: 1.0f becomes {00, 00, 80, 3F}.
        for (int i = 0; i < pointData.length / 2; i++) {
            byte bString = pointData[i];
            pointData[i] = pointData[pointData.length - i - 1];
            pointData[pointData.length - i - 1] = bString;
        }
        return pointData;
    }

    /**
     * 浮点类型解析
     * @param bytes
     * @return
     */
    public static float resolveBytes2Float(byte[] bytes, int first) {
        // Swaps the bytes within each 16-bit half, keeps the halves in order, then reads
        // big-endian: {80, 3F, 00, 00} becomes {3F, 80, 00, 00}, which is 1.0.
        byte[] pointData = new byte[]{
                bytes[first + 1],
                bytes[first + 0],
                bytes[first + 3],
                bytes[first + 2],
        };
        return getFloat(pointData);
    }

    /**
     * 将int数组转换为byte数组
     *
     * @param intData
     * @return
     */
    public static byte[] intsToBytes(int[] intData) {
        byte[] data = new byte[intData.length * 2];
        int tmp;
        for (int i = 0; i < intData.length; i++) {
            int pos = i * 2;
            // Only the low 16 bits of each int survive, high byte first: 0x12345 becomes {0x23,
            // 0x45}.
            tmp = (intData[i] >> 8) & 0x00ff;
            data[pos] = (byte)tmp;
            tmp = intData[i] & 0x00ff;
            data[pos + 1] = (byte)tmp;
        }

        return data;
    }

    /**
     * byte 数组转正整数数组
     * @param bytes byte数组
     * @return int数组
     */
    public static int[] bytesToInts(byte[] bytes) {
        // Integer division drops a trailing odd byte, and byte2ToInt sign-extends, so a pair
        // starting at 0x80 or above decodes to a negative value.
        int[] intBuf = new int[bytes.length/2];

        for (int i = 0; i < intBuf.length; i++) {
            intBuf[i] = byte2ToInt(bytes, i*2);
        }

        return intBuf;
    }

    /**
     * 布尔数组转byte数组，不足8位补0
     *
     * @param input
     *            要转换的布尔数组
     * @return
     */
    public static byte[] booleansToBytes(boolean[] input) {
        // Rounds up to whole bytes; input index i sets bit i % 8 of byte i / 8, lowest bit first,
        // so {true, false, true} gives 0x05 and unused high bits stay 0.
        int len = (input.length + 7) / 8;
        byte[] output = new byte[len];
        for (int i = 0; i < input.length; i++) {
            int value = input[i] ? 1 : 0;
            output[i / 8] |= value << (i % 8);
        }

        return output;
    }

    /**
     * byte数组转布尔数组，每个字节8个布尔位
     *
     * @param input
     *            要转换的字节数组
     * @return 转换后的布尔数组
     */
    public static boolean[] bytesToBooleans(byte[] input) {
        int len = input.length * 8;
        boolean output[] = new boolean[len];
        for (int i = 0; i < len; i++) {
            // Reverse of booleansToBytes, always yielding a multiple of 8 flags with padding bits
            // included: 0x05 gives true, false, true, then five false.
            output[i] = ((input[i / 8] >> i % 8) & 1) == 1;
        }
        return output;
    }

    public static int byteToInt(byte data) {
        return (data & 0xff);
    }

    public static byte intToByte(int data) {
        return (byte) (data & 0x000000ff);
    }

    /**
     * modbus 16bit
     *
     * @param data
     * @return
     */
    public static byte[] intToByte2(int data) {
        // 高位在前，低位在后
        byte[] result = new byte[2];
        result[0] = (byte) ((data & 0x0000ff00) >> 8);// 取最高8位放到0下标
        result[1] = (byte) (data & 0x000000ff);// 取最低8位放到1下标

        // Bits above 16 are dropped: 0x1234 becomes {0x12, 0x34}.
        return result;
    }

    /**
     * "自定义" 16bit，低位在前
     *
     * @param data
     * @return
     */
    public static byte[] intToByte2L(int data) {
        byte[] result = new byte[2];
        result[1] = (byte) ((data & 0xff00) >> 8);
        result[0] = (byte) (data & 0x00ff);

        return result;
    }

    /**
     * modbus 32bit
     *
     * @param data
     * @return
     */
    public static byte[] intToByte4(int data) {
        // 高位在前，低位在后
        byte[] result = new byte[4];
        // 取最高8位放到0下标
        result[0] = (byte) ((data >> 24) & 0xff);
        // 取次高8位放到1下标
        result[1] = (byte) ((data >> 16) & 0xff);
        // 取次低8位放到2下标
        result[2] = (byte) ((data >> 8) & 0xff);
        // 取最低8位放到3下标
        result[3] = (byte) (data & 0xff);
        return result;
    }

    /**
     * "自定义" 32bit，低位在前
     *
     * @param data
     * @return
     */
    public static byte[] intToByte4L(int data) {
        byte[] result = new byte[4];
        // 取最高8位放到3下标
        result[3] = (byte) ((data >> 24) & 0xff);
        // 取次高8位放到2下标
        result[2] = (byte) ((data >> 16) & 0xff);
        // 取次低8位放到1下标
        result[1] = (byte) ((data >> 8) & 0xff);
        // 取最低8位放到0下标
        result[0] = (byte) (data & 0xff);
        return result;
    }
}
