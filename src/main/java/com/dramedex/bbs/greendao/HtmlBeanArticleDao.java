/*
 * Maps HtmlBeanArticle objects to rows of HTML_BEAN_ARTICLE and back for greenDAO. The Properties
 * ordinals fix the column order, and three places use it: createTable's column list, bindValues
 * (bind index = ordinal + 1) and readEntity (cursor column = offset + ordinal). The base class
 * calls bindValues for inserts and updates, and calls readEntity and readKey when loading. It
 * calls updateKeyAfterInsert to write the row id back into the entity. A column change has to be
 * made in all of these places together.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.HtmlBeanArticle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HTML_BEAN_ARTICLE".
*/
public class HtmlBeanArticleDao extends AbstractDao<HtmlBeanArticle, Long> {

    public static final String TABLENAME = "HTML_BEAN_ARTICLE";

    /**
     * Properties of entity HtmlBeanArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The names given here are also the column names used in query conditions; _id is the only
         * key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property Brief = new Property(3, String.class, "brief", false, "BRIEF");
        /**
         * Primitive int and long fields map to NOT NULL columns, while the reference fields map to
         * nullable ones.
         */
        public final static Property Click_num = new Property(4, int.class, "click_num", false, "CLICK_NUM");
        public final static Property Publish_time_stamp = new Property(5, long.class, "publish_time_stamp", false, "PUBLISH_TIME_STAMP");
        public final static Property Is_have_content_video = new Property(6, int.class, "is_have_content_video", false, "IS_HAVE_CONTENT_VIDEO");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Rid = new Property(8, int.class, "rid", false, "RID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then gives entities
     * no session.
     */
    private DaoSession daoSession;


    public HtmlBeanArticleDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlBeanArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_BEAN_ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SOURCE\" TEXT," + // 2: source
                "\"BRIEF\" TEXT," + // 3: brief
                "\"CLICK_NUM\" INTEGER NOT NULL ," + // 4: click_num
                "\"PUBLISH_TIME_STAMP\" INTEGER NOT NULL ," + // 5: publish_time_stamp
                "\"IS_HAVE_CONTENT_VIDEO\" INTEGER NOT NULL ," + // 6: is_have_content_video
                "\"CONTENT\" TEXT," + // 7: content
                "\"RID\" INTEGER NOT NULL );"); // 8: rid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_BEAN_ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlBeanArticle entity) {
        // Clearing first matters because the statement is reused: a null field skipped below must
        // read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String source = entity.source;
        if (source != null) {
            stmt.bindString(3, source);
        }
 
        String brief = entity.brief;
        if (brief != null) {
            stmt.bindString(4, brief);
        }
        // Always bound, to match the NOT NULL columns, so a 0 is stored as 0.
        stmt.bindLong(5, entity.click_num);
        stmt.bindLong(6, entity.publish_time_stamp);
        stmt.bindLong(7, entity.is_have_content_video);
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.rid);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlBeanArticle entity) {
        // Same binding for the raw platform statement; the two overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String source = entity.source;
        if (source != null) {
            stmt.bindString(3, source);
        }
 
        String brief = entity.brief;
        if (brief != null) {
            stmt.bindString(4, brief);
        }
        stmt.bindLong(5, entity.click_num);
        stmt.bindLong(6, entity.publish_time_stamp);
        stmt.bindLong(7, entity.is_have_content_video);
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.rid);
    }

    @Override
    protected final void attachEntity(HtmlBeanArticle entity) {
        // After the base class's own attach step, the entity gets the session and its own DAO, or
        // null for both when there is no session.
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.getHtmlBeanArticleDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is nonzero when a
        // query puts other tables' columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlBeanArticle readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order; the NOT NULL columns are read without a
        // null check.
        HtmlBeanArticle entity = new HtmlBeanArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brief
            cursor.getInt(offset + 4), // click_num
            cursor.getLong(offset + 5), // publish_time_stamp
            cursor.getInt(offset + 6), // is_have_content_video
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8) // rid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlBeanArticle entity, int offset) {
        // Fills an existing object in place, for example when refreshing an entity already in
        // memory.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.source = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.brief = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.click_num = cursor.getInt(offset + 4);
        entity.publish_time_stamp = cursor.getLong(offset + 5);
        entity.is_have_content_video = cursor.getInt(offset + 6);
        entity.content = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.rid = cursor.getInt(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HtmlBeanArticle entity, long rowId) {
        // The entity then carries the row id SQLite used; an entity saved with id 5 gets back 5.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlBeanArticle entity) {
        if(entity != null) {
            // Unlike hasKey, this accepts a null entity and answers null.
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HtmlBeanArticle entity) {
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class run update statements for this entity.
        return true;
    }
    
}
