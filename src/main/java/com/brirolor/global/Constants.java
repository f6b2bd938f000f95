/*
 * Gathers the string keys, tags and fixed values that other classes share, so a value written
 * under a key is read back under the same one. Each member is a static field, read without an
 * instance. Most are literals, but the download paths and full H5 addresses are built from Config
 * and the external storage root when the class first initializes, keeping whatever values those
 * held then.
 */
package com.brirolor.global;

import android.os.Environment;

/**
 * 项目中用到的一些常量
 */
public class Constants {

    //sp保存文件名
    public static final String SPNAME = "spcommunity";

    //数据库名称
    public static final String DB_CALL_RECORD = "callRecord";

    //下载路径
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";
    /**
     * DOWNLOAD_PATH ends with a slash, so appending Config.DOWNLOAD_APP_NAME gives the file path
     * inside that folder; both are fixed at class load.
     */
    public static final String DOWNLOAD_INSTALL_PATH = DOWNLOAD_PATH + Config.DOWNLOAD_APP_NAME;

    //sp保存key
    public static final String TOKEN = "token";//token值
    public static final String PWD = "password";
    public static final String DEF_PWD = "123456";
    public static final String NICKNAME = "nickname";
    public static final String IS_LOGOUT = "isLogout";//有其他设备登陆
    public static final String ACCOUNT = "account";//帐号
    public static final String SHORTCUT_NUM = "shortcutNum";//业务中心展示的快捷入口数量
    public static final String VERSION_CODE = "versionCode";//版本号
    public static final String CODE_TIME = "codeTime";//验证码时间
    public static final String EQUIPMENT_TIME = "equipmentTime";//设备列表时间
    public static final String EQUIPMENT = "equipment";//设备列表
    /**
     * DEVICE and EQUIPMENT share a comment but are different keys, so data saved under one is not
     * found under the other.
     */
    public static final String DEVICE = "device";//设备列表
    public static final String ROOM = "room";//房间列表
    public static final String UPDATE_VERSION_CODE = "updateVersionCode";//是否有版本更新
    public static final String HEAD_IMAGE_NAME = "headimage.jpg";
    public static final String NAVIGATION_BAR = "navigationBar";//保存导航条上需要显示的图标
    public static final String IS_BIND = "isBind";//是否绑定手机
    public static final String EQUIPMENT_INFRARED = "equipmentInfrared";//红外码库
    public static final String COMMUNITY = "community";//小区地址
    public static final String HOUSE = "house";//地址
    public static final String HOUSE_ID = "houseId";//地址id
    public static final String COMMUNITY_ID = "communityId";//小区id
    public static final String YZX_TOKEN = "yzxToken";//yzx token
    public static final String EQUIPMENT_U9 = "equipmentU9";//对讲
    public static final String PRIVATE_HOST = "privateHost";//获取设备列表的域名
    public static final String PRIVATE_U9_HOST = "privateU9Host";//获取对讲的域名
    public static final String PRIVATE_PARKING_HOST = "privateParkingHost";//获取停车的域名
    public static final String SMART_VIDEO_LIST = "smartVideoList";//智能视频首页列表
    public static final String CO_ID = "coId";//企业Id（停车费使用）
    public static final String IDN_NAME = "idnName";

    //主页功能对应到的Type
    public static final String MAIN_FUNCTION_HTTP = "http";
    /**
     * Tags are lowercase literals, so a type string differing only in case fails an exact equals
     * comparison.
     */
    public static final String MAIN_FUNCTION_DOOR = "cloudopendoor";//开门
    public static final String MAIN_FUNCTION_SMARTHOME = "smarthome";//智能家居
    public static final String MAIN_FUNCTION_PERSON = "person";//个人中心
    public static final String MAIN_FUNCTION_BRACELET = "smartbracelet";//智能手环
    public static final String MAIN_FUNCTION_VIDEOSHOW = "videoshow";//智能视频
    public static final String MAIN_FUNCTION_CLOUDPARK = "cloudpark";//停车场
    public static final String MAIN_FUNCTION_SMART_DOOR = "smartdoor";

    //H5的url后缀
    public static final String H5URL_HALF_MASTER = "/view/product/product.html?plid=125";
    /**
     * These hold only a path, the first with a query string; unlike the fields below, they carry
     * no base address.
     */
    public static final String H5URL_HALF_ESTATE = "/view/property/propertycosts.html";//账单

    //固定地址
    public static final String H5URL_USER_AGREEMENT = Config.H5BASE_URL + "/view/my/agreement.html";//用户协议地址
    /**
     * Config.H5BASE_URL is mutable, so these take its value when Constants initializes, and
     * reassigning it afterwards leaves them unchanged.
     */
    public static final String H5URL_MAIN = Config.H5BASE_URL + "/main/indexApp";//h5地址

    //跳页面
    public static final String MAIN_ACTIVITY = "com.welmelor.app.activity.MainActivity";//主页activity
    /**
     * Class names kept as strings, so the compiler does not catch renaming or moving those
     * activities; these literals must change by hand.
     */
    public static final String H5MAIN_ACTIVITY = "com.welmelor.app.activityh5.H5MainActivity";//主页activity
    public static final String LOGINACTIVITY = "com.welmelor.app.activity.LoginActivity";
    public static final String SPLASH_ACTIVITY = "com.welmelor.app.activity.SplashActivity";//启动页

    //业务中心传来的红包Id
    public static final String RED_PACKET_ID = "redPacketId";

    //是否进行了学习
    public static final String IS_LEARNING = "isLearning";
    //是否进行了自定义1代码学习
    public static final String IS_CUSTOM1 = "isCustom1";
    //设备类型U9
    public static final String EQUIPMENT_TYPE_U9 = "U9";
    //设备类型2K/3K
    public static final String EQUIPMENT_TYPE_2K3K = "2K3K";

    //点击快捷视频进去标志
    public static final String IS_SHORTCUT_VIDEO = "isShortcutVideo";
    //是否使用zigbee设备
    public static final String IS_ZIGBEE = "isZigbee";
    //是否切换小区
    public static final String IS_SWITCH_COMMUNITY = "isSwitchCommunity";

    //积分兑换比例
    public static final int UB_RATE = 1;

    //单位化常量======================================================
    public static final long DOOR_CACHE_TIME = 10 * 60 * 1000;//10分钟

    //Intent数据传递
    public static final String URL = "url";
    /**
     * The sending and receiving sides must use the same key for the extra to be found.
     */
    public static final String CAPTURE_RESULT = "result";
    public static final String IN_TYPE = "intype";
    public static final String DEVICE_NUM = "deviceNum";

    //用户信息
    public static final String USERINFO="userInfo";
    public static final String IMAGE_URL="imageUrl";
    public static final String LOGIN_DATE="loginDate";
    public static final String ORDER_TYPE_UB="ub";
    /**
     * Payment types are numeric strings, so they match only by string equals, not as ints.
     */
    public static final String PAY_TYPE_ALIPAY="2";
    public static final String PAY_TYPE_WEIXIN="3";
    public static final String PAY_TYPE_UMONEY="5";

    public static final String CLICK_COUPON_TIME="clickCouponTime";

    //导航
    public static final String IS_UNLOCK="isUnlock";//开门导航的标志位

    //点击门禁项事件标识
    public static final String IS_DOOR_ITEM_CLICK = "is_door_item_click";
}
