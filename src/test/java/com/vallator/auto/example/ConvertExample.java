/*
 * Prints a table of ConvertUtil.fromTemp for several sensor types, temperatures and cold
 * junctions, with toTemp applied to each result to show the round trip. The last row, K at 1400 C,
 * shows the invalid value for an input past the range. setContext is called before any conversion.
 */
package com.vallator.auto.example;

import com.vallator.auto.converttool.ConvertType;
import com.vallator.auto.converttool.ConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of the converter library: mvn test -Dtest=ConvertExample
 * (it needs an Android context for its messages, so it runs under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertExample {

    @Test
    public void printConversions() {
        ConvertUtil.setContext(RuntimeEnvironment.getApplication());
        System.out.println("type    temp C   cold C   fromTemp        toTemp(fromTemp)");
        Object[][] rows = {{ConvertType.K, 100f, 0f}, {ConvertType.K, 100f, 25f}, {ConvertType.J, 500f, 0f},
                {ConvertType.T, -100f, 0f}, {ConvertType.PT100, 100f, 0f}, {ConvertType.PT1000, 250f, 0f},
                {ConvertType.Cu50, 50f, 0f}, {ConvertType.K, 1400f, 0f}};
        for (Object[] row : rows) {
            ConvertType type = (ConvertType) row[0];
            // The rows hold boxed Floats, so each cell is cast and unboxed.
            float temp = (Float) row[1];
            float cold = (Float) row[2];
            double out = ConvertUtil.fromTemp(type, temp, cold);
            // Types declared up to A in ConvertType are labelled mV and the rest ohm, so the label
            // depends on the enum's declaration order.
            String unit = type.ordinal() <= ConvertType.A.ordinal() ? "mV" : "ohm";
            System.out.printf("%-6s %8.1f %8.1f %12.4f %-3s %12.4f%n", type, temp, cold, out, unit,
                    ConvertUtil.toTemp(type, (float) out, cold));
        }
        System.out.println("999999 (ConvertUtil.INVALID_VALUE) marks a value past the type's range.");
    }
}
