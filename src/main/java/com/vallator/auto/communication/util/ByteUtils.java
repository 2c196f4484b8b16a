/*
 * Compares two byte arrays for equal length and content.
 */
package com.vallator.auto.communication.util;

public class ByteUtils {
    /**
     * 比较两个数组是否相等
     *
     * @param org1
     * @param org2
     * @return true-相等 false-不相等
     */
    public static boolean arrayIsEqual(byte[] org1, byte[] org2) {
        // Differing lengths give false, two empty arrays give true, and a null argument throws
        // NullPointerException on the length read.
        boolean isEqual = false;
        // 1.首先数组的长度相同
        if (org1.length == org2.length) {
            // 2.判断数组的每一个byte是否都相同
            for (int i = 0; i < org1.length; i++) {
                if (org1[i] != org2[i]) {
                    return false;
                }
            }
            isEqual = true;
        }
        return isEqual;
    }
}
