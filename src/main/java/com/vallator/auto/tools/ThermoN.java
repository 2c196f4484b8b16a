/*
 * Converts temperature to output voltage and back for the N-type thermocouple. Each direction
 * picks a polynomial by range, writes its coefficients into the inherited coefficients array
 * starting at index 0, and passes the highest index written to the inherited calculate. Values
 * outside every range return overError(). Only the highest voltage range has a nonzero constant
 * term.
 */
package com.vallator.auto.tools;

/**
 * ClassName: N型热电偶 <br/>
 */
public class ThermoN extends Element{
    
    @Override
    double fromTempSub(double temp) {
        double volts;
        // -200 to 0 inclusive uses the degree-8 set and values above 0 up to 1300 use the
        // degree-10 set; both results share the final division by 1000.
        if(temp >= -200 && temp <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 26.159105962;
            coefficients[2] = 0.010957484228;
            coefficients[3] = -0.000093841111554;
            coefficients[4] = -0.000000046412039759;
            coefficients[5] = -0.0000000026303357716;
            coefficients[6] = -2.2653438003E-11;
            coefficients[7] = -7.6089300791E-14;
            coefficients[8] = -9.3419667835E-17;
            volts = calculate(temp,8);
        }else if(temp > 0.0 && temp <= 1300){
            coefficients[0] = 0;
            coefficients[1] = 25.929394601;
            coefficients[2] = 0.015710141880;
            coefficients[3] = 0.000043825627237;
            coefficients[4] = -0.00000025261169794;
            coefficients[5] = 6.4311819339E-10;
            coefficients[6] = -1.0063471519E-12;
            coefficients[7] = 9.9745338992E-16;
            coefficients[8] = -6.0863245607E-19;
            coefficients[9] = 2.0849229339E-22;
            coefficients[10] = -3.0682196151E-26;
            volts = calculate(temp,10);
        }else{
            return overError();
        }
        return volts / 1000;
    }

    @Override
    double toTempSub(double volts) {
        // Scaling by 1000 moves the input into the units of the limits below; e.g. 0.02 becomes
        // 20, a positive value of at most 20613, so the degree-7 set applies.
        volts = 1000.0 * volts;
        if(volts >= -3990 && volts <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 0.038436847;
            coefficients[2] = 0.0000011010485;
            coefficients[3] = 0.0000000052229312;
            coefficients[4] = 7.2060525E-12;
            coefficients[5] = 5.8488586E-15;
            coefficients[6] = 2.7754916E-18;
            coefficients[7] = 7.7075166E-22;
            coefficients[8] = 1.1582665E-25;
            coefficients[9] = 7.3138868E-30;
            return calculate(volts,9);
        }else if(volts > 0.0 && volts <= 20613){
            coefficients[0] = 0;
            coefficients[1] = 0.0386896;
            coefficients[2] = -0.00000108267;
            coefficients[3] = 4.70205E-11;
            coefficients[4] = -2.12169E-18;
            coefficients[5] = -1.17272E-19;
            coefficients[6] = 5.3928E-24;
            coefficients[7] = -7.98156E-29;
            return calculate(volts,7);
        }else if(volts > 20613 && volts <= 47513){
            coefficients[0] = 19.72485;
            coefficients[1] = 0.03300943;
            coefficients[2] = -0.0000003915159;
            coefficients[3] = 9.855391E-12;
            coefficients[4] = -1.274371E-16;
            coefficients[5] = 7.767022E-22;
            return calculate(volts,5);
        }else{
            return overError();
        }
    }

}
