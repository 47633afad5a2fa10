/*
 * Stores Pic_IMG objects, each holding four strings (host, dir, filepath and filename), in the
 * PIC__IMG table keyed by ID_NOJSON. greenDAO's AbstractDao calls bindValues to write an object's
 * fields and readEntity to rebuild one from a cursor row, and both use the column order of
 * createTable. Unlike the other DAOs here, it keeps no session and does not override attachEntity,
 * so loaded objects are not given one. All four text columns may be NULL, and a null key lets
 * SQLite choose the key on insert.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.Pic_IMG;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PIC__IMG".
*/
public class Pic_IMGDao extends AbstractDao<Pic_IMG, Long> {

    public static final String TABLENAME = "PIC__IMG";

    /**
     * Properties of entity Pic_IMG.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key here is ID_NOJSON rather than _id; as an INTEGER PRIMARY KEY it is still the
         * SQLite row id.
         */
        public final static Property Id_nojson = new Property(0, Long.class, "id_nojson", true, "ID_NOJSON");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Dir = new Property(2, String.class, "dir", false, "DIR");
        public final static Property Filepath = new Property(3, String.class, "filepath", false, "FILEPATH");
        public final static Property Filename = new Property(4, String.class, "filename", false, "FILENAME");
    }


    public Pic_IMGDao(DaoConfig config) {
        super(config);
    }
    
    public Pic_IMGDao(DaoConfig config, DaoSession daoSession) {
        // The session goes to the base class only; no field keeps it, since attachEntity is not
        // overridden.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but the key is plain TEXT with no NOT NULL, since all of them come from
        // Strings that may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC__IMG\" (" + //
                "\"ID_NOJSON\" INTEGER PRIMARY KEY ," + // 0: id_nojson
                "\"HOST\" TEXT," + // 1: host
                "\"DIR\" TEXT," + // 2: dir
                "\"FILEPATH\" TEXT," + // 3: filepath
                "\"FILENAME\" TEXT);"); // 4: filename
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC__IMG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pic_IMG entity) {
        // Clearing resets all five parameters to NULL, so each null field skipped below is stored
        // as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id_nojson = entity.id_nojson;
        if (id_nojson != null) {
            stmt.bindLong(1, id_nojson);
        }
 
        String host = entity.host;
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String dir = entity.dir;
        if (dir != null) {
            stmt.bindString(3, dir);
        }
 
        String filepath = entity.filepath;
        if (filepath != null) {
            stmt.bindString(4, filepath);
        }
 
        String filename = entity.filename;
        if (filename != null) {
            stmt.bindString(5, filename);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Pic_IMG entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id_nojson = entity.id_nojson;
        if (id_nojson != null) {
            stmt.bindLong(1, id_nojson);
        }
 
        String host = entity.host;
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String dir = entity.dir;
        if (dir != null) {
            stmt.bindString(3, dir);
        }
 
        String filepath = entity.filepath;
        if (filepath != null) {
            stmt.bindString(4, filepath);
        }
 
        String filename = entity.filename;
        if (filename != null) {
            stmt.bindString(5, filename);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's columns, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Pic_IMG readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull, so a NULL in the table becomes null in the object.
        // With offset 2, host is read from cursor column 3.
        Pic_IMG entity = new Pic_IMG( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_nojson
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dir
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filepath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // filename
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pic_IMG entity, int offset) {
        // Same mapping as the constructor above, applied to an object that already exists.
        entity.id_nojson = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.host = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dir = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.filepath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.filename = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Pic_IMG entity, long rowId) {
        // rowId is the key SQLite chose, since ID_NOJSON is the row id. The object gets it so it
        // can be updated or deleted by key afterwards.
        entity.id_nojson = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Pic_IMG entity) {
        if(entity != null) {
            return entity.id_nojson;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Pic_IMG entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.id_nojson != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
