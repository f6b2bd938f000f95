/*
 * Static helpers that reach the call-record table through the session held by GreenDaoManager:
 * they insert a row, delete one by its key, or read rows for the current house.
 */
package com.welmelor.app.db;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.entity.CallRecord;

import java.util.List;

/**
 * 通话记录
 */
public class CallRecordDao {

    /**
     * 插入数据
     * @param record
     */
    public static void insertRecord(CallRecord record) {
        GreenDaoManager.get().getSession().getCallRecordDao().insert(record);
    }

    /**
     * 删除一条
     * @param id
     */
    public static void deleteRecord(long id){
        GreenDaoManager.get().getSession().getCallRecordDao().deleteByKey(id);
    }
    /**
     * 查询所有通话记录
     * @return 通话记录列表
     */
    public static List<CallRecord> queryAll(){
        // Keeps only rows whose Uid equals the house id in SessionCache, oldest StartTime first;
        // the generated dao's Properties are named in full because this class has the same simple
        // name.
        return GreenDaoManager.get().getSession().getCallRecordDao().queryBuilder().where(com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(SessionCache.get().getHouseId())).orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }

    /**
     * 查询所有未接来电
     * @return 通话记录列表
     */
    public static List<CallRecord> queryByIsAnswer(){
        // Both conditions must hold: the same Uid filter as queryAll, plus IsAnswer equal to the
        // text FALSE, so that column is compared as a string.
        return GreenDaoManager.get().getSession().getCallRecordDao().queryBuilder().where(com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(SessionCache.get().getHouseId()),com.welmelor.app.entity.CallRecordDao.Properties.IsAnswer.eq("FALSE")).orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }
}
