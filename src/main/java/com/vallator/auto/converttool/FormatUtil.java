/*
 * Formats to three decimals for display, e.g. 1.23456 gives "1.235"; formatNum rounds to two
 * decimals, so 3.14159 gives 3.14.
 */
package com.vallator.auto.converttool;

import java.text.DecimalFormat;

public class FormatUtil {

    private static DecimalFormat decimalFormat = new DecimalFormat("0.000");

    public static String format(double value) {
        return decimalFormat.format(value);
    }

    public static float formatNum(float number) {
        return Math.round(number * 100) / 100f;
    }
}
