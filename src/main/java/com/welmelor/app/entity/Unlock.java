/*
 * Message holding a sender type number, a formuid and a msg text, which can be printed with
 * toString or serialized with getJsonString.
 */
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



    /**
     * For display only: the values sit in single quotes with no escaping, so this is not the JSON
     * form that getJsonString produces.
     */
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
     * number, the other two inside quotes, with quotes, backslashes and control characters escaped.
     */
    public String getJsonString(){
        return "{\"messageSenderType\":"+messageSenderType+",\"formuid\":\""+escape(formuid)+"\",\"msg\":\""+escape(msg)+"\"}";
    }

    /**
     * Puts a backslash before quotes and backslashes, and writes characters below 0x20 as a
     * six-character unicode escape; all other characters, including non-ASCII ones, pass through
     * unchanged. A null string comes back as the text null, which getJsonString then wraps in
     * quotes.
     */
    private static String escape(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000", hex.length(), 4).append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}
