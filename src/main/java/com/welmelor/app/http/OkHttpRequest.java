package com.welmelor.app.http;

import com.brirolor.global.Config;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.OkHttpApi;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.MD5Utils;
import com.welmelor.app.entity.WxPrePay;

import java.io.File;
import java.util.List;

public class OkHttpRequest {
    private final static String baseUrl = Config.BASE_URL;

    /**
     * 登录
     *
     * @param tag          Activity
     * @param account      账号
     * @param pwd          密码
     * @param loginType    登录类型
     * @param deviceToken  推送设备号
     * @param lat          纬度
     * @param lng          经度
     * @param absCallback  请求回调
     */
    public static void login(Object tag, String account, String pwd, String loginType, String deviceToken, String lat, String lng, AbsCallback absCallback) {
        String url = baseUrl + "/api/app/login";
        final HttpParams params = new HttpParams();
        params.put("m", account);
        params.put("p", pwd);
        params.put("loginType", loginType);
        params.put("deviceToken", deviceToken);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("version", SessionCache.get().getVersionCode());
        params.put("isThird", "1");
        params.put("thirdAccount", "");
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 发送验证短信
     *
     * @param tag       Activity
     * @param account   账号
     * @param type      短信类型：1、注册2、忘记密码3、换绑定手机号4、手机号登录
     */
    public static void sendSms(Object tag, String account, String type, AbsCallback absCallback) {
        String url = baseUrl + "/api/app/sms";
        final HttpParams params = new HttpParams();
        params.put("mobile", account);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 注册
     *
     * @param tag         Activity
     * @param account     账号
     * @param code        短信验证码
     * @param pwd         密码
     * @param communityId 小区代码
     * @param absCallback 请求回调
     */
    public static void regist(Object tag, String account, String code, String pwd, String communityId,AbsCallback absCallback) {
        String url = baseUrl + "/api/app/regist";
        final HttpParams params = new HttpParams();
        params.put("m", account);
        params.put("code", code);
        params.put("pwd", MD5Utils.str2MD5Up(pwd));
        params.put("comId", communityId);
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 忘记密码
     *
     * @param tag         Activity
     * @param account     账号
     * @param code        短信验证码
     * @param pwd         密码
     * @param absCallback 请求回调
     */
    public static void forgetPwd(Object tag, String account, String code, String pwd, AbsCallback absCallback) {
        String url = baseUrl + "/api/app/user/forgetPwd";
        final HttpParams params = new HttpParams();
        params.put("account", account);
        params.put("code", code);
        params.put("pwd", MD5Utils.str2MD5Up(pwd));
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 根据经纬度查城市
     *
     * @param tag         Activity
     * @param lat         纬度
     * @param ltd         经度
     * @param absCallback 请求回调
     */
    public static void queryAreaByLocation(Object tag, String lat, String ltd, AbsCallback absCallback) {
        String url = baseUrl + "/api/app/base/queryArea";
        final HttpParams params = new HttpParams();
        params.put("lat", lat);
        params.put("ltd", ltd);
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 查小区列表
     *
     * @param tag         Activity
     * @param areaId      城市ID
     * @param absCallback 请求回调
     */
    public static void queryCommunityByAreaId(Object tag, String areaId, AbsCallback absCallback) {
        String url = baseUrl + "/api/app/base/allComm";
        final HttpParams params = new HttpParams();
        params.put("areaId", areaId);
        OkHttpApi.post(url, tag, params, absCallback);
    }

    /**
     * 查询小区已绑定列表
     *
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void queryCommunityList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/getAgentComm";
        HttpParams params = new HttpParams("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 绑定小区
     *
     * @param tag       Activity
     * @param comId     小区Id
     * @param callback  请求回调
     */
    public static void bindCommunity(Object tag, String comId, AbsCallback callback) {
        String url = baseUrl + "/api/app/base/bindCom";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("comId", comId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 根据用户获取小区信息
     *
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getCommunityRoomList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/getUserCommunitys";
        HttpParams params = new HttpParams("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 绑定小区住址
     *
     * @param tag       Activity
     * @param roomId       住址id
     * @param callback  请求回调
     */
    public static void bindCommunityRoom(Object tag, String roomId, AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/bindingUserRoom";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("roomId", roomId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 个人资料修改
     *
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void modifyUser(Object tag, String sex, String email, String headUrl, String pwd,
                                  String oldPwd, String smsCode, String nickname, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/updUser";
        HttpParams params = new HttpParams();
        params.put("m", SessionCache.get().getAccount());
        params.put("sex", sex);
        params.put("email", email);
        params.put("headUrl", headUrl);
        params.put("pwd", pwd == null ? null : MD5Utils.str2MD5Up(pwd));
        params.put("oldPwd", oldPwd == null ? null : MD5Utils.str2MD5Up(oldPwd));
        params.put("smsCode", smsCode);
        params.put("n", nickname);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取首页界面初始数据
     *
     * @param tag       Activity
     * @param account   账号
     * @param callback  请求回调
     */
    public static void getMainIndex(Object tag, String account, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/getIndex";
        HttpParams params = new HttpParams();
        params.put("account", account);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * app更新
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getAppUpdate(Object tag, String versionCode, AbsCallback callback) {
        String url = baseUrl + "/api/app/appvr";
        HttpParams params = new HttpParams();
        params.put("os", AppUtils.getOSVersion());
        params.put("ovr", versionCode);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取用户网关配置
     * @param tag       Activity
     * @param account   账号
     * @param callback  请求回调
     */
    public static void getGatewayConfig(Object tag, String account, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/getUserDev";
        HttpParams params = new HttpParams("account", account);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取云之讯token
     * @param callback  请求回调
     */
    public static void getYZXToken(AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/getAccount";
        HttpParams params = new HttpParams("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, params, callback);
    }

    /**
     * 获取绑定用户的设备列表
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getEquipmentList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/getMachineOfUser";
        HttpParams params = new HttpParams();
        params.put("uid", SessionCache.get().getAccount());
        params.put("comId", SessionCache.get().getUserInfo().getComId());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 远程开门
     * @param tag       Activity
     * @param num       设备号
     * @param callback  请求回调
     */
    public static void unlock(Object tag, String num, AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/unlock";
        HttpParams params = new HttpParams();
        params.put("uid", SessionCache.get().getAccount());
        params.put("comId", SessionCache.get().getUserInfo().getComId());
        params.put("num", num);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取开门密码
     * @param tag       Activity
     * @param num       设备号
     * @param callback  请求回调
     */
    public static void getDynamicPwd(Object tag, String num, AbsCallback callback) {
        String url = baseUrl + "/api/app/hardware/getRandomNum";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("equNum", num);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 推广活动
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getOpenMarketInfo(Object tag, AbsCallback callback){
        String url = baseUrl + "/api/app/marketing/getOpenMarketInfo";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 记录点击次数
     * @param cxid          cxid
     * @param callback      请求回调
     */
    public static void updateClickCount(String cxid, AbsCallback callback){
        String url = baseUrl + "/api/app/marketing/updateClickCount";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("cxid", cxid);
        OkHttpApi.post(url, params, callback);
    }

    /**
     * 弹层活动
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getRedPacketActivity(Object tag, AbsCallback callback) {
        String url = baseUrl + "/redpocket/getNewUserWeal";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取个人信息
     * @param tag       Activity
     * @param callback  请求回调
     */
    public static void getUserSummary(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/getUserSummary";
        HttpParams params = new HttpParams("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 记录异常日志
     * @param tag           Activity
     * @param isErrorLog    是否异常日志 true-是 false-否
     * @param logStr        日志内容
     * @param fileUrls     日志文件Url地址
     * @param callback      请求回调
     */
    public static void sendErrorLog(Object tag, boolean isErrorLog, String logStr, String fileUrls, AbsCallback callback) {
        String url = baseUrl + "/api/app/sys/errlog";
        final HttpParams params = new HttpParams();
        params.put("m", SessionCache.get().getAccount());
        params.put("elog", logStr);
        params.put("tpurl", fileUrls);
        params.put("avr", AppUtils.getOSVersion());
        params.put("vr", SessionCache.get().getVersionCode());
        params.put("elx", isErrorLog ? "0" : "1");
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 上传图片
     * @param tag           Activity
     * @param isHeadImage   是否头像
     * @param fileNames     图片名字
     * @param filePaths     图片文件
     * @param callback      请求回调
     */
    public static void uploadPicture(Object tag, boolean isHeadImage, String fileNames, List<File> filePaths, AbsCallback callback) {
        String url = baseUrl + "/api/app/user/uploadPic";
        final HttpParams params = new HttpParams();
        if (filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                params.put("pic" + i, filePaths.get(i));
            }
        }
        params.put("m", SessionCache.get().getAccount());
        params.put("type", isHeadImage ? "1" : "2");
        params.put("fileNames", fileNames);

        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取订单详情
     * @param tag           Activity
     * @param orderId       订单编号
     * @param callback      请求回调
     */
    public static void getOrderDetail(Object tag, String orderId, AbsCallback callback){
        String url = baseUrl + "/order/app/getOrderDetail";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("orderId", orderId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取用户余额
     * @param tag           Activity
     * @param callback      请求回调
     */
    public static void getUserUb(Object tag, AbsCallback callback){
        String url = baseUrl + "/ub/app/getUserUbLeft";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("uid", SessionCache.get().getUserInfo().getId());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 判断当前账号是否设置余额支付密码
     * @param tag           Activity
     * @param callback      请求回调
     */
    public static void getCheckUbPwd(Object tag, AbsCallback callback){
        String url = baseUrl + "/ub/app/getCheckUbPassWord";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("uid", SessionCache.get().getUserInfo().getId());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 设置余额支付密码
     * @param tag           Activity
     * @param ubPwd         支付密码
     * @param callback      请求回调
     */
    public static void saveUbPwd(Object tag, String ubPwd, AbsCallback callback){
        String url = baseUrl + "/ub/app/saveUbPassWord";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("uid", SessionCache.get().getUserInfo().getId());
        params.put("ubpassword", ubPwd);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 余额支付
     * @param tag           Activity
     * @param orderNum      订单编号
     * @param isFullPay     是否余额全额支付
     * @param fullPayPrice  实付金额
     * @param ubPwd         支付密码
     * @param callback      请求回调
     */
    public static void getUbPay(Object tag, String orderNum, boolean isFullPay,String fullPayPrice,String ubPwd, AbsCallback callback){
        String url = baseUrl + "/order/app/ubPay";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("uid", SessionCache.get().getUserInfo().getId());
        params.put("isagain", isFullPay ? "1" : "0");
        params.put("source","5");
        params.put("type", "2");
        params.put("je",fullPayPrice);
        params.put("ubpassword", ubPwd);
        params.put("orderBh", orderNum);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 远程支付调用
     * @param tag           Activity
     * @param orderNum      订单编号
     * @param callback      请求回调
     */
    public static void callPay(Object tag, String orderNum, String zffs, String type, WxPrePay prePay, AbsCallback callback) {
        String url = baseUrl + "/order/app/goPay";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("orderNum", orderNum);
        params.put("zffs", zffs);
        params.put("type", type);
        params.put("prepay", JsonConvert.toJson(prePay));
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 余额不足调用
     * @param tag           Activity
     * @param orderNum      订单编号
     * @param callback      请求回调
     */
    public static void callPayAgain(Object tag, String orderNum, String zffs, WxPrePay prePay, AbsCallback callback){
        String url = baseUrl + "/order/app/againPay";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("orderBh", orderNum);
        params.put("zffs", zffs);
        params.put("prePay", JsonConvert.toJson(prePay));
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取天气
     * @param city          城市拼音
     * @param callback      请求回调
     */
    public static void getWeather(String city, AbsCallback callback) {
        //获取天气用到的接口使用H5部分的BASE_URL
        String url = Config.H5BASE_URL + "/baidu/weather";
        HttpParams params = new HttpParams();
        params.put("city", city);
        params.put("apikey", "WEATHER_API_KEY_PLACEHOLDER");
        OkHttpApi.post(url, params, callback);
    }

    /*--------------------------------------------智能门锁模块-----------------------------------------------*/

    /**
     * 获取网关下的智能门锁列表
     * @param tag
     * @param callback
     */
    public static void getSmartDoorList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/getDoorLockList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 添加智能门锁
     * @param tag
     * @param doorName  门锁名称
     * @param factoryId 厂商id
     * @param typeId    型号id
     * @param gateway   网关
     * @param code      门锁编码
     * @param pwd       门锁密码
     * @param callback
     */
    public static void addSmartDoor(Object tag, String doorName, String factoryId, String typeId, String gateway, String code, String pwd, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/addDoorLock";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("name", doorName);
        params.put("csid", factoryId);
        params.put("xhid", typeId);
        params.put("wg", gateway);
        params.put("code", code);
        params.put("password", pwd);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 删除智能门锁
     * @param tag
     * @param doorId    门锁id
     * @param callback
     */
    public static void deleteSmartDoor(Object tag, String doorId, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/delDoorLock";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("id", doorId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 校验门锁密码
     * @param tag
     * @param doorId    门锁id
     * @param callback
     */
    public static void checkSmartDoorPwd(Object tag, String doorId, String pwd, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/checkDoorLickPassWord";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("id", doorId);
        params.put("password", pwd);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能门锁厂商名称列表
     * @param tag
     * @param callback
     */
    public static void getSmartDoorFactoryList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/getFactoryStoreList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取厂商下智能门锁型号列表
     * @param tag
     * @param factoryId 厂商id
     * @param callback
     */
    public static void getSmartDoorTypeList(Object tag, String factoryId, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/getEqModelList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("csid", factoryId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 更新智能门锁信息
     * @param tag
     * @param doorId    门锁id
     * @param doorName  门锁名称
     * @param gateway   网关
     * @param oldPwd    旧密码
     * @param newPwd    新密码
     * @param callback
     */
    public static void updateSmartDoor(Object tag, String doorName, String gateway, String doorId, String oldPwd, String newPwd, AbsCallback callback) {
        String url = baseUrl + "/api/app/doorLock/updateDoorLock";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("id", doorId);
        params.put("name", doorName);
        params.put("wg", gateway);
        params.put("password", oldPwd);
        params.put("new_password", newPwd);
        OkHttpApi.post(url, tag, params, callback);
    }

    /*-----------------------------------------------主机模块---------------------------------*/

    /**
     * 获取设备列表
     * @param tag
     * @param callback
     */
    public static void getHostDeviceList(Object tag, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/getHostDeviceList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取设备详情
     * @param tag
     * @param deviceId  设备id
     * @param callback
     */
    public static void getHostDevice(Object tag, String deviceId, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/getHostDeviceByDid";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("did", deviceId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 添加设备
     * @param tag
     * @param name      设备名
     * @param num       设备编号
     * @param code      设备号
     * @param pwd       密码
     * @param port1     安全网关端口1
     * @param domain    安全网关域端口
     * @param dtid      设备类型
     * @param pid       产品ID
     * @param callback
     */
    public static void addHostDevice(Object tag, String name, String num, String code,
                                     String pwd, String port1, String domain, String dtid,
                                     String pid, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/addHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("device_name", name);
        params.put("device_num", num);
        params.put("device_code", code);
        params.put("device_pwd", pwd);
        params.put("tx_port1", port1);
        params.put("domain", domain);
        params.put("dtid", dtid);
        params.put("pid", pid);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 更新设备信息
     * @param tag
     * @param id        设备id
     * @param name      设备名
     * @param num       设备编号
     * @param code      设备号
     * @param pwd       密码
     * @param port1     安全网关端口1
     * @param domain    安全网关域端口
     * @param dtid      设备类型
     * @param pid       产品ID
     * @param callback
     */
    public static void updateHostDevice(Object tag, String id, String name, String num,
                                        String code, String pwd, String port1, String domain,
                                        String dtid, String pid, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/updateHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("id", id);
        params.put("device_name", name);
        params.put("device_num", num);
        params.put("device_code", code);
        params.put("device_pwd", pwd);
        params.put("tx_port1", port1);
        params.put("domain", domain);
        params.put("dtid", dtid);
        params.put("pid", pid);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 删除设备信息
     * @param tag
     * @param deviceId  设备id
     * @param callback
     */
    public static void deleteHostDevice(Object tag, String deviceId, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/delHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("did", deviceId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取房间已绑定的设备列表信息
     * @param tag
     * @param roomId    房间id
     * @param callback
     */
    public static void getRoomBindDeviceList(Object tag, String roomId, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/getUserRoomBindHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("comid", SessionCache.get().getUserInfo().getComId());
        params.put("roomid", roomId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 房间绑定设备
     * @param tag
     * @param comId     小区id
     * @param roomId    房间id
     * @param deviceId  设备id
     * @param callback
     */
    public static void bindRoomDevice(Object tag, String comId, String roomId, String deviceId,
                                      AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/bindUserRoomHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("comid", comId);
        params.put("roomid", roomId);
        params.put("did", deviceId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 解绑设备
     * @param tag
     * @param id        设备id
     * @param callback
     */
    public static void unbindRoomDevice(Object tag, String id, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/unBindUserRoomHostDevice";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("id", id);
        OkHttpApi.post(url, tag, params, callback);
    }

    /*-----------------------------------------------控制设备列表模块---------------------------------*/

    /**
     * 获取一个主机下面的所有控制设备
     * @param tag
     * @param deviceId  设备id
     * @param callback
     */
    public static void getControlDeviceList(Object tag, String deviceId, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetDeviceList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        OkHttpApi.post(url, tag, params, callback);
    }


    /**
     * 获取一个主机下面的所有情景
     * @param tag
     * @param deviceId  设备id
     * @param callback
     */
    public static void getControlDeviceSceneList(Object tag, String deviceId, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetSceneList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 启动一个情景
     * @param tag
     * @param deviceId  设备id
     * @param sceneId   情景id
     * @param callback
     */
    public static void startControlDeviceScene(Object tag, String deviceId, String sceneId, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/StartScene";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("sceneId", sceneId);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 通用设置控制设备开关状态
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param status    灯光亮度
     * @param callback
     */
    public static void setControlDevice(Object tag, String url, String deviceId, String opid, String type, String status, AbsCallback callback) {
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        params.put("status", status);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能空调红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredAirKey(Object tag, String deviceId, String opid, String type, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetInfAirKey";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能电视机红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredTVKey(Object tag, String deviceId, String opid, String type, AbsCallback callback){
        String url = baseUrl + "/api/app/ctrl/GetInfTvKeys";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取有线机顶盒红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredTopboxKey(Object tag, String deviceId, String opid, String type, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetInfTopboxKeys";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能DVD机顶盒红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredDVDKey(Object tag, String deviceId, String opid, String type, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetInfDvdKeys";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能自定义控制器1红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredCustom1Key(Object tag, String deviceId, String opid, String type, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetCtrlMachine";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取智能自定义控制器２红外转发键
     * @param tag
     * @param deviceId  设备id
     * @param opid      操作id
     * @param type      0为关1为开
     * @param callback
     */
    public static void getInfraredCustom2Key(Object tag, String deviceId, String opid, String type, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetInfTeleTwoKeys";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", deviceId);
        params.put("opid", opid);
        params.put("type", type);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 设置一把智能锁的指纹、门磁、密码信息
     * @param tag
     * @param devId     设备id
     * @param opid      操作id
     * @param actionType        动作类型 0添加 1修改 ２删除
     * @param pwdId     密码编号
     * @param keyType   类型 0指纹 1门磁 2密码
     * @param label     标签
     * @param callback
     */
    public static void setSmartDoorKey(Object tag, String devId, String opid, String actionType, String pwdId, String keyType, String label, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/SetSmartLock";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        params.put("opid", opid);
        params.put("actionType", actionType);
        params.put("pwdId", pwdId);
        params.put("keyType", keyType);
        params.put("label", label);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取一把智能锁的所有信息
     * @param tag
     * @param devId     设备id
     * @param opid      操作id
     * @param callback
     */
    public static void getSmartDoorKeyList(Object tag, String devId, String opid, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetSmartLockList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        params.put("opid", opid);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 设置一把智能锁的临时密码
     * @param tag
     * @param devId     设备id
     * @param opid      操作id
     * @param actionType    操作类型：０添加　１修改　２删除
     * @param pwdId         密码id
     * @param tempPwd       密码
     * @param effectDelay   生效延时
     * @param effectiveTime 有效时间
     * @param effectiveNum  可执行次数
     * @param state         状态
     * @param callback
     */
    public static void setSmartDoorTempKey(Object tag, String devId, String opid, String actionType, String pwdId, String tempPwd, String effectDelay, String effectiveTime, int effectiveNum, String state, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/SetTempPassWord";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        params.put("opid", opid);
        params.put("actionType", actionType);
        params.put("pwdId", pwdId);
        params.put("tempPWD", tempPwd);
        params.put("effectDelay", effectDelay);
        params.put("effectiveTime", effectiveTime);
        params.put("effectiveNum", effectiveNum);
        params.put("state", state);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取一把智能锁的临时密码列表
     * @param tag
     * @param devId     设备id
     * @param opid      操作id
     * @param callback
     */
    public static void getSmartDoorTempKeyList(Object tag, String devId, String opid, AbsCallback callback) {
        String url = baseUrl + "/api/app/ctrl/GetTempPassWordList";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        params.put("opid", opid);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取门锁开锁信息
     * @param tag
     * @param devId     设备id
     * @param opid      操作id
     * @param callback
     */
    public static void getOpenDoorMsgList(Object tag, String devId, String opid, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/getDoorLog";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        params.put("opid", opid);
        OkHttpApi.post(url, tag, params, callback);
    }

    /**
     * 获取主机的安防信息
     * @param tag
     * @param devId     设备id
     * @param callback
     */
    public static void getWarnMsgList(Object tag, String devId, AbsCallback callback) {
        String url = baseUrl + "/api/app/smarthome/queryWarnMessage";
        HttpParams params = new HttpParams();
        params.put("account", SessionCache.get().getAccount());
        params.put("devId", devId);
        OkHttpApi.post(url, tag, params, callback);
    }
}
