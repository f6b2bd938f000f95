/*
 * Entity for one door-station call, mapped column by column by CallRecordDao. The four flags are
 * primitives, so they are never null and are stored as 0 or 1. The text fields, including the
 * times and the duration, stay strings and may be null.
 */
package com.welmelor.app.entity;

/**
 * 通话记录（门口机视频通话），由 CallRecordDao 存入本地数据库
 */
public class CallRecord {

    /**
     * Null until inserted; the DAO then writes the generated row id back here.
     */
    private Long id;
    /** 房屋 id，查询时按当前房屋过滤 */
    private String uid;
    /** 门口机的云通话账号 */
    private String client;
    private String name;
    private String startTime;
    private String endTime;
    /**
     * Kept as a preformatted string, which the list shows unchanged.
     */
    private String duration;
    /**
     * When isCallOut is false, a false value here marks the call as missed in the list.
     */
    private boolean isAnswer;
    private boolean isCallOut;
    private boolean isUnlock;
    private boolean isVideo;

    /**
     * No-argument constructor for empty records that are filled through the setters.
     */
    public CallRecord() {
    }

    /**
     * Argument order matches the column order the DAO reads, offsets 0 through 10.
     */
    public CallRecord(Long id, String uid, String client, String name, String startTime, String endTime,
                      String duration, boolean isAnswer, boolean isCallOut, boolean isUnlock, boolean isVideo) {
        this.id = id;
        this.uid = uid;
        this.client = client;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.isAnswer = isAnswer;
        this.isCallOut = isCallOut;
        this.isUnlock = isUnlock;
        this.isVideo = isVideo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public boolean getIsCallOut() {
        return isCallOut;
    }

    public void setIsCallOut(boolean isCallOut) {
        this.isCallOut = isCallOut;
    }

    public boolean getIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
