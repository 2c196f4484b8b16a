/*
 * Converts temperature to output voltage and back for the J-type thermocouple, using piecewise
 * polynomials loaded into the inherited coefficients array and evaluated by the inherited
 * calculate. Both directions have a branch with a nonzero constant at index 0. Every branch
 * therefore writes index 0 explicitly, or a constant from an earlier call on the same object would
 * remain.
 */
package com.vallator.auto.tools;

/**
 * ClassName: J型热电偶 <br/>
 */
public class ThermoJ extends Element{

    @Override
    double fromTempSub(double temp) {
        // Holds the polynomial value so both branches share one divide-by-1000 at the end;
        // out-of-range input returns overError() directly and skips that division.
        double volts;
        if(temp >= -210 && temp <= 760.0){
            coefficients[0] = 0;
            coefficients[1] = 50.381187815;
            coefficients[2] = 0.030475836930;
            coefficients[3] = -0.000085681065720;
            coefficients[4] = 0.00000013228195295;
            coefficients[5] = -1.7052958337E-10;
            coefficients[6] = 2.0948090697E-13;
            coefficients[7] = -1.2538395336E-16;
            coefficients[8] = 1.5631725697E-20;
            volts = calculate(temp,8);
        }else if(temp > 760 && temp <= 1200){
            coefficients[0] = 296456.25681;
            coefficients[1] = -1497.6127786;
            coefficients[2] = 3.1787103924;
            coefficients[3] = -0.0031847686701;
            coefficients[4] = 0.0000015720819004;
            coefficients[5] = -3.0691369056E-10;
            volts = calculate(temp,5);
        }else{
            return overError();
        }
        return volts / 1000;
    }

    @Override
    double toTempSub(double volts) {
        // After scaling by 1000, -8095 to 0 uses the first set, values above 0 up to 42919 the
        // second, and values up to 69553 the third; e.g. 0.05 becomes 50 and uses the degree-7
        // set.
        volts = 1000*volts;
        if(volts >= -8095.0 && volts <= 0.0){
            coefficients[0] = 0;
            coefficients[1] = 0.019528268;
            coefficients[2] = -0.0000012286185;
            coefficients[3] = -0.0000000010752178;
            coefficients[4] = -5.9086933E-13;
            coefficients[5] = -1.7256713E-16;
            coefficients[6] = -2.8131513E-20;
            coefficients[7] = -2.396337E-24;
            coefficients[8] = -8.3823321E-29;

            return calculate(volts,8);
        }else if(volts > 0.0 && volts <= 42919){
            coefficients[0] = 0;
            coefficients[1] = 0.01978425;
            coefficients[2] = -0.0000002001204;
            coefficients[3] = 1.036969E-11;
            coefficients[4] = -2.549687E-16;
            coefficients[5] = 3.585153E-21;
            coefficients[6] = -5.344285E-26;
            coefficients[7] = 5.09989E-31;
            return calculate(volts,7);
        }else if(volts > 42919 && volts <= 69553){
            coefficients[0] = -3113.58187;
            coefficients[1] = 0.300543684;
            coefficients[2] = -0.0000099477323;
            coefficients[3] = 1.7027663E-10;
            coefficients[4] = -1.43033468E-15;
            coefficients[5] = 4.73886084E-21;
            return calculate(volts,5);
        }else{
            return overError();
        }
    }
}
