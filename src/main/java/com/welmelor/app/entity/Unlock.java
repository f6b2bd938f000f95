package com.welmelor.app.entity;

public class Unlock {
    private int messageSenderType;
    private String formuid;
    private String msg;

    public int getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(int messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    public String getFormuid() {
        return formuid;
    }

    public void setFormuid(String formuid) {
        this.formuid = formuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }



    @Override
    public String toString() {
        return "Unlock{" +
                "messageSenderType=" + messageSenderType +
                ", formuid='" + formuid + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Joins the three fields into a JSON-shaped string. messageSenderType is written unquoted as a
     * number, the other two inside quotes, with their text inserted as it stands.
     */
    public String getJsonString(){
        return "{\"messageSenderType\":"+messageSenderType+",\"formuid\":\""+formuid+"\",\"msg\":\""+msg+"\"}";
    }


}
