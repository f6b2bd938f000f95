package com.brirolor.code.app;

/**
 * web主机,网络超时，主题颜色，TopBar颜色配置
 *
 */
public enum ConfigType {
    /**
     * Constants carry no data. Add new keys at the end so existing ordinals stay unchanged.
     */
    API_HOST,//主机地址
    APPLICATION_CONTEXT,//APP全局上下文
    //Udp 接收端口
    UDP_RECEIVER_PORT,
    //配置是否准备完毕
    CONFIG_READY,
    //数据库名称
    DB_NAME,
    //用户登录状态
    USER_LOGIN_STATUS,
    //Handler
    HANDLER,
    JAVASCRIPT_INTERFACE,
    INTERCEPTORS,
    WEB_HOST,
    THEME_COLOR,
    TOP_BAR_COLOR,
    TIME_OUT_MILLISECONDS,
    PUBLIC_RESTFUL_PARAMS
    ;
}
