/*
 * Converts between temperature and thermoelectric voltage for this thermocouple type. Temperature
 * to voltage splits at 630 °C into two degree-6 polynomials, while voltage to temperature uses a
 * single degree-9 polynomial. Coefficients are rewritten into the shared array before each
 * calculate call, and the inherited methods apply cold-junction compensation.
 */
package com.vallator.auto.tools;

/**
 * C型热电偶
 * 温度单位是摄氏度，电势单位是mV
 */
public class ThermoC extends Element {

    @Override
    double fromTempSub(double t) {
        double result;
        if (t < 0 || t > 2315) return overError();
        if (t <= 630) {
            coefficients[0] = 0;
            coefficients[1] = 13.406032;
            coefficients[2] = 0.011924992;
            coefficients[3] = -7.9806354E-6;
            coefficients[4] = -5.0787515E-9;
            coefficients[5] = 1.3164197E-11;
            coefficients[6] = -7.9197332E-15;
            int N = 6;
            result = calculate(t, N);
        } else {
            coefficients[0] = 405.28823;
            coefficients[1] = 11.509355;
            coefficients[2] = 0.015696453;
            coefficients[3] = -1.3704412E-5;
            coefficients[4] = 5.2290873E-9;
            coefficients[5] = -9.2082758E-13;
            coefficients[6] = 4.5245112E-17;
            int N = 6;
            result = calculate(t, N);
        }
        // The polynomials give µV; 100 °C gives about 1451.49 µV, returned as 1.451 mV.
        return result / 1000;
    }

    @Override
    double toTempSub(double rv) {
        // Converted to µV and accepted from 0 to 37070 µV.
        rv = rv * 1000;
        if (rv < 0 || rv > 37070) return overError();
        coefficients[0] = 0;
        coefficients[1] = 0.0741247326;
        coefficients[2] = -4.28082813E-6;
        coefficients[3] = 5.2113892E-10;
        coefficients[4] = -4.57487201E-14;
        coefficients[5] = 2.80578284E-18;
        coefficients[6] = -1.13145137E-22;
        coefficients[7] = 2.85489684E-27;
        coefficients[8] = -4.07643828E-32;
        coefficients[9] = 2.51358071E-37;
        int N = 9;
        return calculate(rv, N);
    }
}
