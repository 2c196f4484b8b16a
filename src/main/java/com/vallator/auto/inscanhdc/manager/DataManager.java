/*
 * Builds the in-memory catalogue of signal types (thermal resistance, thermocouple, mV,
 * resistance) from Android string resources. Each type gets a name, a unit, a one-byte type code
 * and sub-types, which are parsed from string-array items of the form "label:min~max". Either
 * initSignalList or initSignalList2 must run before getSignalTypes or getSignalType is used; until
 * then the list is empty and lookups fall back to a blank SignalType. getSignalType maps the type
 * and sub-type bytes back to a catalogue entry and records the matching sub-type position on that
 * shared entry.
 */
package com.vallator.auto.inscanhdc.manager;

import android.content.Context;

import com.vallator.auto.inscanhdc.MainApplication;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.model.SignalSubType;
import com.vallator.auto.inscanhdc.model.SignalType;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    public static int RTD_TYPE = 1;
    public static int TC_TYPE = 2;
    public static int MV_TYPE = 3;
    public static int R_TYPE = 4;
    public static int HZ_TYPE;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DataManager sDataManager;

    private Context mContext;

    private ArrayList<SignalType> mSignalTypes = new ArrayList<>();

    /**
     * Returned by getSignalType when no catalogue entry has the requested type code.
     */
    private SignalType mSignalType = new SignalType();

    private int mInscanModel;

    private DataManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists. The context comes from MainApplication.
     */
    public static DataManager getInstance() {
        if (sDataManager == null) {
            synchronized (DataManager.class) {
                if (sDataManager == null) {
                    sDataManager = new DataManager(MainApplication.getMainContext());
                }
            }
        }
        return sDataManager;
    }

    /**
     * Clearing first means repeated calls rebuild the list instead of adding to it. The call order
     * fixes list positions 0 to 3 as RTD, TC, mV, resistance.
     */
    public void initSignalList() {
        mSignalTypes.clear();
        initRTD();
        initTC();
        initMV();
        initR();
    }

    /**
     * Same as initSignalList except for the resistance entry, whose sub-types come from
     * spinnerInfoR75 and use the spaced codes built in initSubList.
     */
    public void initSignalList2() {
        mSignalTypes.clear();
        initRTD();
        initTC();
        initMV();
        initR2();
    }

    private void initRTD() {
        SignalType signalType = new SignalType();
        signalType.setName(mContext.getResources().getString(R.string.thermal_resistance));
        signalType.setUnit("℃");
        signalType.setType((byte) RTD_TYPE);
        signalType.setSignalSubTypes(initSubList(R.array.spinnerInfoRTD));
        mSignalTypes.add(signalType);
    }

    private void initTC() {
        SignalType signalType = new SignalType();
        signalType.setName(mContext.getResources().getString(R.string.thermocouple));
        signalType.setUnit("℃");
        signalType.setType((byte) TC_TYPE);
        signalType.setSignalSubTypes(initSubList(R.array.spinnerInfoTC));
        mSignalTypes.add(signalType);
    }

    private void initMV() {
        SignalType signalType = new SignalType();
        signalType.setName(mContext.getResources().getString(R.string.mv));
        signalType.setUnit("mV");
        signalType.setType((byte) MV_TYPE);
        signalType.setSignalSubTypes(initSubList(R.array.spinnerInfoMV));
        mSignalTypes.add(signalType);
    }

    private void initR() {
        SignalType signalType = new SignalType();
        signalType.setName(mContext.getResources().getString(R.string.resistance));
        signalType.setUnit("Ω");
        signalType.setType((byte) R_TYPE);
        signalType.setSignalSubTypes(initSubList(R.array.spinnerInfoR));
        mSignalTypes.add(signalType);
    }

    private void initR2() {
        SignalType signalType = new SignalType();
        signalType.setName(mContext.getResources().getString(R.string.resistance));
        signalType.setUnit("Ω");
        signalType.setType((byte) R_TYPE);
        signalType.setSignalSubTypes(initSubList(R.array.spinnerInfoR75));
        mSignalTypes.add(signalType);
    }

    /**
     * Parses the text between ':' and '~'. For an item "X:-200~850" it yields -200. With no ':',
     * indexOf returns -1 and parsing starts at index 0. With no '~', substring throws. Anything
     * that is not a plain integer throws NumberFormatException.
     */
    private int getMinValue(String item) {
        String min = item.substring(item.indexOf(":") + 1, item.indexOf("~"));
        return Integer.valueOf(min);
    }

    /**
     * Parses everything after '~', so "X:-200~850" yields 850. Decimals or trailing spaces make
     * Integer.valueOf throw.
     */
    private int getMaxValue(String item) {
        String max = item.substring(item.indexOf("~") + 1);
        return Integer.valueOf(max);
    }

    /**
     * Sub-type codes follow array position and start at 1, so items 0, 1, 2 get codes 1, 2, 3.
     */
    private ArrayList<SignalSubType> initSubList(int id) {
        ArrayList<SignalSubType> sublist = new ArrayList<>();
        String[] items = mContext.getResources().getStringArray(id);

        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            SignalSubType signalSubType = new SignalSubType();
            signalSubType.setName(item);
            signalSubType.setMinValue(getMinValue(item));
            signalSubType.setMaxValue(getMaxValue(item));
            signalSubType.setType((byte) (i + 1));
            // For this array the code is overwritten with i*3+1, so items 0, 1, 2 get codes 1, 4,
            // 7.
            if (id == R.array.spinnerInfoR75) {
                signalSubType.setType((byte) (i * 3 + 1));
            }
            sublist.add(signalSubType);
        }

        return sublist;
    }

    public ArrayList<SignalType> getSignalTypes() {
        return mSignalTypes;
    }

    /**
     * 获取
     *
     * @param type    信号型号 0x01、0x02、0x03、0x04
     * @param subType 信号子型号
     */
    public SignalType getSignalType(byte type, byte subType) {
        // The scan returns the first entry whose type code matches. If no sub-type matches, that
        // entry's subTypeIndex keeps whatever value it had before.
        for (int i = 0; i < mSignalTypes.size(); i++) {
            if (type == mSignalTypes.get(i).getType()) {
                List<SignalSubType> subTypes = mSignalTypes.get(i).getSignalSubTypes();
                if (subTypes != null) {
                    for (int j = 0; j < subTypes.size(); j++) {
                        if (subType == subTypes.get(j).getType()) {
                            // This changes the shared catalogue object, so every holder of that
                            // entry sees the new index.
                            mSignalTypes.get(i).setSubTypeIndex(j);
                            break;
                        }
                    }
                }
                return mSignalTypes.get(i);
            }
        }
        return mSignalType;
    }
}
