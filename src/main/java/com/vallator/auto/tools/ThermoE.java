/*
 * Converts temperature to output voltage and back for the E-type thermocouple. Each direction
 * picks a range-specific polynomial, writes its coefficients into the inherited coefficients array
 * and evaluates them with the inherited calculate, passing the highest index just written. Both
 * methods overwrite that one shared array, so every branch sets index 0 as well. Inputs outside
 * every range return overError().
 */
package com.vallator.auto.tools;

/**
 * ClassName: E型热电偶 <br/>
 */
public class ThermoE extends Element{
    @Override
    double fromTempSub(double temp) {
        // Temperatures from -200 to 0 inclusive use the degree-13 set, so exactly 0 falls here
        // rather than in the next branch. The result of calculate is divided by 1000 to give the
        // returned voltage.
        if(temp >= -200 && temp <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 58.665508708;
            coefficients[2] = 0.045410977124;
            coefficients[3] = -0.00077998048686;
            coefficients[4] = -0.000025800160843;
            coefficients[5] = -0.00000059452583057;
            coefficients[6] = -0.0000000093214058667;
            coefficients[7] = -0.00000000010287605534;
            coefficients[8] = -8.0370123621E-13;
            coefficients[9] = -4.3979497391E-15;
            coefficients[10] = -1.6414776355E-17;
            coefficients[11] = -3.9673619516E-20;
            coefficients[12] = -5.5827328721E-23;
            coefficients[13] = -3.4657842013E-26;
            return calculate(temp,13)/1000.0;
        }else if(temp > 0.0 && temp <= 1000){
            coefficients[0] = 0;
            coefficients[1] = 58.66550871;
            coefficients[2] = 0.045032275582;
            coefficients[3] = 0.000028908407212;
            coefficients[4] = -0.00000033056896652;
            coefficients[5] = 6.502440327E-10;
            coefficients[6] = -1.9197495504E-13;
            coefficients[7] = -1.2536600497E-15;
            coefficients[8] = 2.1489217569E-18;
            coefficients[9] = -1.4388041782E-21;
            coefficients[10] = 3.5960899481E-25;
            return calculate(temp,10)/1000.0;
        }else{
            return overError();
        }
    }

    @Override
    double toTempSub(double volts) {
        // Scaling by 1000 first means the limits below compare in thousandths of the input: an
        // input of 0.01 becomes 10 and uses the second set, and -8825 is the lowest scaled value
        // accepted.
        volts = 1000.0 * volts;
        if(volts >= -8825 && volts <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 0.016977288;
            coefficients[2] = -0.0000004351497;
            coefficients[3] = -1.5859697E-10;
            coefficients[4] = -9.2502871E-14;
            coefficients[5] = -2.6084314E-17;
            coefficients[6] = -4.1360199E-21;
            coefficients[7] = -3.403403E-25;
            coefficients[8] = -1.156489E-29;
            return calculate(volts,8);
        }else if(volts > 0.0 && volts <= 76373){
            coefficients[0] = 0;
            coefficients[1] = 0.017057035;
            coefficients[2] = -2.3301759E-07;
            coefficients[3] = 6.5435585E-12;
            coefficients[4] = -7.3562749E-17;
            coefficients[5] = -1.7896001E-21;
            coefficients[6] = 8.4036165E-26;
            coefficients[7] = -1.3735879E-30;
            coefficients[8] = 1.0629823E-35;
            coefficients[9] = -3.2447087E-41;
            return calculate(volts,9);
        }else{
            return overError();
        }
    }
}
