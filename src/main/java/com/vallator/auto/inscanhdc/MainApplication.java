package com.vallator.auto.inscanhdc;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.vallator.auto.communication.CommManager;
import com.vallator.auto.inscanhdc.manager.LocaleManager;

/**
 * 应用入口，保存全局Context并应用保存的语言设置
 */
public class MainApplication extends Application {

    private static Context sMainContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getMainContext() {
        return sMainContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language is applied before any resource is read.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sMainContext = this;
        // The communication library reads its texts through this context.
        CommManager.getInstance().initContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system change resets the default locale, so the saved one is applied again.
        LocaleManager.setLocale(this);
    }
}
