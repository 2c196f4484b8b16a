/*
 * Holds three float values and a fourth named mMvOrR, each behind a plain getter and setter. No
 * value is checked or converted, and each reads 0 until it is set.
 */
package com.vallator.auto.inscanhdc.model;

public class RealInfo {
    private float mValue1;
    private float mValue2;
    private float mValue3;
    private float mMvOrR;

    public float getValue1() {
        return mValue1;
    }

    public void setValue1(float value1) {
        mValue1 = value1;
    }

    public float getValue2() {
        return mValue2;
    }

    public void setValue2(float value2) {
        mValue2 = value2;
    }

    public float getValue3() {
        return mValue3;
    }

    public void setValue3(float value3) {
        mValue3 = value3;
    }

    public float getMvOrR() {
        return mMvOrR;
    }

    public void setMvOrR(float mvOrR) {
        mMvOrR = mvOrR;
    }
}
