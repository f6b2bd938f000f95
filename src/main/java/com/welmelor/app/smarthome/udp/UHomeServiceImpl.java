/*
 * Connects a UDPQueue to the rest of the app. The constructor stores the newest instance in a
 * static field and builds a UDPQueue on the given port, with this object as its Dispatcher. The
 * static sendUDPData methods hand payloads to that queue and report false when no queue exists.
 * Received packets reach disposeUdpData, which records micro-gateway discovery replies in
 * SmartConfigs.mIRHostManager and posts packets to the default EventBus. release stops the queue.
 */
package com.welmelor.app.smarthome.udp;

import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

public class UHomeServiceImpl implements UDPQueue.Dispatcher {

    /**
     * Holds the most recently constructed instance, and the static send methods route through it.
     */
    private static UHomeServiceImpl mInstance;
    private UDPQueue mUDPQueue;

    public UHomeServiceImpl(int port) {
        mInstance = this;
        try {
            // If construction throws, mUDPQueue stays null and every sendUDPData call returns
            // false.
            mUDPQueue = new UDPQueue(UHomeServiceImpl.this, port);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送一个UDP包到网络UDP通道。
     *
     * @param address 远端主机IP
     * @param port    远端主机接受数据的UDP端口
     * @param data    数据负载字节数组
     * @return boolean
     */
    public static boolean sendUDPData(String address, int port, byte[] data) {
        try {
            // An unresolvable host returns false without queuing anything.
            return sendUDPData(InetAddress.getByName(address), port, data);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送一个UDP包到网络UDP通道。
     *
     * @param address 远端主机IP
     * @param port    远端主机接受数据的UDP端口
     * @param data    数据负载字节数组
     * @return boolean
     */
    public static boolean sendUDPData(InetAddress address, int port, byte[] data) {
        // Returns true once the packet is queued, which does not mean it was delivered.
        if (data != null && mInstance != null && mInstance.mUDPQueue != null) {
            UDPPD udpdata = new UDPPD(address, port, data);
            mInstance.mUDPQueue.addTask(udpdata);
            return true;
        }
        return false;
    }

    // 处理接收到的UDP数据包，并通过EventBus转发
    @Override
    public void disposeUdpData(ReceiveData recData) {
        InetAddress addr = recData.getAddress();
        byte[] buff = recData.getData();
        // The type is the int at offset 8 and the command the int at offset 12, both read through
        // ByteConvert.getInt.
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        // 获取微网关返回的带有类型的包，8代表微网关
        if (type == PackType.TP_DEVCHECK.getValue() && cmd == 1) {
            System.out.println("---------------GatewayList-onRecord--------------------");
            // 返回16字节网关名字，设备类型，24字节机身号
            try {
                Infrared info = new Infrared();
                // The name is 16 bytes at offset 36 and the device id 24 bytes at offset 104, both
                // decoded as GBK. A buffer shorter than 128 bytes throws, and the catch below
                // swallows it.
                String name = new String(buff, 36, 16, "GBK").trim();
                String devID = new String(buff, 104, 24, "GBK").trim(); // 机身号
                System.out.println("微网关名称为:" + new String(buff, 36, 16, "GBK").trim());
                System.out.println("微网关IP为:" + addr);
                System.out.println("机身号：" + devID);
                System.out.println("设备类型------------------------" + ByteConvert.getInt(buff, 16));
                // 设备类型8为微网关
                if (ByteConvert.getInt(buff, 16) != 8) {
                    return;
                }
                info.setGatewayID(devID);
                info.setGatewayIP(addr.getHostAddress());
                info.setGatewayName(name);
                SmartConfigs.mIRHostManager.addUDPList(info);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Every other packet is posted here, including discovery replies whose parsing threw.
        EventBus.getDefault().post(recData);
    }


    public void release() {
        if (mUDPQueue != null) {
            System.out.println("---------------释放监听数据包线程------------------");
            mUDPQueue.release();
        }
    }

}
