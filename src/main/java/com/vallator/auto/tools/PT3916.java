/*
 * Converts between temperature and resistance for a 100 Ω platinum sensor using fixed piecewise
 * polynomials rather than a Newton solve. It is valid from −200 to 510 °C and from 17.09 to 287.41
 * Ω, and both public methods ignore the cold-junction argument.
 */
package com.vallator.auto.tools;

public class PT3916 extends Element {
    private static double MIN = -200;
    private static double MAX = 510;

    @Override
    double fromTempSub(double t) {
        if (t < MIN) {
            return overError();
        } else if (t < 0) {
            return 100 + 0.3984 * t - 3.771E-5 * t * t + 2.124E-7 * t * t * t;
        } else if (t <= MAX) {
            // Example: 100 °C gives 100.01 + 39.73 − 0.58563 ≈ 139.154 Ω.
            return 100.01 + 0.3973 * t - 5.8563E-5 * t * t;
        }
        return overError();
    }

    @Override
    public double fromTemp(double t, double cj) {
        if (t < MIN || t > MAX)
            return overError();
        return fromTempSub(t);
    }


    @Override
    double toTempSub(double x) {
        if (x < 17.09) {
            return overError();
        } else if (x < 100) {
            return -238.219 + 2.19591 * x + 0.00242047 * x * x - 5.57474E-6 * x * x * x;
        } else if (x <= 287.41) {
            return -243.911 + 2.36923 * x + 0.00059501 * x * x + 1.00363E-6 * x * x * x;
        } else {
            return overError();
        }
    }

    @Override
    public double toTemp(double x, double cj) {
        return toTempSub(x);
    }


}
