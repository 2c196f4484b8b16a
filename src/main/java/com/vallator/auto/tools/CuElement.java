/*
 * Converts between temperature in °C and resistance in Ω for copper thermometers scaled by the 0
 * °C resistance R0. fromTempSub evaluates a cubic polynomial, and toTempSub inverts it by Newton
 * iteration starting from 0 °C, using fromTempSub and fromTempDerivative. Both public methods
 * ignore the cold-junction argument, and out-of-range input throws through overError.
 */
package com.vallator.auto.tools;

/**
 * Cu50与Cu100电阻的转换
 */
public class CuElement extends Element {
    double linearCoeff = 4.28e-3;//(R100-R0)/(R0*100)
    double quadraticCoeff = -9.31e-8;//二次项系数
    double cubicCoeff = 1.23e-9;//三次项系数
    double R0 = 50;

    /**
     * @param R0 0摄氏度时的电阻值
     */
    public CuElement(double R0) {
        this.R0 = R0;
    }

    @Override
    public double fromTemp(double t, double cj) {
        if (t < -50 || t > 150) return overError();
        return fromTempSub(t);
    }

    @Override
    double fromTempSub(double t) {
        if (t < -50.5 || t > 150) return overError();
        // Example: for Cu50 at 100 °C both higher terms vanish because t − 100 is 0, giving 50 ×
        // (1 + 0.428) = 71.4 Ω.
        return R0 * (1
                + linearCoeff * t
                + quadraticCoeff * t * (t - 100)
                + cubicCoeff * t * t * (t - 100));
    }

    @Override
    public double toTemp(double r, double cj) {
        return toTempSub(r);
    }

    /**
     * 牛顿法处理
     *
     * @param r r
     * @return the t
     */
    @Override
    public double toTempSub(double r) {
        double deviation = this.fromTempSub(0) - r;
        double df = fromTempDerivative(0);
        // Starting delta at 1 forces at least one Newton step before the convergence check.
        double delta = 1;
        double t = 0;
        double t1;
        int count = 0;
        // Stops when both the last step and the resistance error fall below 1e-5. After 50 steps
        // without that, or on a zero slope, it throws.
        while (count < 50) {
            if (delta < 1e-5) {
                return t;
            }

            if (df != 0) {
                t1 = t - deviation / df;
                deviation = this.fromTempSub(t1) - r;
                df = fromTempDerivative(t1);
                delta = Math.abs(t1 - t);
                if (Math.abs(deviation) > delta)
                    delta = Math.abs(deviation);
                t = t1;
            } else {
                return overError();
            }
            count++;
        }
        return overError();
    }

    /**
     * 热电阻牛顿法迭代转化时用于计算的函数
     *
     * @param t t
     * @return the double
     */
    double fromTempDerivative(double t) {
        if (t < -50.5 || t > 150) return overError();
        // Derivative of the fromTempSub polynomial, R0 × (a + q(2t − 100) + c(3t² − 200t)), with
        // its terms written out separately.
        return R0 * (
                linearCoeff
                        + 3 * cubicCoeff * t * t
                        + 2 * quadraticCoeff * t - cubicCoeff * 200 * t
                        - 100 * quadraticCoeff);
    }

}
