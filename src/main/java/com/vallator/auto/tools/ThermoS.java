/*
 * Converts temperature to output voltage and back for the S-type thermocouple, using the same
 * temperature ranges as the R type with its own coefficients. Each branch writes coefficients from
 * index 0 into the inherited coefficients array and passes its highest index to the inherited
 * calculate. Temperature results are divided by 1000, and voltage inputs are multiplied by 1000
 * before the range checks. Anything outside all ranges returns overError().
 */
package com.vallator.auto.tools;

/**
 * ClassName: S型热电偶 <br/>
 */
public class ThermoS extends Element{
    @Override
    double fromTempSub(double temp) {
        double volts;
        // -50 up to and including 1064.18 uses the degree-8 set, so the boundary value goes here
        // and not to the next range.
        if(temp >= -50.0 && temp <= 1064.18){
            coefficients[0] = 0;
            coefficients[1] = 5.40313308631;
            coefficients[2] = 0.012593428974;
            coefficients[3] = -0.0000232477968689;
            coefficients[4] = 0.0000000322028823036;
            coefficients[5] = -3.31465196389E-11;
            coefficients[6] = 2.55744251786E-14;
            coefficients[7] = -1.25068871393E-17;
            coefficients[8] = 2.71443176145E-21;
            volts = calculate(temp,8);
        }else if(temp > 1064.18 && temp <= 1664.5){
            coefficients[0] = 1329.00444085;
            coefficients[1] = 3.34509311344;
            coefficients[2] = 0.00654805192818;
            coefficients[3] = -0.00000164856259209;
            coefficients[4] = 1.29989605174E-11;
            volts = calculate(temp,4);
        }else if(temp > 1664.5 && temp <= 1768.1){
            coefficients[0] = 146628.232636;
            coefficients[1] = -258.430516752;
            coefficients[2] = 0.163693574641;
            coefficients[3] = -0.0000330439046987;
            coefficients[4] = -9.43223690612E-12;
            volts = calculate(temp,4);
        }else{
            return overError();
        }
        return volts / 1000;

    }

    @Override
    double toTempSub(double volts) {
        // For example, 0.002 becomes 2, inside -235 to 1874, so the degree-9 first set applies;
        // 15.0 becomes 15000 and falls in the range above 10332 up to 17536.
        volts = 1000.0 * volts;
        if(volts >= -235 && volts <= 1874){
            coefficients[0] = 0;
            coefficients[1] = 0.18494946;
            coefficients[2] = -0.0000800504062;
            coefficients[3] = 0.000000102237430;
            coefficients[4] = -1.52248592E-10;
            coefficients[5] = 1.88821343E-13;
            coefficients[6] = -1.59085941E-16;
            coefficients[7] = 8.2302788E-20;
            coefficients[8] = -2.34181944E-23;
            coefficients[9] = 2.7978626E-27;
            return calculate(volts,9);
        }else if(volts > 1874 && volts <= 10332){
            coefficients[0] = 12.91507177;
            coefficients[1] = 0.1466298863;
            coefficients[2] = -0.00001534713402;
            coefficients[3] = 0.000000003145945973;
            coefficients[4] = -4.163257839E-13;
            coefficients[5] = 3.187963771E-17;
            coefficients[6] = -1.2916375E-21;
            coefficients[7] = 2.18347508700E-26;
            coefficients[8] = -1.44737951100E-31;
            coefficients[9] = 8.21127212500E-36;
            return calculate(volts,9);
        }else if(volts > 10332 && volts <= 17536){
            coefficients[0] = -80.87801117;
            coefficients[1] = 0.1621573104;
            coefficients[2] = -0.000008536869453;
            coefficients[3] = 4.719686976E-10;
            coefficients[4] = -1.441693666E-14;
            coefficients[5] = 2.08161889E-19;
            return calculate(volts,5);
        }else if(volts > 17536 && volts <= 18694){
            coefficients[0] = 53338.75126;
            coefficients[1] = -12.35892296;
            coefficients[2] = 0.00109265761300;
            coefficients[3] = -4.265693686E-08;
            coefficients[4] = 6.24720542E-13;
            return calculate(volts,4);
        }else{
            return overError();
        }
    }
}
