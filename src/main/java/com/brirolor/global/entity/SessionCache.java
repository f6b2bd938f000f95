/*
 * Process-wide session store kept in SPUtils preferences, reached through the SessionCache.get()
 * singleton. SessionCache.init(context) must run first, because every accessor goes through
 * SPUtils.get(). The account, idnName and userInfo values are also held in memory fields, while
 * the rest are read from preferences on each call. getUserInfo lazily rebuilds the user from
 * stored JSON and, when none exists, sends the app back to the splash screen. logout cleans the
 * store and drops the memory copies.
 */
package com.brirolor.global.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.SPUtils;

public class SessionCache {

    /**
     * Filled by setUserInfo or lazily from the "userInfo" JSON. getHouseId reads this field
     * directly.
     */
    private UserInfo userInfo;
    private String account;//登录的账号
    private String idnName;//idnName of user

    public static void init(Context context) {
        SPUtils.init(context);
    }

    private SessionCache() {
    }

    /**
     * A non-empty memory value wins. After a process restart the field is null, so the value is
     * read from the "account" preference, but it is not copied back into the field.
     */
    public String getAccount() {
        return getString(account, "account");
    }

    public void setAccount(String account) {
        putString("account", account);
        this.account = account;
    }

    public String getPwd() {
        return getString("password");
    }

    public void setPwd(String pwd) {
        putString("password", pwd);
    }

    /**
     * This reads the field directly rather than calling getUserInfo, so it never triggers the
     * splash redirect. It falls back to the "houseId" preference.
     */
    public String getHouseId() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
            return userInfo.getId();
        } else {
            return getString("houseId");
        }
    }

    /**
     * This returns the same value as getAccount.
     */
    public String getToken() {
        return getString(account, "account");
    }

    public String getPrivateHost() {
        return getString("privateHost");
    }

    public String getPrivateParkingHost() {
        return getString("privateParkingHost");
    }

    public String getSmartVideoList() {
        return getString("smartVideoList");
    }

    public void setSmartVideoList(String json) {
        putString("smartVideoList", json);
    }

    public String getLoginDate() {
        return getString("loginDate");
    }

    public void setLoginDate(String date) {
        putString("loginDate", date);
    }

    public String getVersionCode() {
        return getString("versionCode");
    }

    public void setVersionCode(String versionCode) {
        putString("versionCode", versionCode);
    }

    public boolean isZigbee() {
        return SPUtils.get().getBoolean("isZigbee");
    }

    public void setZigbee(boolean isZigbee) {
        SPUtils.get().putBoolean("isZigbee", isZigbee);
    }

    /**
     * This goes through getUserInfo, so with no stored user it also triggers the splash redirect
     * and then returns false.
     */
    public boolean isAudited(){
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getRoomId());
    }

    /**
     * 门禁item点击标识 true 代表点击过  false 代表未点击
     */
    public boolean isDoorItemClick() {
        return SPUtils.get().getBoolean("is_door_item_click");
    }

    public void setDoorItemClick(boolean isClick) {
        SPUtils.get().putBoolean("is_door_item_click", isClick);
    }

    public String getIdnName(){
        return getString(idnName,"idnName");
    }

    public void setIdnName(String idnName){
        putString("idnName",idnName);
        this.idnName = idnName;
    }

    /**
     * 缓存中没有用户信息时跳转到启动页并关闭所有界面
     */
    public UserInfo getUserInfo() {
        // Deserializing happens only once per process, while the memory copy is null and stored
        // JSON exists.
        if (userInfo == null && !TextUtils.isEmpty(SPUtils.get().getString("userInfo"))) {
            userInfo = JsonConvert.fromJson(SPUtils.get().getString("userInfo"), new TypeToken<UserInfo>() {
            }.getType());
        }
        // Callers still receive null after the redirect starts and must handle it.
        if (userInfo == null) {
            Context context = OkGo.getContext();
            Intent intent = new Intent();
            intent.setAction("com.welmelor.app.activity.SplashActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required because the context from OkGo may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AppManager.getInstance().finishAllActivity();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Null is not persisted, so setUserInfo(null) clears only memory and the next getUserInfo
        // reloads the old JSON.
        if (userInfo != null) {
            putString("userInfo", JsonConvert.toJson(userInfo));
        }
        this.userInfo = userInfo;
    }

    public void logout() {
        SPUtils.get().clean();

        // Nulling the fields stops getters from returning cached pre-logout values.
        userInfo = null;
        account = null;
        idnName = null;
    }

    private String getString(String SPConstant) {
        return SPUtils.get().getString(SPConstant);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to preferences.
     */
    private String getString(String cached, String SPConstant) {
        return TextUtils.isEmpty(cached) ? SPUtils.get().getString(SPConstant) : cached;
    }

    private void putString(String SPConstant, String value) {
        SPUtils.get().putString(SPConstant, value);
    }

    /**
     * Holder idiom: the instance is created on first get() call, and class-initialization rules
     * make that creation thread-safe.
     */
    private static class SessionHolder {
        private static final SessionCache HOLDER = new SessionCache();
    }

    public static SessionCache get() {
        return SessionHolder.HOLDER;
    }
}
