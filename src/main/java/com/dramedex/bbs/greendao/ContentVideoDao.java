/*
 * Stores ContentVideo entities in the CONTENT_VIDEO table through greenDAO, with a nullable
 * id_html_video_nojson key and four text columns: host, dir, filepath and filename. bindValues and
 * readEntity both walk the columns in Properties order, so a row written by one reads back field
 * for field through the other. Unlike the other DAOs shown, it keeps no session reference and does
 * not override attachEntity, so loaded entities get no session link from it.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.ContentVideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTENT_VIDEO".
*/
public class ContentVideoDao extends AbstractDao<ContentVideo, Long> {

    public static final String TABLENAME = "CONTENT_VIDEO";

    /**
     * Properties of entity ContentVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the createTable column order, bind indexes 1 to 5 and cursor
         * offsets + 0 to + 4.
         */
        public final static Property Id_html_video_nojson = new Property(0, Long.class, "id_html_video_nojson", true, "ID_HTML_VIDEO_NOJSON");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Dir = new Property(2, String.class, "dir", false, "DIR");
        public final static Property Filepath = new Property(3, String.class, "filepath", false, "FILEPATH");
        public final static Property Filename = new Property(4, String.class, "filename", false, "FILENAME");
    }


    public ContentVideoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass; this DAO keeps no copy of it.
     */
    public ContentVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key is INTEGER PRIMARY KEY; the four text columns are nullable and have no
        // constraints.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_VIDEO\" (" + //
                "\"ID_HTML_VIDEO_NOJSON\" INTEGER PRIMARY KEY ," + // 0: id_html_video_nojson
                "\"HOST\" TEXT," + // 1: host
                "\"DIR\" TEXT," + // 2: dir
                "\"FILEPATH\" TEXT," + // 3: filepath
                "\"FILENAME\" TEXT);"); // 4: filename
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentVideo entity) {
        // Clearing first makes every null field skipped below bind as NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert gets a fresh row id, which updateKeyAfterInsert
        // copies back.
        Long id_html_video_nojson = entity.id_html_video_nojson;
        if (id_html_video_nojson != null) {
            stmt.bindLong(1, id_html_video_nojson);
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
 
        // Bind index 5 is the fifth column, matching Property ordinal 4 and cursor offset + 4.
        String filename = entity.filename;
        if (filename != null) {
            stmt.bindString(5, filename);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentVideo entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id_html_video_nojson = entity.id_html_video_nojson;
        if (id_html_video_nojson != null) {
            stmt.bindLong(1, id_html_video_nojson);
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
        // offset marks where this entity's columns begin in the cursor row; the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContentVideo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because a plain getLong or getString has no
        // way to give the entity a null field.
        ContentVideo entity = new ContentVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_html_video_nojson
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dir
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filepath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // filename
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentVideo entity, int offset) {
        entity.id_html_video_nojson = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.host = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dir = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.filepath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.filename = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContentVideo entity, long rowId) {
        // Receives SQLite's row id, which for the INTEGER PRIMARY KEY column is the key value.
        entity.id_html_video_nojson = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContentVideo entity) {
        if(entity != null) {
            return entity.id_html_video_nojson;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContentVideo entity) {
        // Dereferences the entity without a null check, so callers must pass a non-null entity.
        return entity.id_html_video_nojson != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
