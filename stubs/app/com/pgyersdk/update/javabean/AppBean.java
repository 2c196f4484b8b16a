/*
 * Stand-in: a small working replacement of the update-service SDK (com.pgyersdk.update), which no
 * package registry serves. Only what the app calls is here.
 */
package com.pgyersdk.update.javabean;

/** The newest build, as read from the update record. */
public class AppBean {
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String releaseNote, String downloadURL) {
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
