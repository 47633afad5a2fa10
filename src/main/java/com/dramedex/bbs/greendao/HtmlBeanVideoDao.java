/*
 * Maps HtmlBeanVideo objects to rows of the HTML_BEAN_VIDEO table for greenDAO's AbstractDao,
 * which calls these methods when it saves and loads. The Properties ordinals, the column order of
 * createTable, the 1-based bind positions in bindValues and the cursor offsets in readEntity all
 * follow one order, so a column added or moved must change in all four places together. An insert
 * leaves a null id unbound so SQLite picks the row id, and updateKeyAfterInsert copies that id
 * back. attachEntity then gives each entity the session it came from.
 */
package com.dramedex.bbs.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.HtmlBeanVideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HTML_BEAN_VIDEO".
*/
public class HtmlBeanVideoDao extends AbstractDao<HtmlBeanVideo, Long> {

    public static final String TABLENAME = "HTML_BEAN_VIDEO";

    /**
     * Properties of entity HtmlBeanVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column's position, counted from 0: Click_num at 4
         * is bound at position 5 and read from cursor column offset+4. true marks the key, and the
         * last argument is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property Brief = new Property(3, String.class, "brief", false, "BRIEF");
        public final static Property Click_num = new Property(4, int.class, "click_num", false, "CLICK_NUM");
        public final static Property Publish_time_stamp = new Property(5, long.class, "publish_time_stamp", false, "PUBLISH_TIME_STAMP");
        public final static Property Rid = new Property(6, int.class, "rid", false, "RID");
        public final static Property Id_html_pic_v_nojson = new Property(7, Long.class, "id_html_pic_v_nojson", false, "ID_HTML_PIC_V_NOJSON");
    }

    /**
     * Read only by attachEntity; stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public HtmlBeanVideoDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlBeanVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there, so it
        // can run every time the database opens.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the row id and fills it in on insert when
        // it is left NULL. The three primitive fields are NOT NULL because bindValues always binds
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_BEAN_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SOURCE\" TEXT," + // 2: source
                "\"BRIEF\" TEXT," + // 3: brief
                "\"CLICK_NUM\" INTEGER NOT NULL ," + // 4: click_num
                "\"PUBLISH_TIME_STAMP\" INTEGER NOT NULL ," + // 5: publish_time_stamp
                "\"RID\" INTEGER NOT NULL ," + // 6: rid
                "\"ID_HTML_PIC_V_NOJSON\" INTEGER);"); // 7: id_html_pic_v_nojson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_BEAN_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlBeanVideo entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL instead of keeping the value bound for the previous entity.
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
        // Primitive fields can't be null, so they are bound with no check; click_num and rid widen
        // from int, and publish_time_stamp keeps all 64 bits.
        stmt.bindLong(5, entity.click_num);
        stmt.bindLong(6, entity.publish_time_stamp);
        stmt.bindLong(7, entity.rid);
 
        Long id_html_pic_v_nojson = entity.id_html_pic_v_nojson;
        if (id_html_pic_v_nojson != null) {
            stmt.bindLong(8, id_html_pic_v_nojson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlBeanVideo entity) {
        // Same values as the DatabaseStatement overload above.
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
        stmt.bindLong(7, entity.rid);
 
        Long id_html_pic_v_nojson = entity.id_html_pic_v_nojson;
        if (id_html_pic_v_nojson != null) {
            stmt.bindLong(8, id_html_pic_v_nojson);
        }
    }

    @Override
    protected final void attachEntity(HtmlBeanVideo entity) {
        // The base class runs first. The entity then gets the session and, through it, this
        // table's DAO; both are null if this DAO was built without a session.
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.getHtmlBeanVideoDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's columns. offset is where those columns start in the
        // cursor, so a query that puts other columns first can still read them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlBeanVideo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that a SQL NULL becomes a Java null, while
        // the NOT NULL ones are read straight into primitives. With offset 3, title comes from
        // cursor column 4.
        HtmlBeanVideo entity = new HtmlBeanVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brief
            cursor.getInt(offset + 4), // click_num
            cursor.getLong(offset + 5), // publish_time_stamp
            cursor.getInt(offset + 6), // rid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // id_html_pic_v_nojson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlBeanVideo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.source = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.brief = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.click_num = cursor.getInt(offset + 4);
        entity.publish_time_stamp = cursor.getLong(offset + 5);
        entity.rid = cursor.getInt(offset + 6);
        entity.id_html_pic_v_nojson = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HtmlBeanVideo entity, long rowId) {
        // rowId is the id SQLite gave the new row, which is the _id value because _id is the row
        // id. When the largest _id so far is 7, an entity inserted with id null leaves with id 8.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlBeanVideo entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HtmlBeanVideo entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
