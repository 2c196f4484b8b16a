package com.vallator.auto.inscanhdc.model;

/**
 * One sub type of a signal type: display name, byte code and the integer limits of its range.
 */
public class SignalSubType {

    private byte mType;
    private String mName;
    private int mMinValue;
    private int mMaxValue;

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
    }
}
