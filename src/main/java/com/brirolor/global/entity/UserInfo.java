package com.brirolor.global.entity;

/**
 * The logged-in user as the login reply gives it. id is the house id; indexType "0" means the
 * native main screen; setPwd "0" means no password is set yet; gender "0" man, "1" woman.
 */
public class UserInfo {
    private String id;
    private String account;
    private String comId;
    private String communityName;
    private String roomId;
    private String indexType;
    private String setPwd;
    private String isNewUser;
    private String nickName;
    private String gender;
    private String headImage;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getComId() {
        return comId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getIndexType() {
        return indexType;
    }

    public String getSetPwd() {
        return setPwd;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
