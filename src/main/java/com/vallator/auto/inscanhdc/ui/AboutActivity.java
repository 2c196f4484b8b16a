/*
 * Screen showing the app name and the build's version name, under a toolbar whose back arrow
 * closes it.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.vallator.auto.inscanhdc.BuildConfig;
import com.vallator.auto.inscanhdc.R;

/**
 * 关于界面，显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    private TextView mTvAboutName;
    private TextView mTvAboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must come after setContentView, since it looks up myToolBar in the layout.
        initToolbar();
        setTitle(getString(R.string.about));
        initView();
    }

    private void initView() {
        mTvAboutName = findViewById(R.id.tvAboutName);
        mTvAboutVersion = findViewById(R.id.tvAboutVersion);
        mTvAboutName.setText(getString(R.string.app_name));
        // Label and version are joined directly, so any separator has to be part of the label
        // text.
        mTvAboutVersion.setText(getString(R.string.txt_version) + BuildConfig.VERSION_NAME);
    }
}
