/*
 * Lazily opens the recipe database and hands out a shared DaoMaster and DaoSession. getInstance
 * creates the single manager with double-checked locking on the volatile instance field. The
 * master and session are static, created on first request, and the session is built from the
 * master.
 */
package com.cyveren.recipehd.db;

import android.content.Context;

import com.cyveren.recipehd.bean.dao.DaoMaster;
import com.cyveren.recipehd.bean.dao.DaoSession;

public class DaoManager {

    private static volatile DaoManager instance = null;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private Context context;

    private DaoManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance whatever
     * context they pass.
     */
    public static DaoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(context);
                }
            }
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // The first call opens a writable database named recipe through DatabaseHelper. Later
            // calls reuse the stored master.
            DatabaseHelper helper = new DatabaseHelper(context, "recipe", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // Created once and then shared by every caller, such as HomeListCache.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
