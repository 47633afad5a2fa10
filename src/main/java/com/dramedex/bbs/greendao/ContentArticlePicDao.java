/*
 * Maps ContentArticlePic entities to the CONTENT_ARTICLE_PIC SQLite table through greenDAO.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into insert
 * and update statements by column position, and readEntity and readKey rebuild entities from
 * cursor columns in the same order. The key is the nullable id_html_pic_a_nojson, taken from the
 * SQLite row id after an insert that leaves it null. Loaded entities get a link back to the
 * session, and _queryHtmlBeanArticle_Material returns every row whose id_html_nojson equals a
 * given value.
 */
package com.dramedex.bbs.greendao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.ContentArticlePic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CONTENT_ARTICLE_PIC".
*/
public class ContentArticlePicDao extends AbstractDao<ContentArticlePic, Long> {

    public static final String TABLENAME = "CONTENT_ARTICLE_PIC";

    /**
     * Properties of entity ContentArticlePic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal and column name must match createTable and the bind and read positions:
         * ordinal 0 is bind index 1 and cursor offset + 0, ordinal 1 is bind index 2 and offset +
         * 1.
         */
        public final static Property Id_html_pic_a_nojson = new Property(0, Long.class, "id_html_pic_a_nojson", true, "ID_HTML_PIC_A_NOJSON");
        public final static Property Id_html_nojson = new Property(1, Long.class, "id_html_nojson", false, "ID_HTML_NOJSON");
    }

    private DaoSession daoSession;

    private Query<ContentArticlePic> htmlBeanArticle_MaterialQuery;

    public ContentArticlePicDao(DaoConfig config) {
        super(config);
    }
    
    public ContentArticlePicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, which does nothing
        // on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_ARTICLE_PIC\" (" + //
                "\"ID_HTML_PIC_A_NOJSON\" INTEGER PRIMARY KEY ," + // 0: id_html_pic_a_nojson
                "\"ID_HTML_NOJSON\" INTEGER);"); // 1: id_html_nojson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_ARTICLE_PIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentArticlePic entity) {
        // Clearing first matters on a reused statement: a null field is skipped below, and after
        // the clear it is bound as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id_html_pic_a_nojson = entity.id_html_pic_a_nojson;
        // A null key stays unbound, so SQLite assigns a fresh row id on insert, which
        // updateKeyAfterInsert then stores on the entity.
        if (id_html_pic_a_nojson != null) {
            stmt.bindLong(1, id_html_pic_a_nojson);
        }
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(2, id_html_nojson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentArticlePic entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id_html_pic_a_nojson = entity.id_html_pic_a_nojson;
        if (id_html_pic_a_nojson != null) {
            stmt.bindLong(1, id_html_pic_a_nojson);
        }
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(2, id_html_nojson);
        }
    }

    @Override
    protected final void attachEntity(ContentArticlePic entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        // Without a session, as with the single-argument constructor, the entity gets no DAO
        // reference.
        entity.myDao = daoSession != null ? daoSession.getContentArticlePicDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContentArticlePic readEntity(Cursor cursor, int offset) {
        ContentArticlePic entity = new ContentArticlePic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_html_pic_a_nojson
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // id_html_nojson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentArticlePic entity, int offset) {
        entity.id_html_pic_a_nojson = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id_html_nojson = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContentArticlePic entity, long rowId) {
        // Receives SQLite's row id, which for an INTEGER PRIMARY KEY column is the key value
        // itself.
        entity.id_html_pic_a_nojson = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContentArticlePic entity) {
        if(entity != null) {
            return entity.id_html_pic_a_nojson;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContentArticlePic entity) {
        // Unlike getKey, this dereferences the entity without a null check, so callers must pass a
        // non-null entity.
        return entity.id_html_pic_a_nojson != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "material" to-many relationship of HtmlBeanArticle. */
    public List<ContentArticlePic> _queryHtmlBeanArticle_Material(Long id_html_nojson) {
        // The query is built once with a placeholder; each call binds the article id as its
        // parameter on a per-thread copy.
        synchronized (this) {
            // Built lazily under the DAO's own lock, so concurrent first calls create one shared
            // query; eq(null) only reserves parameter 0.
            if (htmlBeanArticle_MaterialQuery == null) {
                QueryBuilder<ContentArticlePic> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Id_html_nojson.eq(null));
                htmlBeanArticle_MaterialQuery = queryBuilder.build();
            }
        }
        Query<ContentArticlePic> query = htmlBeanArticle_MaterialQuery.forCurrentThread();
        // Index 0 is the placeholder from eq(null) above, rebound on every call before listing.
        query.setParameter(0, id_html_nojson);
        return query.list();
    }

}
