/*
 * Copper resistance thermometer with 100 Ω at 0 °C, using CuElement's conversions.
 */
package com.vallator.auto.tools;

/**
 * Cu100型热电阻对象
 */
public class Cu100 extends CuElement {
    static private double R0 = 100;

    public Cu100() {
        super(R0);
    }
}
