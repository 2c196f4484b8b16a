/*
 * Converts temperature to output voltage and back for the T-type thermocouple, using two
 * polynomial ranges in each direction. Their coefficients are written into the inherited
 * coefficients array and evaluated by the inherited calculate with the highest index just written.
 * All constants at index 0 are 0, and anything outside the covered ranges returns overError().
 */
package com.vallator.auto.tools;

/**
 * ClassName: T型热电偶 <br/>
 */
public class ThermoT extends Element{
    @Override
    double fromTempSub(double temp) {
        double volts;
        // -200 to 0 inclusive takes the degree-14 set, the highest index used here, and values
        // above 0 up to 400 take the degree-8 set; both share the final divide-by-1000.
        if(temp >= -200 && temp <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 38.748106364;
            coefficients[2] = 0.044194434347;
            coefficients[3] = 0.00011844323105;
            coefficients[4] = 0.000020032973554;
            coefficients[5] = 0.00000090138019559;
            coefficients[6] = 0.000000022651156593;
            coefficients[7] = 3.6071154205E-10;
            coefficients[8] = 3.8493939883E-12;
            coefficients[9] = 2.8213521925E-14;
            coefficients[10] = 1.4251594779E-16;
            coefficients[11] = 4.8768662286E-19;
            coefficients[12] = 1.079553927E-21;
            coefficients[13] = 1.3945027062E-24;
            coefficients[14] = 7.9795153927E-28;
            volts = calculate(temp,14);
        }else if(temp > 0.0 && temp <= 400){
            coefficients[0] = 0;
            coefficients[1] = 38.748106364;
            coefficients[2] = 0.03329222788;
            coefficients[3] = 0.00020618243404;
            coefficients[4] = -0.0000021882256846;
            coefficients[5] = 0.000000010996880928;
            coefficients[6] = -3.0815758772E-11;
            coefficients[7] = 4.547913529E-14;
            coefficients[8] = -2.7512901673E-17;
            volts = calculate(temp,8);
        }else{
            return overError();
        }
        return volts / 1000;

    }

    @Override
    double toTempSub(double volts) {
        // After scaling by 1000, only -5603 to 20872 is accepted; e.g. -0.1 becomes -100 and uses
        // the degree-7 set, while 0.1 becomes 100 and uses the degree-6 set.
        volts =  1000 * volts;
        if(volts >= -5603 && volts <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 0.025949192;
            coefficients[2] = -0.00000021316967;
            coefficients[3] = 7.9018692E-10;
            coefficients[4] = 4.2527777E-13;
            coefficients[5] = 1.3304473E-16;
            coefficients[6] = 2.0241446E-20;
            coefficients[7] = 1.2668171E-24;
            return calculate(volts,7);
        }else if(volts > 0.0 && volts <= 20872){
            coefficients[0] = 0;
            coefficients[1] = 0.025928;
            coefficients[2] = -0.0000007602961;
            coefficients[3] = 4.637791E-11;
            coefficients[4] = -2.165394E-15;
            coefficients[5] = 6.048144E-20;
            coefficients[6] = -7.293422E-25;
            return calculate(volts,6);
        }else{
            return overError();
        }
    }
}
