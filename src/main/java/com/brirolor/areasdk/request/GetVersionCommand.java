/*
 * Fetches the machine's version string over UDP. canStart requires a non-empty password, and
 * buildPacket sends the serial number and password. The type-33 reply's bytes 16 to 47 are decoded
 * with the charset that EncodingUtil.detectCharset derives from the serial number and kept in
 * version, which onSuccess hands to the callback.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.EncodingUtil;

public class GetVersionCommand extends UdpCommandTask implements MessageListener {

    private final String charsetName;
    private final String password;
    private GetVersionCallBack callback;
    private String version;

    public GetVersionCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, long timeout, GetVersionCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        this.charsetName = machineSerialNum;
        this.password = password;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        try {
            // Reads 32 bytes from offset 16 and trims the surrounding whitespace and NUL padding;
            // a reply shorter than 48 bytes makes the String constructor throw, the exception is
            // only printed, and failWith is not called for that reply.
            version = new String(data, 16, 32, EncodingUtil.detectCharset(charsetName)).trim();
            failWith(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 33) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    protected boolean canStart() {
        if (callback != null) {
            // Both null and empty passwords are rejected with -3; the check is skipped entirely
            // when callback is null.
            if (password == null || password.length() == 0) {
                callback.onFail(-3, "password cannot be null");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestC(charsetName, password);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(version);
    }

}
