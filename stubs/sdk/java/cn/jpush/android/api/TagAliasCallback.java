/*
 * Stand-in for the JPush SDK's TagAliasCallback (not served by any registry): receives the result
 * of JPushInterface.setAliasAndTags. Code 0 means success, 6002 a timeout that the caller retries.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
