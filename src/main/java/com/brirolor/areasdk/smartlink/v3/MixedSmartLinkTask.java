package com.brirolor.areasdk.smartlink.v3;

import android.content.Context;

import com.brirolor.areasdk.smartlink.SmartLinkSendTask;
import com.brirolor.areasdk.smartlink.SmartLinkTaskBase;

/**
 * SmartLink v3, sent mixed with the plain task: every data length is preceded by a length
 * indexBase + its position, so a device that missed frames can place the ones it caught.
 */
public class MixedSmartLinkTask extends SmartLinkSendTask {
    private final int indexBase;

    public MixedSmartLinkTask(Context context, int indexBase, SmartLinkTaskBase linker, String ssid, String password) {
        super(context, linker, ssid, password);
        this.indexBase = indexBase;
    }

    @Override
    protected void sendRound() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            linker.send(indexBase + i);
            linker.send(LENGTH_BASE + (payload[i] & 0xFF));
        }
    }
}
