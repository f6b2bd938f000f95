/*
 * Contract for storing per-thread records of a file, each one found by its url and thread_id pair.
 */
package com.welmelor.app.db;

import com.welmelor.app.entity.ThreadInfo;

import java.util.List;

public interface ThreadDAO {
    /**插入线程信息 */
    public void insertThread(ThreadInfo info);
    /**删除线程信息 */
    public void deleteThread(String url,int thread_id);
    /**更新线程信息 */
    public void updateThread(String url,int thread_id,long finished);
    /**查询文件的线程信息 */
    public List<ThreadInfo> getThread(String url);
    /**
     * Reports whether a record for this url and thread_id pair is already stored.
     */
    public boolean isExists(String url,int thread_id);
}
