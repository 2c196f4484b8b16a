/*
 * Platinum thermometer with 100 Ω at 0 °C over −200 to 850 °C. It adds two fitted closed-form
 * resistance-to-temperature conversions alongside the inherited Newton iteration.
 */
package com.vallator.auto.tools;

public class PT100 extends PtElement {
    static private double R0 = 100;
    static private double MIN = -200;
    static private double MAX = 850;

    public PT100() {
        super(R0, MIN, MAX);
    }

    public double toTempEx(double r) {
        // 18.52 and 390.49 Ω lie close to the inherited curve's values at −200 and 850 °C, which
        // are about 18.520 and 390.481 Ω.
        if (r < 18.52 || r > 390.49)
            return overError();
        // Uses separate quartic fits below and above 100 Ω.
        if (r < 100) {
            return 1.7237E-08 * r * r * r * r - 9.9584E-06 * r * r * r + 0.0028581 * r * r + 2.2161 * r - 241.96;
        } else {
            return 1.7571E-09 * r * r * r * r - 3.0900E-07 * r * r * r + 0.00099568 * r * r + 2.3592 * r - 245.80;
        }
    }

    //拟合曲线
    public double toTempEx2(double r) {
        if (r < 18.52 || r > 390.49) {
            return overError();
        }
        double t;

        // Same split at 100 Ω with different coefficients. Because the upper branch uses r <
        // 390.49, exactly 390.49 Ω reaches the final else and throws.
        if ((r >= 18.52) && (r <= 100)) {
            t =
                    +1.3987E-08 * r * r * r * r
                            - 9.2057E-06 * r * r * r
                            + 0.0027959 * r * r
                            + 2.2183 * r - 241.99;
        } else if (r > 100 && r < 390.49) {
            t =
                    +1.7725E-09 * r * r * r * r
                            - 3.23490E-07 * r * r * r
                            + 0.00100050 * r * r
                            + 2.3592 * r
                            - 245.76;
        } else {
            return overError();
        }
        return t;
    }
}
