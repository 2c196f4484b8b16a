/*
 * Converts between temperature and resistance for platinum thermometers defined by R0 and a
 * MIN–MAX temperature range. fromTempSub adds the cubic term only at or below 0 °C, and toTempSub
 * inverts it by Newton iteration from 0 °C using fromTempDerivative. The constructor precomputes
 * the accepted resistance range, and toTemp rejects anything outside it before iterating.
 * Cold-junction arguments are ignored.
 */
package com.vallator.auto.tools;

/**BS EN 60751表达式
 * PT100，PT1000等具体热电阻的转换
 */
public class PtElement extends Element {
    private double linearCoeff = 3.9083e-3;//(R100-R0)/(R0*100)
    private double quadraticCoeff = -5.775e-7;//二次项系数
    private double cubicCoeff = -4.183e-12;//三次项系数
    private double R0 = 0;
    private double MIN = 0;
    private double MAX = 0;
    private double R_MIN = 0;//下限电阻
    private double R_MAX = 0;//上限电阻

    /**
     * @param R0  0摄氏度时的电阻值
     * @param MIN 下限温度
     * @param MAX 上限温度
     */
    public PtElement(double R0, double MIN, double MAX) {
        this.R0 = R0;
        this.MIN = MIN;
        this.MAX = MAX;
        // R0, MIN and MAX must be set first because fromTemp reads them, and a 0.01 Ω margin
        // widens the range. For PT100, −200 and 850 °C give about 18.520 and 390.481 Ω, so the
        // accepted range is about 18.51 to 390.49 Ω.
        this.R_MIN = fromTemp(MIN, 0) - 0.01;
        this.R_MAX = fromTemp(MAX, 0) + 0.01;
    }

    @Override
    public double fromTemp(double t, double cj) {
        if (t < MIN || t > MAX) {
            return overError();
        }
        return fromTempSub(t);
    }

    @Override
    double fromTempSub(double t) {
        if (t <= 0) {
            return R0 * (
                    1
                            + linearCoeff * t
                            + quadraticCoeff * t * t
                            + cubicCoeff * (t - 100) * t * t * t
            );
        } else if (t > 0 && t <= MAX) {
            // Example: PT100 at 100 °C gives 100 × (1 + 0.39083 − 0.005775) = 138.5055 Ω.
            return R0 * (
                    1
                            + linearCoeff * t
                            + quadraticCoeff * t * t);
        } else {
            return overError();
        }
    }

    @Override
    public double toTemp(double r, double cj) {
        if (r >= R_MIN && r <= R_MAX)
            return toTempSub(r);
        else return overError();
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
        double delta = 1;
        double t = 0;
        double t1;
        int count = 0;
        // Stops once both the last step and the resistance error are below 1e-5. Fifty steps
        // without that, or a zero slope, throws.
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

    double fromTempDerivative(double t) {
        if (t <= 0) {
            // Derivative of R0(1 + at + bt² + c(t⁴ − 100t³)), the branch at or below 0 °C.
            return R0 * (
                    linearCoeff
                            + 2 * t * quadraticCoeff
                            + 4 * cubicCoeff * t * t * t
                            + -300 * cubicCoeff * t * t
            );
        } else if (t > 0 && t <= MAX) {
            return R0 * (
                    linearCoeff
                            + 2 * t * quadraticCoeff);
        } else {
            return overError();
        }
    }


}
