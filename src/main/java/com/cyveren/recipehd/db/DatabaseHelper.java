/*
 * Open helper for the DaoMaster database. Its onUpgrade override is empty, so a schema version
 * change runs no migration code here.
 */
package com.cyveren.recipehd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyveren.recipehd.bean.dao.DaoMaster;

public class DatabaseHelper extends DaoMaster.OpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
