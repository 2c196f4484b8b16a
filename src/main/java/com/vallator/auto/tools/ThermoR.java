/*
 * Converts temperature to output voltage and back for the R-type thermocouple using piecewise
 * polynomials: three temperature ranges from -50 to 1768.1 and four scaled voltage ranges. Each
 * branch writes its coefficients from index 0 into the inherited coefficients array and calls the
 * inherited calculate with its highest index. Input outside all ranges returns overError().
 * Several branches carry nonzero constants at index 0, so every branch rewrites that entry before
 * evaluating.
 */
package com.vallator.auto.tools;

/**
 * ClassName: R型热电偶 <br/>
 */
public class ThermoR extends Element{
    @Override
    double fromTempSub(double temp) {
        // Set by whichever branch matches and divided by 1000 at the end; overError() returns
        // bypass that scaling.
        double volts;
        if(temp >= -50.0 && temp <= 1064.18){
            coefficients[0] = 0;
            coefficients[1] = 5.28961729765;
            coefficients[2] = 0.0139166589782;
            coefficients[3] = -0.0000238855693017;
            coefficients[4] = 0.0000000356916001063;
            coefficients[5] = -4.62347666298E-11;
            coefficients[6] = 5.00777441034E-14;
            coefficients[7] = -3.73105886191E-17;
            coefficients[8] = 1.57716482367E-20;
            coefficients[9] = -2.81038625251E-24;
            volts = calculate(temp,9);
        }else if(temp > 1064.18 && temp <= 1664.5){
            coefficients[0] = 2951.57925316;
            coefficients[1] = -2.52061251332;
            coefficients[2] = 0.0159564501865;
            coefficients[3] = -0.00000764085947576;
            coefficients[4] = 0.00000000205305291024;
            coefficients[5] = -2.93359668173E-13;
            volts = calculate(temp,5);
        }else if(temp > 1664.5 && temp <= 1768.1){
            coefficients[0] = 152232.118209;
            coefficients[1] = -268.819888545;
            coefficients[2] = 0.171280280471;
            coefficients[3] = -0.0000345895706453;
            coefficients[4] = -9.34633971046E-12;
            volts = calculate(temp,4);
        }else{
            return overError();
        }
        return volts / 1000;

    }

    @Override
    double toTempSub(double volts) {
        // Scaled by 1000 so the limits below compare in thousandths of the input. For example,
        // 0.005 becomes 5 and uses the first, degree-10 set, while 12.0 becomes 12000 and uses the
        // degree-5 set for the range above 11361 up to 19739.
        volts = 1000.0 * volts;
        if(volts >= -226 && volts <= 1923){
            coefficients[0] = 0;
            coefficients[1] = 0.1889138;
            coefficients[2] = -0.00009383529;
            coefficients[3] = 0.00000013068619;
            coefficients[4] = -2.270358E-10;
            coefficients[5] = 3.5145659E-13;
            coefficients[6] = -3.89539E-16;
            coefficients[7] = 2.8239471E-19;
            coefficients[8] = -1.2607281E-22;
            coefficients[9] = 3.1353611E-26;
            coefficients[10] = -3.3187769E-30;
            return calculate(volts,10);
        }else if(volts > 1923 && volts <= 11361){
            coefficients[0] = 13.34584505;
            coefficients[1] = 0.1472644573;
            coefficients[2] = -0.00001844024844;
            coefficients[3] = 0.000000004031129726;
            coefficients[4] = -6.24942836E-13;
            coefficients[5] = 6.468412046E-17;
            coefficients[6] = -4.458750426E-21;
            coefficients[7] = 1.994710149E-25;
            coefficients[8] = -5.31340179E-30;
            coefficients[9] = 6.481976217E-35;
            return calculate(volts,9);
        }else if(volts > 11361 && volts <= 19739){
            coefficients[0] = -81.99599416;
            coefficients[1] = 0.1553962042;
            coefficients[2] = -0.000008342197663;
            coefficients[3] = 4.279433549E-10;
            coefficients[4] = -1.19157791E-14;
            coefficients[5] = 1.492290091E-19;
            return calculate(volts,5);
        }else if(volts > 19739 && volts <= 21103){
            coefficients[0] = 0.34061778360E5;
            coefficients[1] = -7.023729171;
            coefficients[2] = 0.000558290381300;
            coefficients[3] = -1.952394635E-08;
            coefficients[4] = 2.560740231E-13;
            return calculate(volts,4);
        }else{
            return overError();
        }
    }

}
