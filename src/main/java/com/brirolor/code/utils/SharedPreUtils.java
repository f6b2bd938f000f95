package com.brirolor.code.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.code.app.AppGlobal;

/**
 * 应用级的 SharedPreferences 读写
 */
public class SharedPreUtils {

    private static final String SP_NAME = "brirolor_code";

    private static SharedPreferences getSp() {
        return AppGlobal.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    public static void setString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
