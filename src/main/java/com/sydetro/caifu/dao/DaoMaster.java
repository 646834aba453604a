/*
 * Sets up the SQLite schema for four entity tables and hands out sessions that share one database.
 * createAllTables and dropAllTables call each DAO's static table helper in a fixed order, and the
 * OpenHelper subclasses call them when Android's SQLiteOpenHelper creates or upgrades the file.
 * The constructor registers each DAO class so the base class can build a config map. newSession
 * passes that map on to DaoSession.
 */
package com.sydetro.caifu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base class. Raising it sends an existing database
     * through onUpgrade, and in DevOpenHelper that deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 3;

   /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
       NoteDao.createTable(db, ifNotExists);
       MessageEntityDao.createTable(db, ifNotExists);
       MessageListEntityDao.createTable(db, ifNotExists);
       DynamicMoodEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
       NoteDao.dropTable(db, ifExists);
       MessageEntityDao.dropTable(db, ifExists);
       MessageListEntityDao.dropTable(db, ifExists);
       DynamicMoodEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so each concrete helper must decide how old data is handled.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true lets the upgrade go on even when a table never existed
            // under the old version; onCreate then rebuilds every table with ifNotExists false.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NoteDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(MessageListEntityDao.class);
        registerDaoClass(DynamicMoodEntityDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
