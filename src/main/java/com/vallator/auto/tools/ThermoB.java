/*
 * Converts between temperature and thermoelectric voltage for this thermocouple type using
 * piecewise polynomials with two ranges in each direction. Coefficients are written into the
 * shared array before calculate. The inherited fromTemp and toTemp subtract or add the output at
 * the cold-junction temperature, which must itself lie between 0 and 1820 °C.
 */
package com.vallator.auto.tools;

/**
 * B型热电偶
 * 温度单位是摄氏度，电势单位是mV
 */
public class ThermoB extends Element {
    @Override
    double fromTempSub(double t) {
        double result;
        if (t < 0 || t > 1820) return overError();
        // Example: 100 °C uses the lower set and gives about 33.20 µV, returned as 0.0332 mV.
        if (t <= 630.615) {
            coefficients[0] = 0;
            coefficients[1] = -0.24650818346;
            coefficients[2] = 0.0059040421171;
            coefficients[3] = -1.3257931636E-6;
            coefficients[4] = 1.5668291901E-9;
            coefficients[5] = -1.694452924E-12;
            coefficients[6] = 6.2990347094E-16;
            int N = 6;
            result = calculate(t, N);
        } else {
            coefficients[0] = -3893.8168621;
            coefficients[1] = 28.57174747;
            coefficients[2] = -0.084885104785;
            coefficients[3] = 0.00015785280164;
            coefficients[4] = -1.6835344864E-7;
            coefficients[5] = 1.1109794013E-10;
            coefficients[6] = -4.4515431033E-14;
            coefficients[7] = 9.8975640821E-18;
            coefficients[8] = -9.3791330289E-22;
            int N = 8;
            result = calculate(t, N);
        }
        return result / 1000;
    }

    @Override
    double toTempSub(double rv) {
        // Converted to µV so that the limits and polynomials below work in µV.
        rv = 1000 * rv;
        // Voltages from 291 to 2431 µV use the second set below. Outside that range, only 2431 to
        // 13820 µV is accepted and uses the first set. So 2431 µV exactly takes the lower-range
        // set, and anything under 291 µV throws.
        if (rv < 291 || rv > 2431) {
            if (rv < 2431 || rv > 13820) return overError();
            coefficients[0] = 213.15071;
            coefficients[1] = 0.28510504;
            coefficients[2] = -5.2742887E-5;
            coefficients[3] = 9.9160804E-9;
            coefficients[4] = -1.2965303E-12;
            coefficients[5] = 1.119587E-16;
            coefficients[6] = -6.0625199E-21;
            coefficients[7] = 1.8661696E-25;
            coefficients[8] = -2.4878585E-30;
            int N = 8;
            return calculate(rv, N);
        } else {
            coefficients[0] = 98.423321;
            coefficients[1] = 0.69971500;
            coefficients[2] = -.00084765304;
            coefficients[3] = 1.0052644E-6;
            coefficients[4] = -8.3345952E-10;
            coefficients[5] = 4.5508542E-13;
            coefficients[6] = -1.5523037E-16;
            coefficients[7] = 2.988675E-20;
            coefficients[8] = -2.474286E-24;
            int N = 8;
            return calculate(rv, N);
        }

    }
}
