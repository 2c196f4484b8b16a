/*
 * Converts between temperature and thermoelectric voltage for this thermocouple type, with one
 * degree-8 polynomial in each direction. The shared coefficients array is refilled before each
 * calculate call, and the inherited fromTemp and toTemp apply cold-junction compensation.
 */
package com.vallator.auto.tools;

/**
 * A型热电偶
 * 温度单位是摄氏度，电势单位是mV
 */
public class ThermoA extends Element {

    @Override
    double fromTempSub(double t) {
        if (t < 0 || t > 2480) return overError();
        coefficients[0] = 0;
        coefficients[1] = 11.951905;
        coefficients[2] = 1.6672625E-2;
        coefficients[3] = -2.8287807E-5;
        coefficients[4] = 2.8397839E-8;
        coefficients[5] = -1.8505007E-11;
        coefficients[6] = 7.3632123E-15;
        coefficients[7] = -1.6148878E-18;
        coefficients[8] = 1.4901679E-22;
        int N = 8;
        // The polynomial yields µV, so dividing by 1000 gives mV; 100 °C gives about 1336.29 µV,
        // or 1.336 mV.
        return calculate(t, N) / 1000;
    }


    @Override
    double toTempSub(double rv) {
        // Works in µV, and input must lie between 1337 and 33485 µV.
        rv = rv * 1000;
        if (rv < 1337 || rv > 33485) return overError();
        coefficients[0] = 0.9643027;
        coefficients[1] = 0.079495086;
        coefficients[2] = -4.999031E-6;
        coefficients[3] = 6.341776E-10;
        coefficients[4] = -4.7440967E-14;
        coefficients[5] = 2.1811337E-18;
        coefficients[6] = -5.8324228E-23;
        coefficients[7] = 8.2433725E-28;
        coefficients[8] = -4.5928489E-33;
        int N = 8;
        return calculate(rv, N);
    }
}
