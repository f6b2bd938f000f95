/*
 * Static, process-wide cache of Fragment lists kept in one SparseArray and keyed by the KEY_
 * constants. Lists stay cached until removeFragmentListCache drops them.
 */
package com.brirolor.global.util;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.brirolor.code.utils.LogUtil;

import java.util.List;

/**
 * 用SparseArray来维护全局缓存
 */
public class FragmentCacheUtil {
    private static final String TAG = "FragmentCacheUtil";
    /**
     * 用此变量来区分不同的缓存
     */
    public static final int KEY_DEVICE_MANAGE = 1;

    public static final int KEY_DEVICE_CONTROL = 2;

    public static final int KEY_INFRAREDMANAGE = 3;

    private static SparseArray<List<? extends Fragment>> fragmentCaches = new SparseArray<>();

    /**
     * 保存缓存
     * @param key 缓存标识
     * @param fragments  要保存的缓存列表
     */
    public static void cacheFragmentList(int key, List<? extends Fragment> fragments) {
        // Putting a list under an existing key replaces the earlier list.
        fragmentCaches.put(key, fragments);

    }

    public static List<? extends Fragment> getCacheFragmentList(int key) {
        return fragmentCaches.get(key);
    }

    public static boolean checkCache(int key){
        // True only when a non-null list is stored; caching null under a key reads back as no
        // cache.
        return fragmentCaches.get(key)!=null?true:false;
    }

    public static void removeFragmentListCache(int key) {
        fragmentCaches.remove(key);
    }


    public static void check(){

        LogUtil.d("TAGTAG","check: " + fragmentCaches );

    }
}
