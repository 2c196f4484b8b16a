/*
 * Shows an interactive converter between temperature and either thermocouple voltage or
 * resistance. A spinner picks a converter class by position, and three labelled edit fields feed
 * convertValue through text listeners. mConvertTemp records which field the user last edited, so
 * the opposite field is recomputed. Cold-end input is shown only for thermocouple positions and
 * counts as zero when empty. Results are written with three decimals, and parse or conversion
 * errors replace the output with a limit message.
 */
package com.vallator.auto.converttool;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallator.auto.tools.Cu50;
import com.vallator.auto.tools.Element;
import com.vallator.auto.tools.PT100;
import com.vallator.auto.tools.PT1000;
import com.vallator.auto.tools.PT200;
import com.vallator.auto.tools.PT3916;
import com.vallator.auto.tools.PT500;
import com.vallator.auto.tools.ThermoA;
import com.vallator.auto.tools.ThermoB;
import com.vallator.auto.tools.ThermoC;
import com.vallator.auto.tools.ThermoD;
import com.vallator.auto.tools.ThermoE;
import com.vallator.auto.tools.ThermoJ;
import com.vallator.auto.tools.ThermoK;
import com.vallator.auto.tools.ThermoN;
import com.vallator.auto.tools.ThermoR;
import com.vallator.auto.tools.ThermoS;
import com.vallator.auto.tools.ThermoT;
import com.vallator.auto.viewlib.view.LabelEditText;
import com.vallator.auto.viewlib.view.SpinnerEx;

public class ToolsFragment extends Fragment {

    private SpinnerEx mSpinnerMode;
    private LabelEditText mLetTemp;
    private LabelEditText mLetCool;
    private LabelEditText mLetElect;
    /**
     * Index into mClasses, set from the spinner. Positions below MAX_THERMO_POSITION are
     * thermocouples, so the spinner's string array must list items in the same order as mClasses.
     */
    private int mSelectPos = 0;

    /**
     * True converts voltage or resistance to temperature, false the reverse; it starts true, so
     * the first conversion writes the temperature field.
     */
    private boolean mConvertTemp = true;
    /**
     * Kept apart from the view so setTitleShow can be called before onCreateView; initView applies
     * it.
     */
    private boolean mShowTitle = true;
    private TextView mTvTitle;
    /**
     * Compared against mSelectPos to choose the cold-end visibility, the field label and the error
     * message.
     */
    public  static int MAX_THERMO_POSITION = 11; //0,1,2,3,4,5,6,7,8,9,10 共11个是热电偶， 11,12,13,14,15,16共6个是热电阻


    //所有需要换算的类同位置对应此对象也应该存在
    private Class[]  mClasses = new Class[]{
            ThermoE.class,ThermoB.class,ThermoJ.class,ThermoK.class,ThermoS.class,ThermoT.class,ThermoR.class,ThermoN.class,ThermoC.class,ThermoD.class,ThermoA.class,
            Cu50.class,PT100.class,PT3916.class,PT200.class,PT500.class,PT1000.class};

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setInputType, which attaches listeners to the edit fields found
        // there.
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        initSpinnerView(view);
        initView(view);
        setInputType();
        return view;
    }

    private void setInputType() {
        mLetCool.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // No focus check here: editing the cold end re-runs the conversion in whichever direction
        // was last chosen.
        mLetCool.setTextChangedListener(new LabelEditText.onTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                convertValue();
            }
        });

        mLetTemp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mLetTemp.setTextChangedListener(new LabelEditText.onTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacting only while focused stops setValue from the reverse conversion
                // re-triggering this listener and looping between the two fields.
                if (mLetTemp.getEtValue().isFocused()) {
                    mConvertTemp = false;
                    convertValue();
                }
            }
        });

        mLetElect.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mLetElect.setTextChangedListener(new LabelEditText.onTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mLetElect.getEtValue().isFocused()) {
                    mConvertTemp = true;
                    convertValue();
                }
            }
        });
    }

    private void initSpinnerView(View view) {
        mSpinnerMode = view.findViewById(R.id.spinnerMode);
        mSpinnerMode.setData(getResources().getStringArray(R.array.spinnerMode));
        mSpinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position before converting, since both conversion methods index
                // mClasses with it.
                mSelectPos = position;
                changeView(position);
                convertValue();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Thermocouples need a cold-end entry and show voltage; resistances hide the cold end and
     * relabel the same field as resistance.
     */
    private void changeView(int position) {
        if (position < MAX_THERMO_POSITION) {//如果类型是热电偶
            mLetCool.setVisibility(View.VISIBLE);
            mLetElect.setLabel(getString(R.string.emf));
        } else {
            mLetCool.setVisibility(View.GONE);
            mLetElect.setLabel(getString(R.string.resistance_value));
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tvTitle);
        showTitle();
        mLetCool = view.findViewById(R.id.letCool);
        mLetTemp = view.findViewById(R.id.letTemp);
        mLetElect = view.findViewById(R.id.letElect);
    }

    /**
     * Branches on mConvertTemp; the source field is read fresh each time, so a new spinner
     * selection recomputes from the current input.
     */
    private void convertValue() {
        if (mConvertTemp) {
            ElectToTemp();
        } else {
            TempToElect();
        }
    }

    //温度转换
    private void TempToElect() {
        try {
            // A new converter is made on each keystroke; the class needs a public no-argument
            // constructor and must implement Element.
            Object object = mClasses[mSelectPos].newInstance();
            // An empty cold-end field counts as zero.
            double fCoolEnd = 0;
            if (mLetCool.getValue().length() > 0) {
                // Partial input such as "-" or "." makes Double.valueOf throw
                // NumberFormatException, which the RuntimeException catch below reports.
                fCoolEnd = Double.valueOf(mLetCool.getValue());
            }
            if (mLetTemp.getValue().length() > 0) {
                double temp = Double.valueOf(mLetTemp.getValue());
                double emf = ((Element) object).fromTemp(temp, fCoolEnd);
                mLetElect.setValue(FormatUtil.format(emf));
            } else {
                // Clearing the temperature clears the result rather than converting a default
                // value.
                mLetElect.setValue("");
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            mLetElect.setValue(getResources().getString(R.string.temp_exceed_limit));
        }
    }

    //电势转换
    private void ElectToTemp() {
        try {
            Object object = mClasses[mSelectPos].newInstance();
            double fCoolEnd = 0;
            if (mLetCool.getValue().length() > 0) {
                fCoolEnd = Double.valueOf(mLetCool.getValue());
            }
            if (mLetElect.getValue().length() > 0) {
                double emf = Double.valueOf(mLetElect.getValue());
                double temp = ((Element) object).toTemp(emf, fCoolEnd);
                mLetTemp.setValue(FormatUtil.format(temp));
            } else {
                mLetTemp.setValue("");
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // The message follows the selected family: the voltage limit for thermocouples, the
            // resistance limit otherwise.
            if (mSelectPos < MAX_THERMO_POSITION) {
                mLetTemp.setValue(getResources().getString(R.string.emf_exceed_limit));
            } else {
                mLetTemp.setValue(getResources().getString(R.string.resistance_exceed_limit));
            }
        }
    }

    /**
     * 设置title是否显示
     *
     * @param isShow 是否显示
     */
    public void setTitleShow(boolean isShow) {
        // The flag is stored even before the view exists; showTitle applies it now only if the
        // title view is present.
        mShowTitle = isShow;
        showTitle();
    }

    private void showTitle() {
        if (mTvTitle != null) {
            if (mShowTitle) {
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
        }
    }
}
