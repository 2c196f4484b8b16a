/*
 * Copper resistance thermometer with 50 Ω at 0 °C, using CuElement's conversions.
 */
package com.vallator.auto.tools;

/**
 * Cu50型热电阻对象
 */
public class Cu50 extends CuElement {
    static private double R0 = 50;

    public Cu50() {
        super(R0);
    }

}
