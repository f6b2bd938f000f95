package com.brirolor.areasdk.smartlink;

import android.content.Context;

/**
 * Hands the Wi-Fi name and password to a device that is not on the network yet.
 */
public abstract class SmartLinkLinker {
    public abstract void setSmartLinkListener(SmartLinkListener listener);

    public abstract void start(Context context, String password, String ssid) throws Exception;

    public abstract void stop();
}
