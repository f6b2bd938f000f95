/*
 * Tracks one outgoing datagram for the UDP channel: its destination, the packet and its send
 * schedule. The sender thread calls shouldResend on each pass to decide whether to transmit, and
 * isTimedOut to decide when to drop the request. An acknowledgement matched by id removes the
 * request sooner.
 */
package com.brirolor.areasdk.net;

import java.net.InetAddress;

public class SendRequest {

    private final InetAddress address;
    private int port;
    /**
     * 提交发送时间
     */
    private long createTime = System.currentTimeMillis();
    /**
     * 最近一次发送时间
     */
    private long lastSendTime;
    /**
     * 重新发送间隔（默认）
     */
    private final int defaultIntervalMs = 500;
    /**
     * 重试最大数（默认）
     */
    private int defaultMaxSends = 3;
    /**
     * 最大重复发送次数
     */
    private int maxSends;
    /**
     * 重新发送间隔
     */
    private int retryIntervalMs;
    /**
     * 已发送次数
     */
    private int sendCount;
    private HeaderPacket packet;
    private Callback callback;

    public SendRequest(final InetAddress address, int port, byte[] data) {
        this.address= address;
        this.port = port;
        packet = new DataPacket(data);
        maxSends = defaultMaxSends;
        retryIntervalMs = defaultIntervalMs;
    }

    /**
     * 判断是否已超时
     *
     * @return 若超时返回true，否则返回false
     */
    public boolean isTimedOut() {
        long currentTime = System.currentTimeMillis();
        // Both conditions must hold: all sends are used and interval × maxSends has elapsed since
        // creation, which with the defaults means 3 sends and 1500 ms.
        return sendCount >= maxSends &&
                (createTime + retryIntervalMs * maxSends <= currentTime);
    }

    /**
     * 判断是否需要重发（若重发返回true重发，否则不重发）
     *
     * @return boolean
     */
    public boolean shouldResend() {
        long currentTime = System.currentTimeMillis();
        // lastSendTime starts at 0, so the first call sends at once; later calls send only after
        // more than 500 ms by default.
        if (currentTime - lastSendTime > retryIntervalMs && sendCount < maxSends) {
            // Each call that returns true counts one send and restarts the interval, so call it
            // once per actual send.
            sendCount++;
            lastSendTime = currentTime;
            return true;
        }
        return false;
    }

    public void notifyCallback() {
        if (callback != null) {
            CallbackRunner runner = new CallbackRunner();
            new Thread(runner).start();
        }
    }

    public Packet getPacket() {
        return packet;
    }

    public byte[] getData() {
        return packet.toBytes();
    }

    @Override
    public boolean equals(Object obj) {
        // Requests are equal when their packets have the same id, which lets
        // ArrayList.remove(Object) in the channel drop the first queued request with that id.
        if (obj != null) {
            if (obj instanceof SendRequest) {
                Packet packet = ((SendRequest) obj).getPacket();
                if (packet != null && packet instanceof HeaderPacket
                        && ((HeaderPacket) packet).getId()
                        == this.packet.getId()) {
                    return true;
                }
                return false;
            }
            return this == obj;
        }
        return false;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getId() {
        return packet.getId();
    }

    private interface Callback{
        void call();
    }

    private class CallbackRunner implements Runnable {
        @Override
        public void run() {
            if (SendRequest.this.callback != null) {
                SendRequest.this.callback.call();
            }
        }
    }
}
