/*
 * Drives one device Wi-Fi provisioning attempt as a process-wide singleton. connect resets state,
 * registers for incoming messages and starts the shared SmartLinkTasks linker with the SSID and
 * password. The linker reports back through onDeviceLinked, onCompleted and onTimeOut, while
 * onDataReceived parses the device's report into a Machine. The connecting flag is the shared
 * state: claimAttempt reads and clears it, so whichever of onCompleted and onDataReceived first
 * finds an attempt open delivers the result to the WifiConnectCallBack. disconnect unregisters and
 * stops the linker.
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;
import android.util.Log;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.areasdk.smartlink.LinkedDevice;
import com.brirolor.areasdk.smartlink.SmartLinkLinker;
import com.brirolor.areasdk.smartlink.SmartLinkListener;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;
import com.brirolor.areasdk.util.HexUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SmartLinkManipulator2 implements MessageListener, SmartLinkListener {
    private static class SmartLinkManipulatorHolder {
        private static final SmartLinkManipulator2 INSTANCE = new SmartLinkManipulator2();
    }

    /**
     * True from a successful linker start until a result is claimed or the attempt ends; while it
     * is set, connect starts nothing new.
     */
    private boolean connecting = false;
    private List<LinkedDevice> linkedDevices = new ArrayList<LinkedDevice>();
    private SmartLinkLinker linker;
    private WifiConnectCallBack callBack;
    private Machine machine;

    private SmartLinkManipulator2() {
        connecting = false;
        linker = SmartLinkTasks.getInstance();
    }

    public static SmartLinkManipulator2 getInstance() {
        return SmartLinkManipulatorHolder.INSTANCE;
    }

    /**
     * Synchronized test-and-clear: it returns true at most once for each time connecting was set,
     * and that caller owns reporting the result.
     */
    private synchronized boolean claimAttempt() {
        boolean was = connecting;
        connecting = false;
        return was;
    }

    @Override
    public void onCompleted() {
        Log.d("SmartLinkManipulatorV7", "onCompleted: ");
        try {
            // Waits five seconds after the linker finishes, so a late device report can still
            // arrive through onDataReceived and claim the attempt first; if it does, this call
            // reports nothing.
            Thread.sleep(5 * 1000);
            if(claimAttempt()) {
                if (machine == null) {
                    callBack.onConnectTimeOut();
                }else {
                    callBack.onConnectOk(machine);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            // Clears the flag even when the sleep is interrupted, so a later connect can start.
            connecting = false;
        }

    }

    public void connect(Context context,  String wifiPassword,String deviceWifiName, WifiConnectCallBack callBack) throws SocketException, UnknownHostException {
        // Registration and the callback swap happen before the in-progress check, so during a
        // running attempt the callback is replaced but the new SSID and password are not used.
        CommandBuilder.register(this);
        this.callBack = callBack;
        if (connecting == false){
            try {
                this.machine = null;
                linkedDevices.clear();
                linker.setSmartLinkListener(this); //注册smartLinkListener
                // A null device name or password throws here and is caught below, where it is
                // reported as a timeout.
                linker.start(context.getApplicationContext(), deviceWifiName.trim(), wifiPassword.trim());
                // Set only if start succeeds; on failure a timeout is reported.
                connecting = true;
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onConnectTimeOut();
            }
        }
    }

    @Override
    public void onDataReceived(Event event) {
        // Only events with code 35 carry the device's post-connection report; all others are
        // ignored.
        if (event.getCode() == 35) {
            try {
                //收到了设备端上报 成功连接后的信息
                UdpReceiveData cachedData = (UdpReceiveData) event.getData();
                //收到的数据转成对应的类型
                String requestPeerIp = cachedData.getAddress().getHostAddress();
                // The payload holds the name in bytes 16 to 47, the type as an int at offset 48,
                // the serial in bytes 52 to 75 and, if the payload is long enough, the hardware
                // code in bytes 76 to 87.
                byte[] data = cachedData.getData();
                machine = new Machine();
                int machineType = ByteUtil.readIntAt(data, 48);
                //设备序列号
                String num = new String(data, 52, 24, "GBK").trim();
                //获得可能的编码方式 避免出现乱码
                String charsetCode = EncodingUtil.detectCharset(num);
                //获得名字
                String name = new String(data, 16, 32, charsetCode).trim();
                machine.setName(name);
                machine.setNum(num);
                machine.setIp(requestPeerIp);

                // Type values other than 1 or 2 leave the machine type unset.
                if (machineType == 1) {
                    machine.setMachineType(1);
                } else if (machineType == 2) {
                    machine.setMachineType(2);
                }

                if (data.length > 87) {
                    //设备硬件号
                    StringBuilder sb = new StringBuilder();
                    // Walks bytes 87 down to 76, so the 12-byte hardware code is hex-encoded in
                    // reverse byte order; reading index 87 needs at least 88 bytes, hence the
                    // length check.
                    for (int i = 87; i > 75; i--) {
                        sb.append(HexUtil.toHex(data[i]));
                    }
                    String hardcode = sb.toString();
                    machine.setHardCode(hardcode);
                }


                Log.d("SmartLinkManipulatorV7", "wifi连接成功上报: machine=" + machine.toString());
                if(claimAttempt()) {
                    // A report that arrives while the linker has recorded no linked device is
                    // still reported as a timeout, even though machine was filled in.
                    if (linkedDevices.size() <= 0){
                        //如果设备列表为空 则也算连接失败
                        callBack.onConnectTimeOut();
                    }else if (linkedDevices.size() > 0) {
                        callBack.onConnectOk(machine);
                    }
                    // Stops the linker and unregisters once the result has been delivered.
                    disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDeviceLinked(LinkedDevice device) {
        Log.d("SmartLinkManipulatorV7", "onLinked: ");
        linkedDevices.add(device);
    }

    @Override
    public void onTimeOut() {
        Log.d("SmartLinkManipulatorV7", "onTimeOut: ");
        // Does not go through claimAttempt: it reports machine if a device report has already been
        // parsed, and a timeout otherwise.
        connecting = false;
        if (machine == null) {
            callBack.onConnectTimeOut();
        }else {
            callBack.onConnectOk(machine);
        }
    }

    public void disconnect() {
        CommandBuilder.unregister(this);

        if (this.linker != null){
            this.linker.setSmartLinkListener(null);
            this.linker.stop();
        }

        this.connecting = false;
    }
}
