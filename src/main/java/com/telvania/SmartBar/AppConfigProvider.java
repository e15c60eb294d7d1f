/*
 * Makes one SQLite table of app configuration available to other components and processes by URI.
 * The helper is built once in onCreate, and every call opens its database through it: queries use
 * the readable database and writes use the writable one. No call looks at the URI's path.
 * Projection, selection and arguments go straight to SQLite and act on the whole table.
 */
package com.telvania.SmartBar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves content://com.telvania.pmmlstat/appconfig from ConfigDbHelper's table. Every write
 * notifies the observers of the URI.
 */
public class AppConfigProvider extends ContentProvider {
    private static final String TABLE = "appconfig";
    private ConfigDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ConfigDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is applied, so rows are returned as stored and ordered only
        // by sortOrder.
        return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The count is the number of rows SQLite removed, and a null selection deletes every row.
        int count = dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
