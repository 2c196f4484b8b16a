/*
 * Activity base that builds its context with the JVM default locale and asks at runtime for the
 * permissions a subclass names. initPermission stores the dialog title and text, then requests
 * only the permissions not yet granted. When the result arrives, onRequestPermissionsResult shows
 * that title and text once if any permission was refused.
 */
package com.vallator.auto.bluetooth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 蓝牙界面基类，负责运行时权限申请
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code that marks this class's permission requests, so the result callback handles
     * only those.
     */
    private static final int PERMISSION_REQUEST = 1000;

    /**
     * Kept between the request and its result, because the result callback receives only the code,
     * the permissions and the grants.
     */
    private String mPermissionTitle;
    private String mPermissionInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Follows the language the application has set as the default locale.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // Only a copy of the configuration is changed, so newBase keeps its own resources as they
        // were.
        config.setLocale(Locale.getDefault());
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    /**
     * 申请未授予的权限，被拒绝时弹出提示
     *
     * @param permissions 需要的权限
     * @param title       拒绝时提示的标题
     * @param info        拒绝时提示的内容
     */
    public void initPermission(String[] permissions, String title, String info) {
        mPermissionTitle = title;
        mPermissionInfo = info;
        // Permissions already granted are left out, so when every one is granted no request is
        // made and no dialog can follow.
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedList.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // The break stops after the first refused permission, so there is at most one dialog
            // per result however many were refused. An empty grantResults, as with an interrupted
            // request, shows none.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this)
                            .setTitle(mPermissionTitle)
                            .setMessage(mPermissionInfo)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    break;
                }
            }
        }
    }
}
