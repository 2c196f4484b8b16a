/*
 * Looks up a string resource through CommManager's context, returning an empty string when that
 * context is null.
 */
package com.vallator.auto.communication.util;

import android.content.Context;

import com.vallator.auto.communication.CommManager;

public class ResUtil {
    public static String getString(int id){
        Context context = CommManager.getInstance().getContext();
        if(context != null){
            return context.getString(id);
        }
        return "";
    }
}
