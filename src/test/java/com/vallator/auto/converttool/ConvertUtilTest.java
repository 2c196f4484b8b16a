package com.vallator.auto.converttool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The converter library's calls give the IEC 60584 / IEC 60751 reference values. */
@RunWith(RobolectricTestRunner.class)
public class ConvertUtilTest {

    @Test
    public void referenceValuesAndTheInvalidValuePastTheRange() {
        ConvertUtil.setContext(RuntimeEnvironment.getApplication());
        // Type K: 100 C is 4.096 mV; with the cold junction at 25 C (1.000 mV) it reads 3.096 mV.
        assertEquals(4.096, ConvertUtil.fromTemp(ConvertType.K, 100f, 0f), 0.001);
        assertEquals(100, ConvertUtil.toTemp(ConvertType.K, 4.096f, 0f), 0.05);
        assertEquals(3.096, ConvertUtil.fromTemp(ConvertType.K, 100f, 25f), 0.001);
        assertEquals(100, ConvertUtil.toTemp(ConvertType.K, 3.096f, 25f), 0.05);
        // PT100: 100 C is 138.51 ohm.
        assertEquals(138.51, ConvertUtil.fromTemp(ConvertType.PT100, 100f, 0f), 0.01);
        assertEquals(100, ConvertUtil.toTemp(ConvertType.PT100, 138.51f, 0f), 0.05);
        // Past the range (K above 1300 C / 52.41 mV, PT100 above 850 C / 390.49 ohm).
        assertEquals(ConvertUtil.INVALID_VALUE, ConvertUtil.fromTemp(ConvertType.K, 1400f, 0f), 0);
        assertEquals(ConvertUtil.INVALID_VALUE, ConvertUtil.toTemp(ConvertType.K, 60f, 0f), 0);
        assertEquals(ConvertUtil.INVALID_VALUE, ConvertUtil.fromTemp(ConvertType.PT100, 900f, 0f), 0);
        assertEquals(ConvertUtil.INVALID_VALUE, ConvertUtil.toTemp(ConvertType.PT100, 400f, 0f), 0);
    }
}
