/*
 * Lets the user pick a Bluetooth LE device from a scan and returns its name and address to the
 * calling activity as the result. Each resume asks for location and Bluetooth to be on, then
 * starts a scan through BluetoothService. Each scan hit arrives on mLeScanCallback and is added to
 * mLeDevices on the UI thread, and the adapter draws rows from that same list. A scan ends after
 * SCAN_PERIOD, on the menu's stop item, on pause, or when a row is tapped, which sets RESULT_OK
 * and finishes. The menu follows mScanning and is rebuilt through invalidateOptionsMenu after each
 * change.
 */
package com.vallator.auto.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DeviceScanActivity extends BaseActivity {

    private BluetoothService mBluetoothService;
    /**
     * Shared by reference with the adapter, so what is added or cleared here is what the list
     * shows once notifyDataSetChanged is called; it is only changed on the UI thread.
     */
    private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();

    /**
     * True between startLeScan and stopLeScan; scanLeDevice checks it so each start and stop
     * reaches BluetoothService once, and the menu uses it to choose which items to show.
     */
    private boolean mScanning;
    private Handler mHandler;

    /**
     * Request codes let onActivityResult tell the Bluetooth prompt and the location settings
     * screen apart.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 2;
    // 10秒后停止查找搜索.
    private static final long SCAN_PERIOD = 10000;

    private RecyclerView mRVDeviceList;
    //RecyclerView Adapter
    private LeDeviceListAdapter mLeDeviceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        // Created on the main thread, so the delayed stop posted in scanLeDevice runs on the UI
        // thread, where mScanning and the menu are also touched.
        mHandler = new Handler();
        initRvView();

        // 确定设备上是否支持BLE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        //检测定位权限
        requestLocation();
        //初始化蓝牙
        mBluetoothService = BluetoothService.getInstance(this);
    }

    /**
     * 请求定位权限
     */
    private void requestLocation() {
        // Coarse location is requested because Android's BLE scanning needs it to deliver results;
        // the two strings are the title and text passed to initPermission.
        initPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, getString(R.string.hint_title), getString(R.string.hint_info));
    }

    /**
     * 初始化列表
     */
    private void initRvView() {
        mRVDeviceList = findViewById(R.id.rvDeviceList);
        mRVDeviceList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mLeDeviceListAdapter = new LeDeviceListAdapter(this, mLeDevices);
        mRVDeviceList.setAdapter(mLeDeviceListAdapter);
        mLeDeviceListAdapter.setOnItemClickListener(new LeDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the tag set in the adapter's onBindViewHolder, an index
                // into this same list.
                final BluetoothDevice device = mLeDevices.get(position);
                if (device == null) {
                    return;
                }
                // The scan is stopped before finishing so no further callback adds devices after
                // the result is chosen.
                scanLeDevice(false);
                Intent intent = new Intent();
                // The caller reads the chosen device from the extras devName and devAddr; the name
                // was not null when addDevice accepted the device.
                intent.putExtra("devName", device.getName());
                intent.putExtra("devAddr", device.getAddress());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 添加一个设备到list
     *
     * @param device
     * @return
     */
    public boolean addDevice(BluetoothDevice device) {
        // Rejects a device already in the list (BluetoothDevice equality is by address) and any
        // with no name, returning false so the callback skips the redraw; e.g. repeated
        // advertisements from one device still give one row.
        if (!mLeDevices.contains(device) && device.getName() != null) {
            mLeDevices.add(device);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 清空list
     */
    public void clear() {
        mLeDevices.clear();
        // Redraws at once so the view holds no positions past the end of the now empty list.
        mLeDeviceListAdapter.notifyDataSetChanged();
    }

    private MenuItem mScanItem;
    private MenuItem mStopItem;
    private MenuItem mRefreshItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_menu, menu);
        mScanItem = menu.findItem(R.id.menu_scan);
        mStopItem = menu.findItem(R.id.menu_stop);
        mRefreshItem = menu.findItem(R.id.menu_refresh);

        // While scanning, the stop item shows and the refresh item gets a progress layout;
        // otherwise the scan item shows and the progress view is removed.
        if (!mScanning) {
            mStopItem.setVisible(false);
            mScanItem.setVisible(true);
            mRefreshItem.setActionView(null);
        } else {
            mStopItem.setVisible(true);
            mScanItem.setVisible(false);
            mRefreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by the references saved in onCreateOptionsMenu; a new scan empties the
        // list first so it starts from zero rows.
        if (item == mScanItem) {
            clear();
            scanLeDevice(true);
        } else if (item == mStopItem) {
            scanLeDevice(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //是否打开了定位
        if (!isLocationEnable()) {
            Intent enableBtIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_LOCATION);
        }
        //是否打开了蓝牙
        if (!mBluetoothService.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        scanLeDevice(true);
    }

    private boolean isLocationEnable() {
        boolean locationEnable = true;
        // Only checked above API 24; on older versions, or when no LocationManager is returned,
        // location counts as enabled. Either the GPS or the network provider being on is enough.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            LocationManager locationManager = getSystemService(LocationManager.class);
            if (locationManager != null
                    && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationEnable = false;
            }

        }
        return locationEnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declining Bluetooth closes the screen; for location, the providers are checked again
        // instead of reading resultCode.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            if (!isLocationEnable()) {
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and clearing here pairs with the fresh scan in onResume, so the list is rebuilt
        // on each return to the screen.
        scanLeDevice(false);
        clear();
    }


    /**
     * 开始或停止扫描
     *
     * @param enable
     */
    private void scanLeDevice(final boolean enable) {
        // Each call with true queues its own stop after SCAN_PERIOD (10 s). A stop queued by an
        // earlier call is removed first, so it cannot end the new scan early or run after a pause.
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {
            // 在预定义的扫描周期后停止扫描
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothService.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);

            // startLeScan is called only when no scan is running; a second enable just moves the
            // stop.
            if (!mScanning) {
                mScanning = true;
                mBluetoothService.startLeScan(mLeScanCallback);
            }
        } else {
            if (mScanning) {
                mScanning = false;
                mBluetoothService.stopLeScan(mLeScanCallback);
            }
        }
        // Runs in both branches so the menu items and progress view match mScanning.
        invalidateOptionsMenu();
    }

    /**
     * Device scan callback.
     * 设备扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The add and redraw are posted to the UI thread so mLeDevices is only changed
                    // there, in step with the adapter.
                    if (addDevice(device)) {
                        mLeDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };
}
