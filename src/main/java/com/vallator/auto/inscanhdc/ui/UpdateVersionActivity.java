/*
 * Shows the update-version layout and, on creation, registers the SDK's update manager using the
 * builder's default settings.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pgyersdk.update.PgyUpdateManager;
import com.vallator.auto.inscanhdc.R;

public class UpdateVersionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);

        new PgyUpdateManager.Builder().register();
    }
}
