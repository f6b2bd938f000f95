package com.brirolor.areasdk.smartlink;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.brirolor.areasdk.util.ByteUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the actions of buildActions, which send datagrams of encoded lengths to the Wi-Fi's
 * broadcast address, port PORT, through one socket. The first datagram a device sends back to that
 * socket links it and completes the run; none within TIMEOUT_MS ends it with onTimeOut.
 */
public abstract class SmartLinkTaskBase extends SmartLinkLinker {
    private static final int PORT = 7001;
    private static final long TIMEOUT_MS = 60 * 1000;
    protected Context context;
    /**
     * For the v3 mixed task: first datagram length of its index marks.
     */
    protected int mixedTaskParams = 400;
    private SmartLinkListener listener;
    private ExecutorService executor;
    private DatagramSocket socket;
    private InetAddress broadcast;

    protected abstract Runnable[] buildActions(String password, String... ssid) throws Exception;

    @Override
    public void setSmartLinkListener(SmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        this.context = context;
        DhcpInfo dhcp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        int mask = dhcp == null ? 0 : dhcp.netmask;
        broadcast = InetAddress.getByAddress(ByteUtil.intToBytes((dhcp == null ? 0 : dhcp.ipAddress) | ~mask));
        final DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        this.socket = socket;
        Runnable[] actions = buildActions(password, ssid);
        executor = Executors.newFixedThreadPool(actions.length + 1);
        for (Runnable action : actions) executor.execute(action);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                awaitReply(socket);
            }
        });
    }

    @Override
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Sends one datagram of the given length, then waits 10 ms. Throws once stopped.
     */
    public void send(int length) throws Exception {
        DatagramSocket socket = this.socket;
        if (socket == null) throw new InterruptedException("stopped");
        socket.send(new DatagramPacket(new byte[length], length, broadcast, PORT));
        Thread.sleep(10);
    }

    private void awaitReply(DatagramSocket socket) {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        LinkedDevice device = null;
        try {
            socket.setSoTimeout((int) TIMEOUT_MS);
            socket.receive(packet);
            device = new LinkedDevice(packet.getAddress().getHostAddress(),
                    new String(buffer, 0, packet.getLength()).trim());
        } catch (SocketTimeoutException e) {
            // no device answered in time
        } catch (IOException e) {
            return; // closed by stop()
        }
        SmartLinkListener listener = this.listener;
        stop();
        Thread.interrupted(); // stop() interrupted this thread too; the listener may sleep
        if (listener == null) return;
        if (device != null) {
            listener.onDeviceLinked(device);
            listener.onCompleted();
        } else {
            listener.onTimeOut();
        }
    }
}
