/*
 * Plain record of one door-lock password entry: devID and pswID, the psw text, a float pswHour, an
 * int pswNum, a pswData string and a short pswStatus. It declares no constructor, so only the
 * default no-argument one exists, and it is not Serializable.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 门锁密码
 */
public class DoorLockPassword {
    private int devID;
    private int pswID;
    private String psw;
    /**
     * Held as a float, so fractional values are kept; toString prints it with Java's float
     * formatting, for example 1.5 as 1.5 and 2 as 2.0.
     */
    private float pswHour;
    private int pswNum;
    private String pswData;
    private short pswStatus;

    public int getDevID() {
        return devID;
    }

    public String getPsw() {
        return psw;
    }

    public String getPswData() {
        return pswData;
    }

    public float getPswHour() {
        return pswHour;
    }

    public int getPswID() {
        return pswID;
    }

    public int getPswNum() {
        return pswNum;
    }

    public short getPswStatus() {
        return pswStatus;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setPswData(String pswData) {
        this.pswData = pswData;
    }

    public void setPswHour(float pswHour) {
        this.pswHour = pswHour;
    }

    public void setPswID(int pswID) {
        this.pswID = pswID;
    }

    public void setPswNum(int pswNum) {
        this.pswNum = pswNum;
    }

    public void setPswStatus(short pswStatus) {
        this.pswStatus = pswStatus;
    }

    @Override
    public String toString() {
        return "DoorLockPassword{" +
                "devID=" + devID +
                ", pswID=" + pswID +
                ", psw='" + psw + '\'' +
                ", pswHour='" + pswHour + '\'' +
                ", pswNum='" + pswNum + '\'' +
                ", pswData='" + pswData + '\'' +
                ", pswStatus='" + pswStatus + '\'' +
                '}';
    }
}
