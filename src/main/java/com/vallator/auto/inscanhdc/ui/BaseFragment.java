/*
 * Lets fragments show and hide the host's loading dialog. The host activity must be a
 * BaseActivity, or the cast throws ClassCastException.
 */
package com.vallator.auto.inscanhdc.ui;

import androidx.fragment.app.Fragment;

import com.vallator.auto.inscanhdc.R;

public class BaseFragment extends Fragment {

    public void showLoadDialog() {
        ((BaseActivity) getActivity()).showLoadDialog(getResources().getString(R.string.sending));
    }

    public void hideLoadDialog() {
        ((BaseActivity) getActivity()).hideLoadDialog();
    }
}
