/*
 * Formats doubles as text with three decimals and rounds floats to two decimal places.
 */
package com.vallator.auto.inscanhdc.util;

import java.text.DecimalFormat;

public class FormatUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("0.000");

    public static String format(double data) {
        return decimalFormat.format(data);
    }

    /**
     * float保留两位小数
     */

    public static float formatNum(float f) {
        // Example: 3.14159f times 100 is 314.159, which rounds to 314 and divides back to 3.14.
        return ((float) Math.round(f * 100)) / 100;
    }
}
