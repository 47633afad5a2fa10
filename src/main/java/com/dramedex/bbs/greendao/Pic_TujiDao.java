/*
 * Stores Pic_Tuji objects in PIC__TUJI, where the key ID_HTML_PIC_T_NOJSON is the last of three
 * columns and ID_HTML_NOJSON ties each row to the HtmlBeanTuji it belongs to. greenDAO's
 * AbstractDao writes through bindValues and reads through readEntity, and every key method here
 * must use position 2, not 0. _queryHtmlBeanTuji_Tuji_pics serves the tuji_pics list of
 * HtmlBeanTuji by selecting rows on ID_HTML_NOJSON. It uses one compiled query that is kept in a
 * field and shared by all threads.
 */
package com.dramedex.bbs.greendao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.bbs.beans.Pic_Tuji;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PIC__TUJI".
*/
public class Pic_TujiDao extends AbstractDao<Pic_Tuji, Long> {

    public static final String TABLENAME = "PIC__TUJI";

    /**
     * Properties of entity Pic_Tuji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id_html_nojson is not the key (false); it is the column the tuji_pics query filters on.
         * The key is Id_html_pic_t_nojson at ordinal 2.
         */
        public final static Property Id_html_nojson = new Property(0, Long.class, "id_html_nojson", false, "ID_HTML_NOJSON");
        public final static Property Brief = new Property(1, String.class, "brief", false, "BRIEF");
        public final static Property Id_html_pic_t_nojson = new Property(2, Long.class, "id_html_pic_t_nojson", true, "ID_HTML_PIC_T_NOJSON");
    }

    private DaoSession daoSession;

    /**
     * Built lazily on first use and reused after that; null until then.
     */
    private Query<Pic_Tuji> htmlBeanTuji_Tuji_picsQuery;

    public Pic_TujiDao(DaoConfig config) {
        super(config);
    }
    
    public Pic_TujiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is the last column here, following the Pic_Tuji constructor.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC__TUJI\" (" + //
                "\"ID_HTML_NOJSON\" INTEGER," + // 0: id_html_nojson
                "\"BRIEF\" TEXT," + // 1: brief
                "\"ID_HTML_PIC_T_NOJSON\" INTEGER PRIMARY KEY );"); // 2: id_html_pic_t_nojson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC__TUJI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pic_Tuji entity) {
        // Clearing resets all three parameters to NULL. A null key is therefore inserted as NULL
        // and SQLite assigns it, and a null brief or id_html_nojson is stored as NULL.
        stmt.clearBindings();
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(1, id_html_nojson);
        }
 
        String brief = entity.brief;
        if (brief != null) {
            stmt.bindString(2, brief);
        }
 
        Long id_html_pic_t_nojson = entity.id_html_pic_t_nojson;
        if (id_html_pic_t_nojson != null) {
            stmt.bindLong(3, id_html_pic_t_nojson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Pic_Tuji entity) {
        // Same values as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id_html_nojson = entity.id_html_nojson;
        if (id_html_nojson != null) {
            stmt.bindLong(1, id_html_nojson);
        }
 
        String brief = entity.brief;
        if (brief != null) {
            stmt.bindString(2, brief);
        }
 
        Long id_html_pic_t_nojson = entity.id_html_pic_t_nojson;
        if (id_html_pic_t_nojson != null) {
            stmt.bindLong(3, id_html_pic_t_nojson);
        }
    }

    @Override
    protected final void attachEntity(Pic_Tuji entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        // Both stay null when this DAO has no session.
        entity.myDao = daoSession != null ? daoSession.getPic_TujiDao() : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset+2.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public Pic_Tuji readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so the key comes last; with offset 0 the key is read from
        // cursor column 2.
        Pic_Tuji entity = new Pic_Tuji( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id_html_nojson
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brief
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // id_html_pic_t_nojson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pic_Tuji entity, int offset) {
        entity.id_html_nojson = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.brief = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.id_html_pic_t_nojson = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Pic_Tuji entity, long rowId) {
        // The key column is the row id because it is INTEGER PRIMARY KEY, so rowId goes into
        // id_html_pic_t_nojson, not into the first column.
        entity.id_html_pic_t_nojson = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Pic_Tuji entity) {
        if(entity != null) {
            return entity.id_html_pic_t_nojson;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Pic_Tuji entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.id_html_pic_t_nojson != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tuji_pics" to-many relationship of HtmlBeanTuji. */
    public List<Pic_Tuji> _queryHtmlBeanTuji_Tuji_pics(Long id_html_nojson) {
        // Built once with a placeholder; each call binds the gallery id on a per-thread copy.
        synchronized (this) {
            // The synchronized block keeps two threads from building the query twice on first use.
            // The lock is held only for this check, not while the query runs.
            if (htmlBeanTuji_Tuji_picsQuery == null) {
                QueryBuilder<Pic_Tuji> queryBuilder = queryBuilder();
                // The null is replaced on every call by setParameter(0, ...), which refers to this
                // condition, the query's only one.
                queryBuilder.where(Properties.Id_html_nojson.eq(null));
                htmlBeanTuji_Tuji_picsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not change the value another thread's call has bound.
        Query<Pic_Tuji> query = htmlBeanTuji_Tuji_picsQuery.forCurrentThread();
        query.setParameter(0, id_html_nojson);
        // Runs the query and returns every Pic_Tuji row whose ID_HTML_NOJSON equals the given id.
        return query.list();
    }

}
