/*
 * Drives the Help tab, where five text entries each start one action. initView binds the entries
 * and their click listeners, then shows the user-manual entry only when the language in effect is
 * Chinese. The manual, Bluetooth-info and about entries open their own activities. The update
 * entry asks PgyUpdateManager for a newer build and answers through its listener with a toast or a
 * download dialog. The language entry hands off to the hosting MainActivity.
 */
package com.vallator.auto.inscanhdc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.manager.LocaleManager;

import java.util.Locale;

import org.json.JSONException;

/**
 * 帮助界面
 */
public class HelpFragment extends BaseFragment {
 
    /**
     * Each entry is bound in initView. mTvManual is also shown or hidden by hideManualView.
     */
    private TextView mTvManual;
    private TextView mTvBleInfo;
    private TextView mTvUpdate;
    private TextView mTvLanguage;
    private TextView mTvAbout;
  
    /**
     * Takes no arguments; MainActivity.initFragment creates the Help tab through this factory.
     */
    public static HelpFragment newInstance() {
        return new HelpFragment();
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Listeners and the manual entry's visibility are set here, before the view is handed
        // back.
        initView(view);

        return view;
    }

    private void initView(View view){
        mTvManual = view.findViewById(R.id.tvManual);
        mTvManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserManual();
            }
        });
        mTvBleInfo = view.findViewById(R.id.tvBleInfo);
        mTvBleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBleInfo();
            }
        });
        mTvUpdate = view.findViewById(R.id.tvUpdate);
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVersion();
            }
        });
        mTvLanguage = view.findViewById(R.id.tvLanguage);
        mTvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });
        mTvAbout = view.findViewById(R.id.tvAbout);
        mTvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAbout();
            }
        });
        // Runs after mTvManual is bound, because it changes that view's visibility.
        hideManualView();
    }

    private void hideManualView() {
        // An empty preference means the user chose to follow the system, which is what the neutral
        // button of MainActivity.changeLanguage stores.
        String language = LocaleManager.getLanguagePref(getContext());
        if (language.equals("")){
            // Falls back to the device language. For example, a stored "" on a zh_CN device gives
            // "zh", so the manual shows; an en_US device gives "en", so it is hidden.
            language = Locale.getDefault().getLanguage();
        }
        if (language.equals("zh")){
            mTvManual.setVisibility(View.VISIBLE);
        }else {
            mTvManual.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the manual screen. Its entry is visible only for Chinese.
     */
    private void toUserManual(){
        startActivity(new Intent(getActivity(), PdfActivity.class));
    }

    private void toBleInfo(){
        startActivity(new Intent(getActivity(), BluetoothInfoActivity.class));
    }

    private void updateVersion(){
        // register() starts the check. Its results come back only through the listener below.
        new PgyUpdateManager.Builder()
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        // 没有更新是回调此方法
                        Toast.makeText(getActivity(), getResources().getString(R.string.tip_update), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        // Shows the release notes. The neutral "yes" button downloads the APK from
                        // the bean's URL, and cancel just closes the dialog.
                        new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.update)).setMessage(appBean.getReleaseNote())
                                .setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());

                                    }
                                }).setNegativeButton(
                                getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //更新检查失败回调
                        if(e instanceof JSONException){
                            Toast.makeText(getActivity(),getResources().getString(R.string.value_error),Toast.LENGTH_SHORT).show();
                        }else if(e instanceof IllegalArgumentException){
                            Toast.makeText(getActivity(),getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                }).register();
    }

    /**
     * Casts the host to MainActivity, so this fragment must be hosted there for the language entry
     * to work.
     */
    private void changeLanguage(){
        ((MainActivity)getActivity()).changeLanguage();
    }

    private void toAbout(){
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

}
