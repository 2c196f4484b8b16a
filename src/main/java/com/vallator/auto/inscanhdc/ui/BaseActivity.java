/*
 * Screens built on it get resources in the saved language, a toolbar with a back arrow, one
 * reusable progress dialog and a location-permission request. The dialog is created on the first
 * show and kept for the screen's life. Hiding it does nothing when it was never shown or is
 * already hidden.
 */
package com.vallator.auto.inscanhdc.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.manager.LocaleManager;

/**
 * 界面基类：工具栏、加载对话框、权限申请，并应用保存的语言
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code sent with the location-permission request.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * One dialog per screen. Showing it again only replaces the text.
     */
    private ProgressDialog mLoadDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Done in attachBaseContext so every resource the screen reads, the layout included, is in
        // the saved language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * The layout must hold a Toolbar with id myToolBar. The back arrow closes the screen.
     */
    public void initToolbar() {
        Toolbar myToolBar = findViewById(R.id.myToolBar);
        setSupportActionBar(myToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showLoadDialog(String msg) {
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            // Touching outside does not dismiss it; the back key still can, as cancelable is left
            // at its default.
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.setMessage(msg);
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 申请蓝牙扫描需要的定位权限
     */
    public void requestPermission() {
        // No request is made when the permission is already granted, so calling this on every
        // screen start prompts only when needed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
        }
    }
}
