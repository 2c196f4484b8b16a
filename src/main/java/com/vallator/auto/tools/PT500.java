/*
 * Platinum thermometer with 500 Ω at 0 °C, limited to −200 to 850 °C by PtElement.
 */
package com.vallator.auto.tools;

public class PT500 extends PtElement {
    static private double R0 = 500;
    static private double MIN = -200;
    static private double MAX = 850;

    public PT500() {
        super(R0, MIN, MAX);
    }
}
