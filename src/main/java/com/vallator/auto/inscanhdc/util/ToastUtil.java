/*
 * Shows short or long toast messages through the application context. One shared Toast is reused,
 * so a new message replaces the text of the one before it.
 */
package com.vallator.auto.inscanhdc.util;

import android.widget.Toast;

import com.vallator.auto.inscanhdc.MainApplication;

public class ToastUtil {
    /**
     * Created on the first non-empty call and reused after that; it keeps the duration from that
     * first call, because later calls only change its text.
     */
    private static Toast toast = null;

    public static void showShortToast(String text) {
        // With no application context, nothing is shown.
        if (MainApplication.getMainContext() == null) {
            return;
        }
        // Empty text shows nothing; text must not be null, since length() is called on it.
        if (text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(MainApplication.getMainContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    public static void showLongToast(String text) {
        if (MainApplication.getMainContext() == null) {
            return;
        }
        if (text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(MainApplication.getMainContext(), text, Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }
}
