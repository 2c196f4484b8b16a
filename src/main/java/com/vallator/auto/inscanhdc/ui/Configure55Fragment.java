/*
 * Edits and sends the device configuration for one model page. The user picks one of four signal
 * types, each shown as a radio button paired with a sub-type spinner, enters the values for 4mA
 * and 20mA, and chooses an alarm mode. The read and write buttons go through RequestManager and
 * open a loading dialog. Replies arrive as EventBus events on the main thread; the handler closes
 * the dialog and shows a toast built from mHintStr. The selected SignalType is shared through
 * ConfigManager, and this page's list of types is written back into DataManager each time the page
 * is shown.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.event.AlarmModeEvent;
import com.vallator.auto.inscanhdc.event.RangeEvent;
import com.vallator.auto.inscanhdc.event.ResposeEvent;
import com.vallator.auto.inscanhdc.event.TimeOutEvent;
import com.vallator.auto.inscanhdc.manager.ConfigManager;
import com.vallator.auto.inscanhdc.manager.DataManager;
import com.vallator.auto.inscanhdc.manager.RequestManager;
import com.vallator.auto.inscanhdc.model.SignalSubType;
import com.vallator.auto.inscanhdc.model.SignalType;
import com.vallator.auto.viewlib.view.LabelEditText;
import com.vallator.auto.viewlib.view.RbSpinnerView;
import com.vallator.auto.viewlib.view.SpinnerEx;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Configure55Fragment extends BaseFragment {

    @BindView(R.id.rbSpinner0)
    RbSpinnerView mRbSpinner0;
    @BindView(R.id.rbSpinner1)
    RbSpinnerView mRbSpinner1;
    @BindView(R.id.rbSpinner2)
    RbSpinnerView mRbSpinner2;
    @BindView(R.id.rbSpinner3)
    RbSpinnerView mRbSpinner3;
    @BindView(R.id.letMin)
    LabelEditText mLetMin;
    @BindView(R.id.letMax)
    LabelEditText mLetMax;
    @BindView(R.id.spAlarmMode)
    SpinnerEx mSpAlarmMode;
    @BindView(R.id.btnReadConfig)
    Button mBtnReadConfig;
    @BindView(R.id.btnWriteConfig)
    Button mBtnWriteConfig;
    private Unbinder unbinder;

    private ArrayList<SignalType> mSignalTypeList;
    /**
     * Index i here matches index i of mSignalTypeList, so row i of the screen always edits signal
     * type i.
     */
    private ArrayList<RbSpinnerView> mRbSpinnerViews=new ArrayList<RbSpinnerView>();
    private SignalType mSignalType;
    /**
     * Position in the alarm-mode spinner, sent unchanged with writeConfigure; it starts at 0 until
     * the spinner reports a selection.
     */
    private int mAlarmMode=0;
    private String mHintStr="";//提示信息
    /**
     * True once the user touches a radio button or sub-spinner. The check and selection handlers
     * only reload ranges while it is true, so selections made from code keep the values already on
     * the SignalType.
     */
    private boolean isClick=false;

    public static Configure55Fragment newInstance() {
        return new Configure55Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_configure_55, container, false);
        unbinder= ButterKnife.bind(this,view);
        // Unregistered in onDestroyView and while the page is hidden; a view made again while the
        // page is hidden registers when the page is shown.
        if(!isHidden()){
            EventBus.getDefault().register(this);
        }
        // initView must run first because initSignalView builds mSignalTypeList and mSignalType,
        // which the later steps read. The second initData call builds the list again and makes
        // entry 0 with sub-type 0 current.
        initView();
        initData();
        initListener();
        setInputType();
        initHint();
        return view;
    }

    private void setInputType(){
        // Brings up a keyboard for signed whole numbers, while the write handler still parses the
        // text with Float.valueOf.
        mLetMin.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_CLASS_NUMBER);
        mLetMax.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_CLASS_NUMBER);
    }

    private void initView(){
        initSignalView();
        initSpinnerView();
        setLabelEditText();
    }

    private void initListener(){
        mBtnReadConfig.requestFocus();
        mBtnReadConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent and no dialog opens while RequestManager refuses new messages,
                // so the button silently does nothing.
                if(RequestManager.getInstance().canSendMessage()){
                    showLoadDialog();
                    mHintStr=getResources().getString(R.string.read_config);
                    RequestManager.getInstance().readConfigure();//读设置
                }
            }
        });


        mBtnWriteConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both fields are parsed into mSignalType before any check, so the parsed
                    // values stay on it even when the send is skipped. Empty or non-numeric text
                    // throws NumberFormatException, which the catch turns into a format-error
                    // toast.
                    mSignalType.setMinValue(Float.valueOf(mLetMin.getValue()));
                    mSignalType.setMaxValue(Float.valueOf(mLetMax.getValue()));
                    if(RequestManager.getInstance().canSendMessage()){
                        if(judgeRange()){
                            showLoadDialog();
                            mHintStr=getResources().getString(R.string.write_config);
                            RequestManager.getInstance().writeConfigure(mSignalType,mAlarmMode);//写设置
                        }

                    }
                }catch (NumberFormatException e){
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.tip_data_format_error),Toast.LENGTH_SHORT).show();
                }

            }
        });



    }

    /**
     * 判断设置的4mA与20mA设置是否合理
     */
    private boolean judgeRange(){
        // Both entered values must lie inside the bounds of the selected sub-type, inclusive at
        // both ends. For bounds 0 ~ 100, a 4mA value of -5 shows the lower-range toast with "0 ~
        // 100" and returns false, while 0 and 100 are accepted.
        SignalSubType signalSubType=mSignalType.getSignalSubTypes().get(mSignalType.getSubTypeIndex());
        int min=signalSubType.getMinValue();
        int max=signalSubType.getMaxValue();
        if(mSignalType.getMinValue()<min||mSignalType.getMinValue()>max){
            String str=getResources().getString(R.string.tip_lower_range)+min+" ~ "+max;
            Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(mSignalType.getMaxValue()<min||mSignalType.getMaxValue()>max){
            String str=getResources().getString(R.string.tip_upper_range)+min+" ~ "+max;
            Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initSignalView(){
        // Cleared first so a view created again does not add a second set of rows.
        mRbSpinnerViews.clear();
        mRbSpinnerViews.add(mRbSpinner0);
        mRbSpinnerViews.add(mRbSpinner1);
        mRbSpinnerViews.add(mRbSpinner2);
        mRbSpinnerViews.add(mRbSpinner3);

        // Runs here so mSignalTypeList exists before the loop below reads it.
        initData();


        // Needs at least four signal types in the list; fewer throws IndexOutOfBoundsException at
        // the missing index. Before the row is checked by default below, isClick is still false,
        // so that check only sets mSignalType.
        for(int i=0;i<mRbSpinnerViews.size();i++){
            mRbSpinnerViews.get(i).setRbText(mSignalTypeList.get(i).getName());
            mRbSpinnerViews.get(i).setSpinnerData(mSignalTypeList.get(i).getSubSignalNames());

            mRbSpinnerViews.get(i).setOnCheckedChangeListener(mOnCheckedChangeListener);
            mRbSpinnerViews.get(i).setOnItemSelectedListener(mOnItemSelectedListener);

            mRbSpinnerViews.get(i).getRadioButton().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isClick=true;
                    v.performClick();
                    // Returning false leaves the touch to the view's own handling, so checking and
                    // opening the spinner still work.
                    return false;
                }
            });

            mRbSpinnerViews.get(i).getSpinner().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isClick=true;
                    v.performClick();
                    return false;
                }
            });
        }

        //默认选中第一个
        mRbSpinner0.setRbChecked(true);
    }

    private void initSpinnerView(){
        mSpAlarmMode.setData(getResources().getStringArray(R.array.spinnerInfoAlarmMode));
        mSpAlarmMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored only; nothing is sent until the write button is pressed.
                mAlarmMode=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initSignalList(){
        DataManager.getInstance().initSignalList();
    }

    private void initData() {
        initSignalList();
        // A new list holding the same SignalType objects, so edits made through it are seen by
        // anyone else holding those objects.
        mSignalTypeList =  new ArrayList<>(DataManager.getInstance().getSignalTypes());
        setCurrentSignal(0);
        updateSignalRange();
        setLabelEditText();
    }

    private void setCurrentSignal(int position) {
        mSignalType = mSignalTypeList.get(position);
        // Resets the entry to its first sub-type each time it is made current.
        mSignalType.setSubTypeIndex(0);
        changeSignalType();
    }

    /**
     * 更新当前信号类型
     */
    private void changeSignalType(){
        // Publishes the selection through ConfigManager, where the response handler and the parent
        // page read it back.
        ConfigManager.getInstance().setCurSignalType(mSignalType);//更新类型
    }

    private void setLabelEditText(){
        if(mSignalType!=null){
            mLetMin.setLabel("4mA:");
            // The cast drops the fraction, so a stored 12.7 is shown as "12".
            mLetMin.setValue((int) mSignalType.getMinValue()+"");
            mLetMin.setUnit(mSignalType.getUnit());
            mLetMax.setLabel("20mA:");
            mLetMax.setValue((int) mSignalType.getMaxValue()+"");
            mLetMax.setUnit(mSignalType.getUnit());
        }
    }

    private void updateSignalRange(){
        if(mSignalType!=null){
            List<SignalSubType> signalSubTypes=mSignalType.getSignalSubTypes();
            if(signalSubTypes!=null){
                // Copies the sub-type's full range into the signal type. For a sub-type of 0 ~
                // 1000, the 4mA field becomes 0 and the 20mA field becomes 1000, replacing what
                // was typed.
                SignalSubType signalSubType=signalSubTypes.get(mSignalType.getSubTypeIndex());
                mSignalType.setMinValue(signalSubType.getMinValue());
                mSignalType.setMaxValue(signalSubType.getMaxValue());
            }

        }
    }


    private void updateRbSpinnerView(){
        for(int i=0;i<mSignalTypeList.size();i++){
            // Rows are matched by type code, not by object, because the reported SignalType need
            // not be an entry of this list.
            if(mSignalType.getType()==mSignalTypeList.get(i).getType()){
                // Cleared so the check and selection made below are treated as coming from code
                // and do not reload ranges.
                isClick=false;
                mRbSpinnerViews.get(i).setRbChecked(true);//设置选中
                mRbSpinnerViews.get(i).setSelection(mSignalType.getSubTypeIndex());
                break;
            }
        }
    }

    /**
     * rb选中状态改变
     */
    private void onRbCheckedChange(CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            for(int i=0;i<mRbSpinnerViews.size();i++){
                // The four radio buttons sit in separate views, so this loop acts as a radio
                // group: the touched button stays checked and the other three are unchecked.
                // Unchecking calls back here with isChecked false, which does nothing.
                if(buttonView!=mRbSpinnerViews.get(i).getRadioButton()){
                    mRbSpinnerViews.get(i).setRbChecked(false);
                }else{
                    mRbSpinnerViews.get(i).setRbChecked(true);
                    mSignalType=mSignalTypeList.get(i);
                    // Without a touch, only mSignalType changes, keeping the values that came from
                    // the device.
                    if(isClick) {
                        updateSignalRange();
                        setLabelEditText();
                        changeSignalType();
                    }
                }
            }
        }
    }

    /**
     * 子spinner值选择改变
     */
    private void onSpinnerSelectChange(AdapterView<?> parent, int subPos){
        for(int i=0;i<mRbSpinnerViews.size();i++){
            if(parent==mRbSpinnerViews.get(i).getSpinner()){
                // Stores the sub-type on the row's own entry, while the range reload below works
                // on mSignalType, the checked entry.
                mSignalTypeList.get(i).setSubTypeIndex(subPos);
                updateSignalRange();
                setLabelEditText();
                break;
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onRbCheckedChange(buttonView,isChecked);
        }
    };

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignores selections made by setSelection or by the spinner's first layout until the
            // user has touched a control.
            if(isClick) {
                onSpinnerSelectChange(parent, position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Safe when the page is hidden and already unregistered: EventBus only logs a warning for
        // a subscriber it does not know.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResposeEvent(ResposeEvent resposeEvent) {
        if(resposeEvent instanceof RangeEvent){
            SignalType curSignalType = ConfigManager.getInstance().getCurSignalType();
            // A reported type other than 0 is taken as the device's current type, and the screen
            // is moved to it. The loading dialog stays open in this branch.
            if(curSignalType != null && curSignalType.getType() != 0) {
                mSignalType = curSignalType;
                updateRbSpinnerView();
                setLabelEditText();
            }else {
                // A RangeEvent without a usable type ends the operation with the commit toast, for
                // example "write config" followed by the commit text.
                hideLoadDialog();
                Toast.makeText(getActivity(),mHintStr+getResources().getString(R.string.commit),Toast.LENGTH_SHORT).show();
                initHint();

            }
        }else if(resposeEvent instanceof AlarmModeEvent){
            // The field mAlarmMode changes only through the spinner listener.
            int alarmMode=((AlarmModeEvent) resposeEvent).getAlarmMode();
            mSpAlarmMode.setSelection(alarmMode);
            hideLoadDialog();
            Toast.makeText(getActivity(),mHintStr+getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
            initHint();
        }else if(resposeEvent instanceof TimeOutEvent){
            hideLoadDialog();
            Toast.makeText(getActivity(),mHintStr+getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
            initHint();
        }else if(resposeEvent instanceof ResposeEvent){

        }
    }

    private void initHint(){
        // Resets the toast prefix after each finished operation, so a reply that no button press
        // started is labelled as a read.
        mHintStr=getResources().getString(R.string.read_config);
    }

    /**
     * 通过hide和show切换fragment时注册或注销EventBus
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(hidden){//当前fragment隐藏的时候
            EventBus.getDefault().unregister(this);
        }else{
            //当前fragment显示的时候
            EventBus.getDefault().register(this);
            // Replaces the contents of DataManager's shared list with this page's entries and
            // publishes the current type again, so the shared state matches this page once it is
            // visible.
            DataManager.getInstance().getSignalTypes().clear();
            DataManager.getInstance().getSignalTypes().addAll(mSignalTypeList);
            changeSignalType();
        }
    }

}
