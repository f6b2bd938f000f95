/*
 * Keeps app-wide settings in one static map keyed by ConfigType. init stores the application
 * context, a main-looper Handler and a false ready flag; the chained with.. calls add entries;
 * configure sets the flag to true. Readers such as RestClient fetch entries through
 * getConfiguration.
 */
package com.brirolor.code.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.Iconify;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置：init(context) 之后链式 with..()，最后 configure()。
 * 配置项以 {@link ConfigType} 为键保存。
 */
public final class AppGlobal {

    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final AppGlobal INSTANCE = new AppGlobal();

    private AppGlobal() {
    }

    /**
     * Calling init again sets CONFIG_READY back to false but keeps the other entries. The
     * application context is stored, not the given context.
     */
    public static AppGlobal init(Context context) {
        CONFIGS.put(ConfigType.APPLICATION_CONTEXT, context.getApplicationContext());
        CONFIGS.put(ConfigType.HANDLER, HANDLER);
        CONFIGS.put(ConfigType.CONFIG_READY, false);
        return INSTANCE;
    }

    public AppGlobal withApiHost(String host) {
        CONFIGS.put(ConfigType.API_HOST, host);
        return this;
    }

    public AppGlobal withThemeColor(int color) {
        CONFIGS.put(ConfigType.THEME_COLOR, color);
        return this;
    }

    public AppGlobal withIcon(IconFontDescriptor descriptor) {
        // The icon font is registered with Iconify directly and never goes into the map.
        Iconify.with(descriptor);
        return this;
    }

    /**
     * 每个请求都带上的公共参数（RestClientBuilder.isUsePublicParams(false) 可关闭）
     */
    public AppGlobal withPublicRESTFulParams(Map<String, Object> params) {
        CONFIGS.put(ConfigType.PUBLIC_RESTFUL_PARAMS, params);
        return this;
    }

    public void configure() {
        CONFIGS.put(ConfigType.CONFIG_READY, true);
    }

    /**
     * The cast is unchecked. A wrong T fails with ClassCastException where the caller assigns the
     * result, and a missing key returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConfiguration(Object key) {
        return (T) CONFIGS.get(key);
    }

    public static Context getApplicationContext() {
        return (Context) CONFIGS.get(ConfigType.APPLICATION_CONTEXT);
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
