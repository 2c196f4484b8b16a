/*
 * Platinum thermometer with 1000 Ω at 0 °C, limited to −50 to 300 °C by PtElement.
 */
package com.vallator.auto.tools;

public class PT1000 extends PtElement {
    static private double R0 = 1000;
    static private double MIN = -50;
    static private double MAX = 300;

    public PT1000() {
        super(R0, MIN, MAX);
    }
}
