/*
 * Describes one kind of signal: a type byte, a name, a min/max range with a unit, and an optional
 * list of sub-types with a selected index into that list. getSubType and getSubSignalNames both
 * read the list, so setSignalSubTypes and setSubTypeIndex must agree before either is called.
 */
package com.vallator.auto.inscanhdc.model;

import java.util.List;

public class SignalType {

    private byte mType;
    private String mName;
    private float mMinValue;
    private float mMaxValue;
    private String mUnit;
    /**
     * Selected position in mSignalSubTypes. Only getSubType reads it, and no setter keeps it
     * within the list's bounds.
     */
    private int mSubTypeIndex = 0;
    private List<SignalSubType> mSignalSubTypes;

    public List<SignalSubType> getSignalSubTypes() {
        return mSignalSubTypes;
    }

    public void setSignalSubTypes(List<SignalSubType> signalSubTypes) {
        this.mSignalSubTypes = signalSubTypes;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        this.mMinValue = minValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        this.mMaxValue = maxValue;
    }

    public int getSubTypeIndex() {
        return mSubTypeIndex;
    }

    public void setSubTypeIndex(int subTypeIndex) {
        this.mSubTypeIndex = subTypeIndex;
    }

    public byte getType() {
        return mType;
    }

    /**
     * Returns 0 when no sub-type list is set. Otherwise it returns the entry at mSubTypeIndex, so
     * the index must lie inside the list or List.get throws.
     */
    public byte getSubType(){
        if(mSignalSubTypes != null) return mSignalSubTypes.get(mSubTypeIndex).getType();
        return 0;
    }

    public void setType(byte type) {
        this.mType = type;
    }

    /**
     * Returns null, not an empty array, when no list is set. An empty list gives a zero-length
     * array, and names keep the list's order.
     */
    public String[] getSubSignalNames(){
        if(mSignalSubTypes != null) {
            String[] subNames = new String[mSignalSubTypes.size()];
            for (int i = 0; i < mSignalSubTypes.size(); i++) {
                subNames[i] = mSignalSubTypes.get(i).getName();
            }
            return subNames;
        }
        return null;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }
}
