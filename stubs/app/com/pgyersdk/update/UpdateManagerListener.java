/*
 * Stand-in: a small working replacement of the update-service SDK (com.pgyersdk.update), which no
 * package registry serves. Only what the app calls is here.
 */
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

/** Receives the result of one update check, on the main thread: exactly one of these is called. */
public interface UpdateManagerListener {
    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
