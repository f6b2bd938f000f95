package com.brirolor.global.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.global.Constants;

/**
 * The app's one preferences file (Constants.SPNAME). init must run before the first get().
 * Missing strings read as "", missing booleans as false.
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPUtils(context);
    }

    public static SPUtils get() {
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores value under the type it has (String, Integer, Long, Boolean, Float); anything else
     * is stored as its toString().
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads key as the type of defaultValue, which is returned when the key is missing.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Removes every entry of the file.
     */
    public void clean() {
        sp.edit().clear().apply();
    }
}
