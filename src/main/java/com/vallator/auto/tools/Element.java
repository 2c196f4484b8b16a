/*
 * Base for temperature sensors: subclasses supply fromTempSub and toTempSub, and the public
 * methods add cold-junction compensation by subtracting or adding the output at the junction
 * temperature cj. Polynomial subclasses fill coefficients and then call calculate.
 */
package com.vallator.auto.tools;

import com.vallator.auto.converttool.ConvertUtil;
import com.vallator.auto.converttool.R;

public abstract class Element {
    /**
     * 从温度计算电势,供类内部直接使用
     *
     * @param t 温度
     * @return 电势 x
     */
    abstract double fromTempSub(double t);

    public double fromTemp(double t, double cj) {
        return fromTempSub(t) - fromTempSub(cj);
    }

    /**
     * 从电势计算温度
     *
     * @param x 电势
     * @return 温度 double
     */
    abstract double toTempSub(double x);

    public double toTemp(double x, double cj) {
        return toTempSub(x + fromTempSub(cj));
    }

    /**
     * 计算c0*x^0+c1*x^1+...+cN*x^N
     */
    public double calculate(double x, int N) {
        // Sums coefficients[0..N] times powers of x; N must be below 15, the length of the array.
        double res = 0;
        for (int i = 0; i <= N; i++) {
            res += coefficients[i] * Math.pow(x, i);
        }
        return res;
    }

    //系数数组
    double[] coefficients = new double[15];
    int size = 15;

    public double overError() {
        // Throws with the localized exceed_limit message, so return overError() never yields a
        // value; the double return type only lets it stand in return expressions.
        throw new RuntimeException(ConvertUtil.getContext().getResources().getString(R.string.exceed_limit));
    }

}
