/*
 * get builds one manager lazily under a class lock. Its constructor opens a writable database,
 * registers the call-record DAO config, and builds a DaoSession with session-scoped identity
 * caching. Callers take DAOs from getSession, and every caller shares that one session for the
 * life of the process.
 */
package com.welmelor.app.db;

import com.brirolor.code.app.AppGlobal;
import com.welmelor.app.entity.CallRecordDao;
import com.welmelor.app.entity.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据库（通话记录）：第一次使用时在应用上下文里打开，之后一直共用同一个 session
 */
public class GreenDaoManager {
    private static final String DB_NAME = "welmelor.db";
    /**
     * Raising this makes OpenHelper.onUpgrade run, which drops and recreates the table.
     */
    private static final int SCHEMA_VERSION = 1;

    private static GreenDaoManager sInstance;

    private final DaoSession mSession;

    private GreenDaoManager() {
        // Opening a writable database here runs onCreate on first use, which creates the table.
        Database db = new OpenHelper().getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
        daoConfigMap.put(CallRecordDao.class, new DaoConfig(db, CallRecordDao.class));
        // Session scope keeps one entity instance per key within this shared session.
        mSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public static synchronized GreenDaoManager get() {
        if (sInstance == null) {
            sInstance = new GreenDaoManager();
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }

    private static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper() {
            // Uses the application context, so the helper is not tied to any screen.
            super(AppGlobal.getApplicationContext(), DB_NAME, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            CallRecordDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Upgrading drops the table, so all stored call records are lost.
            CallRecordDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
