package com.cyveren.recipehd.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /** The version of the schema this code is based on. */
    public static final int SCHEMA_VERSION = 1;

    /**
   * Opens a session through a {@link DevOpenHelper}. The session
   * provides you with access to the DAOs.
     * 
   * @param context
   *            The Android context.
   * @param name
   *            The name of your database file.
   * @return A DaoSession.
   */
  public static DaoSession newDevSession(Context context, String name) {
    // Getting the writable database here creates the schema on first use. An older schema version
    // is upgraded through DevOpenHelper, which drops every stored row.
    Database db = new DevOpenHelper(context, name).getWritableDb();
    DaoMaster daoMaster = new DaoMaster(db);
    return daoMaster.newSession();
  }

  /** Creates underlying database table using DAOs. */
  public static void createAllTables(Database db, boolean ifNotExists) {
    // HOME_LIST_BEAN is the only table. A new DAO's table must be added here and in dropAllTables,
    // or fresh installs and dev upgrades will miss it.
    HomeListBeanDao.createTable(db, ifNotExists);
  }

  /** Drops underlying database table using DAOs. */
  public static void dropAllTables(Database db, boolean ifExists) {
    HomeListBeanDao.dropTable(db, ifExists);
  }

  /**
   * SCHEMA_VERSION is passed to the helper, so raising that constant is what triggers onUpgrade on
   * existing databases.
   */
  public static abstract class OpenHelper extends DatabaseOpenHelper {

    public OpenHelper(Context context, String name, CursorFactory factory) {
      super(context, name, factory, SCHEMA_VERSION);
    }

    public OpenHelper(Context context, String name) {
      super(context, name, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
      Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
      // ifNotExists is false because onCreate runs only on a database without this schema.
      createAllTables(db, false);
    }
  }

  /** WARNING: Drops all table on Upgrade! Use only during development. */
  public static class DevOpenHelper extends OpenHelper {
    public DevOpenHelper(Context context, String name) {
      super(context, name);
    }

    public DevOpenHelper(Context context, String name, CursorFactory factory) {
      super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
      Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
      // Tables are dropped before onCreate because its CREATE TABLE has no IF NOT EXISTS and would
      // fail on a table still present.
      dropAllTables(db, true);
      onCreate(db);
    }
  }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here, because DaoSession looks up its config by class in
        // daoConfigMap.
        registerDaoClass(HomeListBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
