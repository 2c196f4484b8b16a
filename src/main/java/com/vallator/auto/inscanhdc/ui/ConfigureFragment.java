/*
 * Hosts the configuration pages for three device models and switches between them with a model
 * spinner. Each child page is added on first use under its class's simple name, and the page shown
 * before it is hidden. Picking a model also asks the device for its configuration. A
 * SignalTypeEvent stores the reported type in ConfigManager and, for HZ_TYPE, moves the spinner to
 * the second model. Hide and show of this page are passed on to the visible child.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.event.SignalTypeEvent;
import com.vallator.auto.inscanhdc.manager.ConfigManager;
import com.vallator.auto.inscanhdc.manager.DataManager;
import com.vallator.auto.inscanhdc.manager.RequestManager;
import com.vallator.auto.inscanhdc.model.SignalType;
import com.vallator.auto.viewlib.view.SpinnerEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigureFragment extends BaseFragment {


    @BindView(R.id.spinnerMode)
    SpinnerEx mSpinnerMode;
    @BindView(R.id.ll_model)
    LinearLayout mLLModelLayout;

    /**
     * Array index equals the model spinner position: 0, 1 and 2 select the 55, 32 and 75 pages.
     */
    private BaseFragment[] mBaseFragments=new BaseFragment[]{Configure55Fragment.newInstance(),Configure32Fragment.newInstance(),Configure75Fragment.newInstance()};
    /**
     * Index of the child on screen; -1 means none has been added yet.
     */
    private int mInscanModel=-1;
    private BaseFragment mCurFragment;

    private Unbinder unbinder;

    public static ConfigureFragment newInstance() {
        return new ConfigureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_configure, container, false);
        unbinder= ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        initSpinnerView();
        changeFragment(0);
        return view;
    }

    private void changeFragment(int model){
        // Picking the model already shown does nothing, which also absorbs a spinner report of
        // position 0 after the call in onCreateView.
        if(mInscanModel==model){
            return;
        }
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Children are found by tag, so a page added earlier is shown again rather than added
        // twice. For example, switching from 0 to 2 the first time adds Configure75Fragment under
        // the tag "Configure75Fragment" and hides Configure55Fragment.
        Fragment page= fragmentManager.findFragmentByTag(mBaseFragments[model].getClass().getSimpleName());
        if(page!=null){
            fragmentTransaction.show(page);
        }else{
            //如果没有加载过就动态添加
            fragmentTransaction.add(R.id.content_container, mBaseFragments[model], mBaseFragments[model].getClass().getSimpleName());
        }
        if(mInscanModel!=-1){
            fragmentTransaction.hide( fragmentManager.findFragmentByTag(mBaseFragments[mInscanModel].getClass().getSimpleName()));
        }
        mInscanModel=model;
        mCurFragment=mBaseFragments[model];
        fragmentTransaction.commit();
    }

    private void initSpinnerView(){
        mSpinnerMode.setData(getResources().getStringArray(R.array.spinnerInfoInscanModel));
        mSpinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeFragment(position);
                // The read is sent even when the model did not change.
                RequestManager.getInstance().readConfigure();//读设置
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 将显示/隐藏状态转发给当前子fragment
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(mCurFragment!=null){
           // Lets the child register or unregister on EventBus as if it had been hidden or shown
           // itself.
           mCurFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * 更新父fragment
     */
    private void updateFragment(){
        SignalType signalType = ConfigManager.getInstance().getCurSignalType();
        // Expects a non-null current type; an HZ_TYPE signal switches to model 1, and any other
        // type leaves the spinner as it is.
        if(signalType.getType()== DataManager.HZ_TYPE){
            mSpinnerMode.setSelection(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResposeEvent(SignalTypeEvent signalTypeEvent) {
        ConfigManager.getInstance().setCurSignalType(signalTypeEvent.getSignalType());
        updateFragment();
    }

}
