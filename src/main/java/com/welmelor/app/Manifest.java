/*
 * Declares, as a constant, the permission name string used for JPush messages.
 */
package com.welmelor.app;

public final class Manifest {

    public static final class permission {
        //jpush权限
        public static final String JPUSH_MESSAGE = "com.fanmi.user.app.permission.JPUSH_MESSAGE";
    }
}
