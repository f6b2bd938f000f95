/*
 * Session that owns the one dao for CallRecord rows. The constructor clones that dao's config from
 * the shared map, so the identity scope set up here belongs to this session alone. It then builds
 * the dao on that config and registers it for the CallRecord entity. clear empties the identity
 * scope, dropping the cached entities.
 */
package com.welmelor.app.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 数据库session
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callRecordDaoConfig;
    private final CallRecordDao callRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);
        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        registerDao(CallRecord.class, callRecordDao);
    }

    public void clear() {
        callRecordDaoConfig.clearIdentityScope();
    }


    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }

}
