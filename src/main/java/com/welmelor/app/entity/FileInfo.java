/*
 * Serializable, so the whole record can be put in an Intent extra. DownloadService reads the URL
 * from it, then fills in the total and finished byte counts before sending it back in its
 * broadcasts.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 下载的文件（升级安装包），随 Intent 在界面与 DownloadService 之间传递
 */
public class FileInfo implements Serializable {
    private int id;
    private String url;
    private String fileName;
    /** 文件总长度（字节） */
    private long length;
    /** 已下载的长度（字节） */
    private long finished;

    public FileInfo(int id, String url, String fileName, long length, long finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Set from the HTTP body's content length, which is -1 when the server sends no length.
     */
    public void setLength(long length) {
        this.length = length;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
