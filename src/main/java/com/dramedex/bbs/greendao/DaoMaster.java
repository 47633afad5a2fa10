/*
 * Defines the schema at version 3 over nine entity tables and opens it. createAllTables and
 * dropAllTables run each table DAO's static DDL. The open helpers call them when the file is new
 * or its stored version is older than SCHEMA_VERSION. The constructor registers the same nine DAO
 * classes so that newSession can hand their configs to a DaoSession. A table added to the schema
 * must appear in the create list, the drop list and the registrations.
 */
package com.dramedex.bbs.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both OpenHelper constructors pass this value, so raising it sends every existing database
     * through onUpgrade on the next open.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE fails if a table is already there.
        ContentArticlePicDao.createTable(db, ifNotExists);
        ContentArticleVideoDao.createTable(db, ifNotExists);
        ContentVideoDao.createTable(db, ifNotExists);
        HtmlBeanArticleDao.createTable(db, ifNotExists);
        HtmlBeanTujiDao.createTable(db, ifNotExists);
        HtmlBeanVideoDao.createTable(db, ifNotExists);
        NewsBean2Dao.createTable(db, ifNotExists);
        Pic_IMGDao.createTable(db, ifNotExists);
        Pic_TujiDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ContentArticlePicDao.dropTable(db, ifExists);
        ContentArticleVideoDao.dropTable(db, ifExists);
        ContentVideoDao.dropTable(db, ifExists);
        HtmlBeanArticleDao.dropTable(db, ifExists);
        HtmlBeanTujiDao.dropTable(db, ifExists);
        HtmlBeanVideoDao.dropTable(db, ifExists);
        NewsBean2Dao.dropTable(db, ifExists);
        Pic_IMGDao.dropTable(db, ifExists);
        Pic_TujiDao.dropTable(db, ifExists);
    }

    /** Opens the database with a {@link DevOpenHelper} and returns a new session on it. */
    public static DaoSession newDevSession(Context context, String name) {
        // The helper runs onCreate or onUpgrade here, before any DAO touches the tables.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Called only for a database file that has no tables yet, which is why IF NOT EXISTS
            // is left off.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so that a missing table does not stop the upgrade, then
            // recreates every table empty; going from version 2 to 3 therefore discards all rows
            // in all nine tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface, which the base class
        // and the DAOs work with.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig into daoConfigMap, and DaoSession looks each one up
        // by class.
        registerDaoClass(ContentArticlePicDao.class);
        registerDaoClass(ContentArticleVideoDao.class);
        registerDaoClass(ContentVideoDao.class);
        registerDaoClass(HtmlBeanArticleDao.class);
        registerDaoClass(HtmlBeanTujiDao.class);
        registerDaoClass(HtmlBeanVideoDao.class);
        registerDaoClass(NewsBean2Dao.class);
        registerDaoClass(Pic_IMGDao.class);
        registerDaoClass(Pic_TujiDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope means that, within one session, loading the same key again returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
