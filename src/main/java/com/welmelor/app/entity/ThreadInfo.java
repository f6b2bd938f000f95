package com.welmelor.app.entity;

/**
 * 分段下载中一个线程的进度，由 ThreadDAO 按 url 与线程 id 存取。
 * 现在的 DownloadService 单线程下载，不使用它，也没有 ThreadDAO 的实现。
 */
public class ThreadInfo {
}
