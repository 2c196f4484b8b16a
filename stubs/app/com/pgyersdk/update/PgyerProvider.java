/*
 * Stand-in: a small working replacement of the update-service SDK (com.pgyersdk.update), which no
 * package registry serves. Only what the app calls is here.
 */
package com.pgyersdk.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the app's manifest, so the system creates it when the app starts: it keeps the
 * application context for PgyUpdateManager, with no call in the app's own code. It serves no data.
 */
public class PgyerProvider extends ContentProvider {
    static volatile Context appContext;

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
