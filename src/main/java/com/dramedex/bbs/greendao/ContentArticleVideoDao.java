/*
 * Stores ContentArticleVideo entities in the CONTENT_ARTICLE_VIDEO table with greenDAO. The schema
 * helpers create and drop the table. bindValues writes the three fields into statements by
 * position, and readEntity and readKey rebuild them from cursor columns in that same order.
 * id_html_pic_av_nojson is the nullable row key filled in after insert, while id_html_nojson and
 * job_key_nojson are plain nullable columns. Loaded entities are attached to the session and to
 * their own DAO.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.ContentArticleVideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTENT_ARTICLE_VIDEO".
*/
public class ContentArticleVideoDao extends AbstractDao<ContentArticleVideo, Long> {

    public static final String TABLENAME = "CONTENT_ARTICLE_VIDEO";

    /**
     * Properties of entity ContentArticleVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must line up with the createTable column order, the bind indexes 1 to 3
         * and the cursor offsets + 0 to + 2, so adding a column means changing every one of these
         * places.
         */
        public final static Property Id_html_pic_av_nojson = new Property(0, Long.class, "id_html_pic_av_nojson", true, "ID_HTML_PIC_AV_NOJSON");
        public final static Property Id_html_nojson = new Property(1, Long.class, "id_html_nojson", false, "ID_HTML_NOJSON");
        public final static Property Job_key_nojson = new Property(2, String.class, "job_key_nojson", false, "JOB_KEY_NOJSON");
    }

    private DaoSession daoSession;


    public ContentArticleVideoDao(DaoConfig config) {
        super(config);
    }
    
    public ContentArticleVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns accept NULL; the key column, being INTEGER PRIMARY KEY, is SQLite's
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_ARTICLE_VIDEO\" (" + //
                "\"ID_HTML_PIC_AV_NOJSON\" INTEGER PRIMARY KEY ," + // 0: id_html_pic_av_nojson
                "\"ID_HTML_NOJSON\" INTEGER," + // 1: id_html_nojson
                "\"JOB_KEY_NOJSON\" TEXT);"); // 2: job_key_nojson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_ARTICLE_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentArticleVideo entity) {
        // Clearing first means a field skipped below because it is null ends up bound as NULL, not
        // as the previous entity's value.
        stmt.clearBindings();
 
        Long id_html_pic_av_nojson = entity.id_html_pic_av_nojson;
        if (id_html_pic_av_nojson != null) {
            stmt.bindLong(1, id_html_pic_av_nojson);
        }
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(2, id_html_nojson);
        }
 
        // A null job key is never bound, so the cleared slot stores NULL.
        String job_key_nojson = entity.job_key_nojson;
        if (job_key_nojson != null) {
            stmt.bindString(3, job_key_nojson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentArticleVideo entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id_html_pic_av_nojson = entity.id_html_pic_av_nojson;
        if (id_html_pic_av_nojson != null) {
            stmt.bindLong(1, id_html_pic_av_nojson);
        }
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(2, id_html_nojson);
        }
 
        String job_key_nojson = entity.job_key_nojson;
        if (job_key_nojson != null) {
            stmt.bindString(3, job_key_nojson);
        }
    }

    @Override
    protected final void attachEntity(ContentArticleVideo entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        // myDao is fetched from the session rather than set to this, and stays null when no
        // session was given.
        entity.myDao = daoSession != null ? daoSession.getContentArticleVideoDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContentArticleVideo readEntity(Cursor cursor, int offset) {
        // Argument order must follow the entity constructor's parameters; every column is
        // nullable, so each is checked with isNull before reading.
        ContentArticleVideo entity = new ContentArticleVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_html_pic_av_nojson
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id_html_nojson
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // job_key_nojson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentArticleVideo entity, int offset) {
        // Refills an existing entity in place, with the same offsets as the constructor form
        // above.
        entity.id_html_pic_av_nojson = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id_html_nojson = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.job_key_nojson = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContentArticleVideo entity, long rowId) {
        // Receives SQLite's row id, which for the INTEGER PRIMARY KEY column is the key value.
        entity.id_html_pic_av_nojson = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContentArticleVideo entity) {
        if(entity != null) {
            return entity.id_html_pic_av_nojson;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContentArticleVideo entity) {
        // Dereferences the entity without a null check, so callers must pass a non-null entity.
        return entity.id_html_pic_av_nojson != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
