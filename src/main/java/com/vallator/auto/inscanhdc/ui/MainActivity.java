/*
 * Hosts four tab fragments switched by bottom navigation and manages one Bluetooth device link
 * through the RequestManager singleton. On create it reads the last device name and address from
 * the "info" preferences and posts message 1, which connects and arms a 60-second timeout. Every
 * state change goes through setConnectState, which stores the state in RequestManager and
 * refreshes the toolbar Bluetooth icon. BluetoothStateEvents from EventBus drive later state
 * changes, and service discovery saves the device for the next start. The toolbar menu opens a
 * scan screen that supplies a new device, and a language change restarts the process.
 */
package com.vallator.auto.inscanhdc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.vallator.auto.bluetooth.DeviceScanActivity;
import com.vallator.auto.communication.event.BluetoothStateEvent;
import com.vallator.auto.converttool.ConvertUtil;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.manager.LocaleManager;
import com.vallator.auto.inscanhdc.manager.RequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {

    /**
     * Request code used when opening the device scan screen.
     */
    private static final int SCAN_BLUETOOTH_REQUEST = 1000;

    /**
     * Stays null until onCreateOptionsMenu runs; changeMenuIcon does nothing until then.
     */
    private MenuItem mBlueItem;
    private Context mContext;

    /**
     * Indexes 0 to 3 follow the bottom navigation order. mCurrentPos is -1 until the first tab is
     * shown.
     */
    private Fragment[] mFragments = new Fragment[4];
    private int mCurrentPos = -1;

    /**
     * The device to connect to. An empty address means none is known, so openDevice shows a tip
     * instead of connecting.
     */
    private String mBluetoothName = "";
    private String mBluetoothAddr = "";

    private boolean mUsrDisConnect = false;  //用户是否主动断开连接

    /**
     * Message 1 connects and arms the timeout; message 2 is that timeout.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    openDevice();
                    // After 60000 ms (60 s) showConnectFail runs no matter what. If the link is
                    // CONNECTED by then, it only hides the loading dialog.
                    mHandler.sendEmptyMessageDelayed(2, 60000);
                    break;
                case 2:
                    showConnectFail();
                    break;
            }
            return false;
        }
    });

    /**
     * The failure toast and the reset to DISCONNECT only happen when not connected, but the
     * loading dialog is always hidden.
     */
    private void showConnectFail(){
        if (RequestManager.getInstance().getBlueState() != RequestManager.CONNECTED) {
            showToast(getResources().getString(R.string.bluetooth_connect_fail));
            setConnectState(RequestManager.DISCONNECT);
        }
        hideLoadDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        ConvertUtil.setContext(this);

        // Lets onBluetoothState receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initToolbar();
        // mFragments must be filled before changeFragment(0) reads it.
        initFragment();
        changeFragment(0);
        initNavigation();

        //获取蓝牙设备信息
        getPreferences();
        mHandler.sendEmptyMessage(1);

        requestPermission();
    }

    @Override
    public void initToolbar() {
        Toolbar myToolBar = findViewById(R.id.myToolBar);
        setSupportActionBar(myToolBar);
        // The toolbar navigation icon opens CommTestActivity.
        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CommTestActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // Item 0 of toolbar_menu is taken as the Bluetooth item whose icon reflects the state.
        mBlueItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.item_bluetooth){//搜索蓝牙设备

            // The current link is closed before the scan screen opens.
            RequestManager.getInstance().closeDevice();
            Intent intent = new Intent(this, DeviceScanActivity.class);
            startActivityForResult(intent,SCAN_BLUETOOTH_REQUEST);
            return true;

        }else{

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned device replaces the current one and is connected at once. It is saved only
        // after services are discovered.
        if(resultCode == RESULT_OK){

            mBluetoothName = data.getStringExtra("devName");
            mBluetoothAddr = data.getStringExtra("devAddr");
            openDevice();

        }
    }

    private void openDevice(){

        if(mBluetoothAddr != null && mBluetoothAddr.length() > 0){

            showLoadDialog(getResources().getString(R.string.connecting));
            setConnectState(RequestManager.CONNECTING);
            // A false return fails at once. Otherwise the state stays CONNECTING until a
            // BluetoothStateEvent changes it, or, for the start-up attempt, the timeout fires.
            boolean isConnected = RequestManager.getInstance().openDevice(mBluetoothName, mBluetoothAddr);  //连接蓝牙设备
            if (!isConnected) {
                showConnectFail();
            }

        }else{

            showToast(getResources().getString(R.string.tip_no_bluetooth));
        }
    }

    private void initNavigation(){
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Maps each bottom item to its fragment index. Unknown ids return false, so the item
            // is not selected.
            switch (item.getItemId()) {
                case R.id.bottom_configure:
                    changeFragment(0);
                    return true;
                case R.id.bottom_monitor:
                    changeFragment(1);
                    return true;
                case R.id.bottom_tools:
                    changeFragment(2);
                    return true;
                case R.id.bottom_help:
                    changeFragment(3);
                    return true;
            }
            return false;
        }
    };

    //初始化Fragment
    private void initFragment(){

        mFragments[0] = ConfigureFragment.newInstance();
        mFragments[1] = MonitorFragment.newInstance();
        // The tools tab comes from ConvertUtil, whose context was set in onCreate.
        mFragments[2] = ConvertUtil.getToolsFragment();
        mFragments[3] = HelpFragment.newInstance();
    }

    //切換fragment
    private void changeFragment(int pos){

        // Reselecting the visible tab does nothing.
        if(mCurrentPos == pos){

            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Fragments are tagged with their simple class name. A tagged one already added is shown;
        // otherwise it is added. For example, the first switch from 0 to 1 adds "MonitorFragment"
        // and hides the fragment tagged for index 0.
        Fragment fragment = fm.findFragmentByTag(mFragments[pos].getClass().getSimpleName());

        if(fragment != null){

            ft.show(fragment);

        }else{

            ft.add(R.id.fg_container,mFragments[pos],mFragments[pos].getClass().getSimpleName());
        }

        // Nothing is hidden on the first call, while mCurrentPos is -1.
        if(mCurrentPos != -1) {
            ft.hide(fm.findFragmentByTag(mFragments[mCurrentPos].getClass().getSimpleName()));
        }

        mCurrentPos = pos;

        ft.commit();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Teardown stops events, removes the dialog and closes the device link.
        EventBus.getDefault().unregister(this);
        hideLoadDialog();
        RequestManager.getInstance().closeDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothState(BluetoothStateEvent bluetoothStateEvent){

        String msg = bluetoothStateEvent.getMsg();
        // GATT "connected" still counts as connecting. Only SERVICES_DISCOVERED moves the state to
        // connected. Every other action is treated as a disconnect.
        if (bluetoothStateEvent.getAction().equals("com.vallator.bluetooth.le.ACTION_GATT_CONNECTED")
                || bluetoothStateEvent.getAction().equals("com.vallator.bluetooth.le.ACTION_GATT_CONNECTING")
        ) {
            showLoadDialog(msg);
            setConnectState(RequestManager.CONNECTING);
        }else if(bluetoothStateEvent.getAction().equals("com.vallator.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")){

            hideLoadDialog();
            setConnectState(RequestManager.CONNECTED);

            showToast(msg);
            savePreferences();

        }else{

            hideLoadDialog();
            showToast(msg);
            setConnectState(RequestManager.DISCONNECT);
        }
    }

    /**
     * Blue state values are DISCONNECT (failed or disconnected), CONNECTING and CONNECTED. The
     * menu icon is refreshed on every change.
     */
    private void setConnectState(int value){

        RequestManager.getInstance().setBlueState(value);
        changeMenuIcon();
    }

    private void changeMenuIcon() {

        if(mBlueItem == null){

            return;
        }

        // Only CONNECTED gets the linked icon; CONNECTING and DISCONNECT both show the unlinked
        // one.
        if(RequestManager.getInstance().getBlueState() == RequestManager.CONNECTED){

            mBlueItem.setIcon(R.drawable.ic_appbar_bluetooth);

        }else{

            mBlueItem.setIcon(R.drawable.ic_appbar_unbluetooth);
        }
    }

    private void savePreferences(){

        // Uses the same "info" file that getPreferences reads; commit writes it at once.
        SharedPreferences.Editor editor = getSharedPreferences("info", Context.MODE_PRIVATE).edit();
        editor.putString("devAddr", mBluetoothAddr);
        editor.putString("devName", mBluetoothName);
        editor.commit();
    }

    private void getPreferences(){

        SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        // Defaults to "" when nothing was saved, which leads openDevice to the no-device tip.
        mBluetoothAddr = sharedPreferences.getString("devAddr", "");
        mBluetoothName = sharedPreferences.getString("devName", "");
    }

    private void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public void changeLanguage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The buttons get null listeners here and real ones after show(), because getButton
        // returns the buttons only once the dialog is shown.
        builder.setTitle(getResources().getString(R.string.select_language)).setMessage(getResources().getString(R.string.tip_select_language)).setPositiveButton(getResources().getString(R.string.chinese), null).setNegativeButton(getResources().getString(R.string.english), null).setNeutralButton(getResources().getString(R.string.auto_language), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {//点击中文
            @Override
            public void onClick(View v) {
                LocaleManager.setNewLocale(getApplicationContext(), "zh");
                dialog.dismiss();
                restartApplication();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {//点击英文
            @Override
            public void onClick(View v) {
                LocaleManager.setNewLocale(getApplicationContext(), "en");
                dialog.dismiss();
                restartApplication();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {//点击跟随系统语言
            @Override
            public void onClick(View v) {
                // An empty language means follow the system, as HelpFragment's manual check reads
                // it.
                LocaleManager.setNewLocale(getApplicationContext(), "");
                dialog.dismiss();
                restartApplication();
            }
        });
    }

    /**
     * Opens MainActivity in a fresh cleared task, then ends the process so everything reloads
     * under the new locale.
     */
    private void restartApplication(){

        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
