package com.brirolor.call;

/**
 * Cloud-call account read from JSON by CloudCallService.initConfig; its password is the token
 * CloudCall.connect() connects with.
 */
public class Account {
    private String passWord;

    public String getPassWord() {
        return passWord;
    }
}
