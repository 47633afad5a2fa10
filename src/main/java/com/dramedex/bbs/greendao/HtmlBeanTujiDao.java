/*
 * Stores HtmlBeanTuji entities in HTML_BEAN_TUJI through greenDAO, with a nullable Long key in the
 * _id column and rid and publish_time_stamp as primitive, NOT NULL integer columns. Because the
 * two primitives can't be null, they are bound and read without null checks. The key follows the
 * usual nullable path and is filled from the row id after insert. Loaded entities are attached to
 * the session and to this DAO.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.HtmlBeanTuji;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HTML_BEAN_TUJI".
*/
public class HtmlBeanTujiDao extends AbstractDao<HtmlBeanTuji, Long> {

    public static final String TABLENAME = "HTML_BEAN_TUJI";

    /**
     * Properties of entity HtmlBeanTuji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * rid is an int in Java but stored as INTEGER, so it is bound with bindLong and read back
         * with getInt.
         */
        public final static Property Rid = new Property(1, int.class, "rid", false, "RID");
        public final static Property Publish_time_stamp = new Property(2, long.class, "publish_time_stamp", false, "PUBLISH_TIME_STAMP");
    }

    private DaoSession daoSession;


    public HtmlBeanTujiDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlBeanTujiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL matches the primitive fields: they always hold a value, 0 when never set, so
        // inserts cannot break the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_BEAN_TUJI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"PUBLISH_TIME_STAMP\" INTEGER NOT NULL );"); // 2: publish_time_stamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_BEAN_TUJI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlBeanTuji entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally, unlike the key: a primitive has no null state, so an unset rid is
        // written as 0.
        stmt.bindLong(2, entity.rid);
        stmt.bindLong(3, entity.publish_time_stamp);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlBeanTuji entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.rid);
        stmt.bindLong(3, entity.publish_time_stamp);
    }

    @Override
    protected final void attachEntity(HtmlBeanTuji entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.getHtmlBeanTujiDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlBeanTuji readEntity(Cursor cursor, int offset) {
        // Only the key column gets an isNull check; rid and publish_time_stamp are read directly,
        // since NOT NULL keeps those columns filled and the fields are primitive.
        HtmlBeanTuji entity = new HtmlBeanTuji( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // rid
            cursor.getLong(offset + 2) // publish_time_stamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlBeanTuji entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // getInt narrows the stored INTEGER to the int field, while publish_time_stamp uses
        // getLong to keep all 64 bits.
        entity.rid = cursor.getInt(offset + 1);
        entity.publish_time_stamp = cursor.getLong(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HtmlBeanTuji entity, long rowId) {
        // Receives SQLite's row id, which for the INTEGER PRIMARY KEY _id column is the key value.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlBeanTuji entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HtmlBeanTuji entity) {
        // Dereferences the entity without a null check, so callers must pass a non-null entity.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
