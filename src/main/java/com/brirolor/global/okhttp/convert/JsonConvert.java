/*
 * Converts between JSON text and objects through one Gson instance shared by all callers.
 */
package com.brirolor.global.okhttp.convert;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects and back, with one shared Gson.
 */
public class JsonConvert {
    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * A Type keeps generic arguments such as ResultObj<UserInfo>, which a Class cannot carry.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
