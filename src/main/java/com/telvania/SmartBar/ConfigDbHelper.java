/*
 * Opens the pmmlstat.db SQLite database at version 2 and defines its single appconfig table. Each
 * row holds a name, display name, flags, config text, weight and mode. Any upgrade drops the table
 * and creates it empty, so stored rows do not survive a version bump.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ConfigDbHelper extends SQLiteOpenHelper {
    
    private static final int DATABASE_VERSION = 2;
    private static final String CONFIG_DB_NAME = "pmmlstat.db"; 

    ConfigDbHelper(Context context) {
        super(context, CONFIG_DB_NAME, null, DATABASE_VERSION);
        
    } 




    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE appconfig"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, DISPLAY_NAME TEXT, FLAGS TEXT, CONFIG TEXT, WEIGHT INTEGER, MODE TEXT"
                + ");");
    }

    void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE appconfig;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            dropTable(db);
            createTable(db);
        }
    }


}
