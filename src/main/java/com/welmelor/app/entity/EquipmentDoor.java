/*
 * Record describing one door device that holds every property as a String: names and codes,
 * account and password values, network addresses, night-time hour and minute parts, flag-like
 * fields with an is prefix, and version text. Each field has one getter and one setter that store
 * and return the value untouched, with no parsing, defaults or checks. So every field is null
 * until it is set, and any numeric or yes/no reading is left to the callers.
 */
package com.welmelor.app.entity;

/**
 * 设备
 */
public class EquipmentDoor {

    /**
     * Descriptive fields; equipmentNum and equipmentType are text too, so comparing them with
     * numbers needs parsing by the caller.
     */
    private String equipmentName;
    private String communityId;
    private String equipmentNum;
    private String equipmentType;
    private String talkName;

    /**
     * id is text rather than a number, so equality checks on it must use equals.
     */
    private String id;
    private String equipmentCode;
    private String account;
    /**
     * pwd, talkPwd, systemPwd, sharePwd and facePwd are held as plain Strings and returned exactly
     * as they were stored.
     */
    private String pwd;
    /**
     * equipmentIp and faceIp are kept as given; nothing here checks their format.
     */
    private String equipmentIp;
    private String csid;
    /**
     * creatTime, startTime, calibrateTime and lastOpenTime are Strings, so their format is
     * whatever the setter received, and no date parsing happens in this class.
     */
    private String creatTime;
    private String talkPwd;
    private String bell;
    private String mediaDay;
    private String mediaNight;
    /**
     * The night window is split into four separate String fields for hours and minutes, so
     * building a time needs each part parsed, and a missing part shows up as null.
     */
    private String nightStartHour;
    private String nightStartMinute;
    private String nightEndHour;
    private String nightEndMinute;
    /**
     * isPlayImage and the other is-prefixed fields are Strings, not booleans, so their meaning
     * depends on the text the caller compares them with.
     */
    private String isPlayImage;
    private String isPlayVideo;
    /**
     * imageInterval, alarmTimeDelay and volume are also Strings; any number must be parsed from
     * them by the caller.
     */
    private String imageInterval;
    private String callPrority;
    private String startTime;
    private String alarmTimeDelay;
    private String systemPwd;
    private String sharePwd;
    private String volume;
    private String modelNumber;
    private String kernelVersion;
    private String softWareVersion;
    private String isClosed;
    private String isOnline;
    private String isEnable;
    private String isNeedPwd;
    private String calibrateTime;
    private String policeRecordId;
    private String lastOpenTime;
    private String openByIdcard;
    private String openByBluetooth;
    private String isDoorStateCheck;
    private String mac;
    private String creater;

    /**
     * vendor and accountSid are declared here, but their accessors sit at the end of the class,
     * after those for faceIp and facePwd.
     */
    private String vendor;
    private String accountSid;

    private String faceIp;
    private String facePwd;
    /**
     * Getters return the stored reference directly; a null comes back as null and is never
     * replaced by an empty string.
     */
    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getTalkName() {
		return talkName;
	}

	public void setTalkName(String talkName) {
		this.talkName = talkName;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEquipmentIp() {
        return equipmentIp;
    }

    public void setEquipmentIp(String equipmentIp) {
        this.equipmentIp = equipmentIp;
    }

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getTalkPwd() {
        return talkPwd;
    }

    public void setTalkPwd(String talkPwd) {
        this.talkPwd = talkPwd;
    }

    public String getBell() {
        return bell;
    }

    public void setBell(String bell) {
        this.bell = bell;
    }

    public String getMediaDay() {
        return mediaDay;
    }

    public void setMediaDay(String mediaDay) {
        this.mediaDay = mediaDay;
    }

    public String getMediaNight() {
        return mediaNight;
    }

    public void setMediaNight(String mediaNight) {
        this.mediaNight = mediaNight;
    }

    public String getNightStartHour() {
        return nightStartHour;
    }

    public void setNightStartHour(String nightStartHour) {
        this.nightStartHour = nightStartHour;
    }

    public String getNightStartMinute() {
        return nightStartMinute;
    }

    public void setNightStartMinute(String nightStartMinute) {
        this.nightStartMinute = nightStartMinute;
    }

    public String getNightEndHour() {
        return nightEndHour;
    }

    public void setNightEndHour(String nightEndHour) {
        this.nightEndHour = nightEndHour;
    }

    public String getNightEndMinute() {
        return nightEndMinute;
    }

    public void setNightEndMinute(String nightEndMinute) {
        this.nightEndMinute = nightEndMinute;
    }

    public String getIsPlayImage() {
        return isPlayImage;
    }

    public void setIsPlayImage(String isPlayImage) {
        this.isPlayImage = isPlayImage;
    }

    public String getIsPlayVideo() {
        return isPlayVideo;
    }

    public void setIsPlayVideo(String isPlayVideo) {
        this.isPlayVideo = isPlayVideo;
    }

    public String getImageInterval() {
        return imageInterval;
    }

    public void setImageInterval(String imageInterval) {
        this.imageInterval = imageInterval;
    }

    public String getCallPrority() {
        return callPrority;
    }

    public void setCallPrority(String callPrority) {
        this.callPrority = callPrority;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAlarmTimeDelay() {
        return alarmTimeDelay;
    }

    public void setAlarmTimeDelay(String alarmTimeDelay) {
        this.alarmTimeDelay = alarmTimeDelay;
    }

    public String getSystemPwd() {
        return systemPwd;
    }

    public void setSystemPwd(String systemPwd) {
        this.systemPwd = systemPwd;
    }

    public String getSharePwd() {
        return sharePwd;
    }

    public void setSharePwd(String sharePwd) {
        this.sharePwd = sharePwd;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIsNeedPwd() {
        return isNeedPwd;
    }

    public void setIsNeedPwd(String isNeedPwd) {
        this.isNeedPwd = isNeedPwd;
    }

    public String getCalibrateTime() {
        return calibrateTime;
    }

    public void setCalibrateTime(String calibrateTime) {
        this.calibrateTime = calibrateTime;
    }

    public String getPoliceRecordId() {
        return policeRecordId;
    }

    public void setPoliceRecordId(String policeRecordId) {
        this.policeRecordId = policeRecordId;
    }

    public String getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(String lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public String getOpenByIdcard() {
        return openByIdcard;
    }

    public void setOpenByIdcard(String openByIdcard) {
        this.openByIdcard = openByIdcard;
    }

    public String getOpenByBluetooth() {
        return openByBluetooth;
    }

    public void setOpenByBluetooth(String openByBluetooth) {
        this.openByBluetooth = openByBluetooth;
    }

    public String getIsDoorStateCheck() {
        return isDoorStateCheck;
    }

    public void setIsDoorStateCheck(String isDoorStateCheck) {
        this.isDoorStateCheck = isDoorStateCheck;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

	public String getAccountSid() {
		return accountSid;
	}

	public void setAccountSid(String accountSid) {
		this.accountSid = accountSid;
	}

	public String getFaceIp() {
		return faceIp;
	}

	public void setFaceIp(String faceIp) {
		this.faceIp = faceIp;
	}

	public String getFacePwd() {
		return facePwd;
	}

	public void setFacePwd(String facePwd) {
		this.facePwd = facePwd;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
