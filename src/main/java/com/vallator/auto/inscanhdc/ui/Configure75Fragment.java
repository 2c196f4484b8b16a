package com.vallator.auto.inscanhdc.ui;

import com.vallator.auto.inscanhdc.manager.DataManager;

/**
 * Settings page for model 75. It is the model 55 page with the resistance row's sub-types taken
 * from spinnerInfoR75. The views are bound through Configure55Fragment_ViewBinding.
 */
public class Configure75Fragment extends Configure55Fragment {

    public static Configure75Fragment newInstance() {
        return new Configure75Fragment();
    }

    @Override
    public void initSignalList() {
        DataManager.getInstance().initSignalList2();
    }
}
