/*
 * Binds each conversion type to the tools class that performs it; ConvertUtil creates that class
 * by reflection and calls it through Element. The first eleven constants come before six
 * resistance types, in the same order as ToolsFragment's class array.
 */
package com.vallator.auto.converttool;

import com.vallator.auto.tools.Cu50;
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

/**
 * <p>
 * 设置换算类型
 * </p>
 */

public enum ConvertType {
    E(ThermoE.class),
    B(ThermoB.class),
    J(ThermoJ.class),
    K(ThermoK.class),
    S(ThermoS.class),
    T(ThermoT.class),
    R(ThermoR.class),
    N(ThermoN.class),
    C(ThermoC.class),
    D(ThermoD.class),
    A(ThermoA.class),   //11个热电偶

    Cu50(Cu50.class),  //Cu50热电阻
    PT100(PT100.class),
    PT3916(PT3916.class),
    PT200(PT200.class),
    PT500(PT500.class),
    PT1000(PT1000.class);//6个热电阻

    /**
     * A new instance of this class is made on every conversion, so each class needs an accessible
     * no-argument constructor and must implement Element.
     */
    private  Class mInstanceClass;

    ConvertType(Class instanceClass){
        mInstanceClass = instanceClass;
    }

    public Class getInstanceClass(){
        return mInstanceClass;
    }

}
