/*
 * Read-only reply whose only part is the nested current-conditions block; getNow returns null if
 * none was filled, so check it before reading fl or tmp.
 */
package com.welmelor.app.entity;

/**
 * 天气（H5BASE_URL/baidu/weather，无外层包装）
 */
public class WeatherInfo {
    private NowBean now;

    public NowBean getNow() {
        return now;
    }

    /**
     * 实况：体感温度 fl、温度 tmp（摄氏度）
     */
    public static class NowBean {
        private String fl;
        private String tmp;

        public String getFl() {
            return fl;
        }

        public String getTmp() {
            return tmp;
        }
    }
}
