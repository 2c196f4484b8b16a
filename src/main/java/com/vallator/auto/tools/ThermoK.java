/*
 * Converts temperature to output voltage and back for the K-type thermocouple, with piecewise
 * polynomials loaded into the inherited coefficients array and evaluated by the inherited
 * calculate. Values outside every range return overError(). The positive-temperature conversion
 * adds two terms beyond the polynomial. The reverse direction has three voltage ranges, and the
 * last of them has a nonzero constant at index 0.
 */
package com.vallator.auto.tools;

/**
 * ClassName: K型热电偶 <br/>
 * Description: K型热电偶的实现 <br/>
 */
public class ThermoK extends Element{


    @Override
    double fromTempSub(double temp) {
        // Collects the result of either branch so the shared divide-by-1000 happens once at the
        // end.
        double volts;
        if(temp >= -200 && temp <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 39.450128025;
            coefficients[2] = 0.023622373598;
            coefficients[3] = -0.00032858906784;
            coefficients[4] = -0.0000049904828777;
            coefficients[5] = -0.000000067509059173;
            coefficients[6] = -5.7410327428E-10;
            coefficients[7] = -3.1088872894E-12;
            coefficients[8] = -1.0451609365E-14;
            coefficients[9] = -1.9889266878E-17;
            coefficients[10] = -1.6322697486E-20;
            volts = calculate(temp,10);
        }else if(temp > 0.0 && temp <= 1300){
            coefficients[0] = 0;
            coefficients[1] = 38.921204975;
            coefficients[2] = 0.018558770032;
            coefficients[3] = -0.000099457592874;
            coefficients[4] = 0.00000031840945719;
            coefficients[5] = -5.6072844889E-10;
            coefficients[6] = 5.6075059059E-13;
            coefficients[7] = -3.2020720003E-16;
            coefficients[8] = 9.7151147152E-20;
            coefficients[9] = -1.2104721275E-23;
            // Adds a constant offset of -17.600413686 and an exponential term that peaks at temp
            // 126.9686. At the peak the exponent is 0, so the term contributes 118.5976. Farther
            // away it shrinks: at 226.9686 the exponent is -1.183432, giving about 36.3.
            volts = calculate(temp,9) + -17.600413686 + Math.exp(-0.0001183432 * Math.pow(temp - 0.1269686E3,2.0)) * 118.5976;
        }else{
            return overError();
        }
        return volts / 1000;
    }

    @Override
    double toTempSub(double volts) {
        // Scaled by 1000, the ranges -5891 to 0, above 0 to 20644, and above 20644 to 52410 each
        // get their own set; e.g. 0.03 becomes 30 and uses the degree-9 set.
        volts = 1000*volts;
        if(volts >= -5891 && volts <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 0.025173462;
            coefficients[2] = -0.0000011662878;
            coefficients[3] = -0.0000000010833638;
            coefficients[4] = -8.977354E-13;
            coefficients[5] = -3.7342377E-16;
            coefficients[6] = -8.6632643E-20;
            coefficients[7] = -1.0450598E-23;
            coefficients[8] = -5.1920577E-28;
            return calculate(volts,8);
        }else if(volts > 0.0 && volts <= 20644){
            coefficients[0] = 0;
            coefficients[1] = 0.02508355;
            coefficients[2] = 7.860106E-08;
            coefficients[3] = -2.503131E-10;
            coefficients[4] = 8.31527E-14;
            coefficients[5] = -1.228034E-17;
            coefficients[6] = 9.804036E-22;
            coefficients[7] = -4.41303E-26;
            coefficients[8] = 1.057734E-30;
            coefficients[9] = -1.052755E-35;
            return calculate(volts,9);
        }else if(volts > 20644 && volts <= 52410){
            coefficients[0] = -0.1318058E3;
            coefficients[1] = 0.04830222;
            coefficients[2] = -0.000001646031;
            coefficients[3] = 5.464731E-11;
            coefficients[4] = -9.650715E-16;
            coefficients[5] = 8.802193E-21;
            coefficients[6] = -3.11081E-26;
            return calculate(volts,6);
        }else{
            return overError();
        }
    }
}
