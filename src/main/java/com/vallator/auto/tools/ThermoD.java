/*
 * Converts between temperature and thermoelectric voltage for this thermocouple type. It uses
 * degree-7 polynomials split at 783 °C and degree-9 polynomials split at 13.822, refilling the
 * shared coefficients array before each calculate call. Unlike ThermoA, ThermoB and ThermoC,
 * neither direction scales by 1000: calculate's result and the voltage argument are used as they
 * are. The inherited fromTemp and toTemp apply cold-junction compensation through these methods.
 */
package com.vallator.auto.tools;

/**
 * D型热电偶
 * 温度单位是摄氏度，电势单位是mV
 */
public class ThermoD extends Element {
    @Override
    double fromTempSub(double t) {
        if (t < 0 || t > 2315) return overError();
        if (t <= 783) {
            coefficients[0] = 0;
            coefficients[1] = 0.0095921929;
            coefficients[2] = 2.0068371E-5;
            coefficients[3] = -1.3786121E-8;
            coefficients[4] = -1.1620542E-11;
            coefficients[5] = 3.98753E-14;
            coefficients[6] = -4.2429757E-17;
            coefficients[7] = 1.6821225E-20;
            int N = 7;
            // Example: 100 °C gives about 0.9592 + 0.2007 − 0.0138 − 0.0012 + 0.0004 ≈ 1.1453.
            return calculate(t, N);
        } else {
            coefficients[0] = 2.2097354;
            coefficients[1] = -0.0014500612;
            coefficients[2] = 4.2898234E-5;
            coefficients[3] = -4.2816409E-8;
            coefficients[4] = 2.4132609E-11;
            coefficients[5] = -8.1885541E-15;
            coefficients[6] = 1.5873209E-18;
            coefficients[7] = -1.4320975E-22;
            int N = 7;
            return calculate(t, N);
        }
    }

    @Override
    double toTempSub(double rv) {
        // Accepts 0 to 39.508. The lower set covers values up to and including 13.822, and the
        // upper set covers the rest.
        if (rv < 0 || rv > 39.508) return overError();
        if (rv <= 13.822) {
            coefficients[0] = 0.2209464932576;
            coefficients[1] = 102.3674353490421;
            coefficients[2] = -17.848756438763136;
            coefficients[3] = 5.015701872839579;
            coefficients[4] = -1.061572671810843;
            coefficients[5] = 0.154586859724447;
            coefficients[6] = -0.014785291084931;
            coefficients[7] = 0.0008820788824190389;
            coefficients[8] = -0.00002965536394170415;
            coefficients[9] = 0.0000004280042760107668;
            int N = 9;
            return calculate(rv, N);
        } else {
            coefficients[0] = -9857.04365926625;
            coefficients[1] = 3981.030792618023;
            coefficients[2] = -679.7168598148296;
            coefficients[3] = 67.58754404706922;
            coefficients[4] = -4.261875968046993;
            coefficients[5] = 0.176765956006278;
            coefficients[6] = -0.004823107245218;
            coefficients[7] = 0.0000835183453446139;
            coefficients[8] = -0.0000008333672693484197;
            coefficients[9] = 0.000000003653924309419625;
            int N = 9;
            return calculate(rv, N);
        }
    }
}
