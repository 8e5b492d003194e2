/*
 * Maps HomeListBean to a two-column table with no key column: each entity's two recipe lists are
 * serialized into BLOB columns on write and deserialized back on read. RecipeListConverter does
 * the conversion between ArrayList<Recipe> and byte[]. Because the key type is Void, the key
 * methods return null or false, so rows are not identified by key. createTable and dropTable are
 * static so DaoMaster can call them before any DAO exists.
 */
package com.cyveren.recipehd.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyveren.recipehd.bean.home.HomeListBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.converter.RecipeListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table HOME_LIST_BEAN.
*/
public class HomeListBeanDao extends AbstractDao<HomeListBean, Void> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "HOME_LIST_BEAN";

    /**
     * Properties of entity HomeListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor column offsets used in readEntity; the bind indexes in
         * bindValues are one higher because SQLite statement binding is 1-based.
         */
        public final static Property List = new Property(0, byte[].class, "list", false, "LIST");
        public final static Property Recommends = new Property(1, byte[].class, "recommends", false, "RECOMMENDS");
    };

    /**
     * One converter per column; both turn an ArrayList<Recipe> into a byte[] and back.
     */
    private final RecipeListConverter listConverter = new RecipeListConverter();
    private final RecipeListConverter recommendsConverter = new RecipeListConverter();

    public HomeListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HomeListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "HOME_LIST_BEAN"
        // (...), so running it on an existing table does not fail; DaoMaster's onCreate passes
        // false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_LIST_BEAN\" (" +
                "\"LIST\" BLOB," + // 0: list
                "\"RECOMMENDS\" BLOB);"); // 1: recommends
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeListBean entity) {
        // Clearing first matters because a null list skips its bind; the column then goes in as
        // NULL instead of keeping a blob left over from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        ArrayList<Recipe> list = entity.getList();
        if (list != null) {
            // Index 1 is the LIST column and index 2 the RECOMMENDS column, following the table's
            // column order.
            stmt.bindBlob(1, listConverter.serialize(list));
        }
 
        ArrayList<Recipe> recommends = entity.getRecommends();
        if (recommends != null) {
            stmt.bindBlob(2, recommendsConverter.serialize(recommends));
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeListBean entity) {
        // Same binding as the SQLiteStatement overload, through greenDAO's Database abstraction;
        // the two overloads must stay in step.
        stmt.clearBindings();
 
        ArrayList<Recipe> list = entity.getList();
        if (list != null) {
            stmt.bindBlob(1, listConverter.serialize(list));
        }
 
        ArrayList<Recipe> recommends = entity.getRecommends();
        if (recommends != null) {
            stmt.bindBlob(2, recommendsConverter.serialize(recommends));
        }
    }

    @Override
    protected final Void updateKeyAfterInsert(HomeListBean entity, long rowId) {
        // The rowId is ignored because the entity has no key property to receive it.
        return null;
    }
    
    @Override
    public Void getKey(HomeListBean entity) {
        return null;
    }

    @Override    
    public boolean hasKey(HomeListBean entity) {
        // Returning false tells greenDAO that no entity carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public HomeListBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so column 0 is LIST and
        // column 1 is RECOMMENDS. A NULL column yields a null field, not an empty list, because
        // the constructor overwrites the lists set by the instance initializer.
        HomeListBean entity = new HomeListBean( //
            cursor.isNull(offset + 0) ? null : listConverter.deserialize(cursor.getBlob(offset + 0)), // list
            cursor.isNull(offset + 1) ? null : recommendsConverter.deserialize(cursor.getBlob(offset + 1)) // recommends
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeListBean entity, int offset) {
        // Refreshes an existing entity in place with the same NULL-to-null mapping as the
        // constructor path.
        entity.setList(cursor.isNull(offset + 0) ? null : listConverter.deserialize(cursor.getBlob(offset + 0)));
        entity.setRecommends(cursor.isNull(offset + 1) ? null : recommendsConverter.deserialize(cursor.getBlob(offset + 1)));
     }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists to read.
        return null;
    }

}
