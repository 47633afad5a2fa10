/*
 * Stores NewsBean2 objects in the two-column NEWS_BEAN2 table: an _id key that SQLite can fill in
 * and a required integer column_id. greenDAO's AbstractDao drives it. On save it binds an entity's
 * fields through bindValues, and on load it builds objects from cursor rows through readEntity.
 * Column order must therefore agree across Properties, createTable, bindValues and both readEntity
 * methods.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.NewsBean2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_BEAN2". Only the two fields of NewsBean2's entity constructor are stored.
*/
public class NewsBean2Dao extends AbstractDao<NewsBean2, Long> {

    public static final String TABLENAME = "NEWS_BEAN2";

    /**
     * Properties of entity NewsBean2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Column_id = new Property(1, int.class, "column_id", false, "COLUMN_ID");
    }

    private DaoSession daoSession;


    public NewsBean2Dao(DaoConfig config) {
        super(config);
    }
    
    public NewsBean2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COLUMN_ID is NOT NULL, matching the primitive int it is bound from and read into.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_BEAN2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COLUMN_ID\" INTEGER NOT NULL );"); // 1: column_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_BEAN2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsBean2 entity) {
        // Clearing resets both parameters to NULL, so an entity with a null id is inserted with
        // NULL and SQLite assigns the next row id.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.column_id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsBean2 entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.column_id);
    }

    @Override
    protected final void attachEntity(NewsBean2 entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        // Both fields stay null when this DAO was made without a session.
        entity.myDao = daoSession != null ? daoSession.getNewsBean2Dao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsBean2 readEntity(Cursor cursor, int offset) {
        // Only id is checked for NULL; column_id is read directly because its column can't hold
        // NULL.
        NewsBean2 entity = new NewsBean2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // column_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsBean2 entity, int offset) {
        // Refreshes an existing object in place, overwriting both fields from the row.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.column_id = cursor.getInt(offset + 1);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsBean2 entity, long rowId) {
        // Writes the new row's id back so that later updates and deletes through this object find
        // the same row. For example, when the largest id so far is 4, an insert with id null gives
        // the object id 5.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsBean2 entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsBean2 entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
