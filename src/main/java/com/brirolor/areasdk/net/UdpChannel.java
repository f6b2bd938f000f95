/*
 * Runs a UDP endpoint that resends queued requests until they are acknowledged or time out. A
 * sender thread transmits each request on its retry schedule. A receiver thread acknowledges
 * incoming data, drops repeats seen within 3200 ms, and passes the rest to the listener and
 * PacketMonitor. Incoming four-byte acknowledgements remove the matching requests. Both threads
 * share the queue and the received records under lock. Call setPort before start; stop closes the
 * socket and clears both lists.
 */
package com.brirolor.areasdk.net;

import com.brirolor.areasdk.monitor.PacketMonitor;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.HexUtil;
import com.brirolor.areasdk.util.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class UdpChannel {

    private static final String tag = UdpChannel.class.getSimpleName();
    /**
     * Guards sendQueue and receivedRecords, and is the monitor the sender waits on when the queue
     * is empty.
     */
    private final Object lock = new Object();
    private int port;
    private boolean sending;
    private boolean receiving;
    private DatagramSocket socket;
    private List<SendRequest> sendQueue;
    private List<ReceivedRecord> receivedRecords;
    private Listener listener;
    private Thread sendThread;
    private Thread receiveThread;

    /**
     * The receiver stores a packet id in port, not a remote port, and compares ids against it.
     */
    private class ReceivedRecord {
        public InetAddress address;
        public int port;
        public long time;

        public ReceivedRecord(InetAddress address, int port) {
            this.address = address;
            this.port = port;
            this.time = System.currentTimeMillis();
        }
    }

    public interface Listener {
        void onReceive(UdpReceiveData data);
    }

    public UdpChannel(Listener listener) {
        this.listener = listener;
        sendQueue = new ArrayList();
        receivedRecords = new ArrayList();
    }

    public synchronized void start() throws SocketException {
        // Calling start again tears down the existing socket and threads first, so the new socket
        // can bind the same port.
        if (receiveThread != null || sendThread != null || socket != null) {
            stop();
        }
        //实例化Socket
        socket = new DatagramSocket(port);
        //启动发送
        sending = true;
        // The SendThread is kept in receiveThread, the field that enqueue checks for the WAITING
        // state.
        receiveThread = new SendThread();
        receiveThread.start();
        //启动接收
        receiving = true;
        sendThread = new ReceiveThread();
        sendThread.start();
    }

    public void setPort(int port) {
        // Only takes effect at the next start; a port of 0, the default, lets the system choose a
        // free port.
        this.port = port;
    }

    public  void enqueue(SendRequest request) {
        synchronized (lock) {
            sendQueue.add(request);
            // After stop() there is no sender to wake; the request waits in the queue.
            if (receiveThread != null && receiveThread.getState().equals(Thread.State.WAITING)) {
                // If the sender is sleeping instead, it finds the new request on its next pass
                // without a notify.
                lock.notify();
            }
        }
    }

    public synchronized void stop() {
        // Clearing the flags first lets both loops end once the interrupt or the socket close
        // breaks their current wait.
        sending = false;
        receiving = false;
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (socket != null && !socket.isClosed()) {
            // Closing the socket makes a blocked receive throw; the receiver's catch then rechecks
            // receiving and exits.
            socket.close();
        }
        sendQueue.clear();
        receivedRecords.clear();
    }

    private class ReceiveThread extends Thread {
        @Override
        public void run() {

            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            System.out.println(tag + ": UDP reveiver start...");
            int length;
            byte[] data;
            InetAddress address;
            int remorePort;
            boolean isRepeated;
            int id;
            while (receiving) {
                try {
                    //接收数据包
                    socket.receive(packet);
                    length = packet.getLength();
                    data = new byte[length];
                    //数据
                    System.arraycopy(buffer, 0, data, 0, length);
                    //数据所属IP地址
                    address = packet.getAddress();
                    //数据所属端口
                    remorePort = packet.getPort();
                    //忽略本机发出的数据
                    if (NetworkUtil.isLocalAddress(address)) {
                        continue;
                    }

                    // Little-endian int from the first four bytes, or 0 when fewer than four
                    // arrived.
                    id = ByteUtil.readInt(data);

                    // A four-byte datagram is an acknowledgement: its bytes are the id of a sent
                    // packet, so matching queued requests are notified and removed.
                    if (length == 4) {
                        System.out.println(tag + ": << receive roll packet... id = " + id);
                        synchronized (lock) {
                            for (int i = 0; i < sendQueue.size(); i++) {
                                SendRequest o = sendQueue.get(i);
                                if (o.getId() == id) {
                                    o.notifyCallback();
                                    sendQueue.remove(o);
                                }
                            }
                        }
                        continue;
                    }

                    // Only datagrams longer than 12 bytes count as data; any other length of 12 or
                    // less is dropped without acknowledgement.
                    if (length > 12) {
                        //回复数据确认标志
                        byte[] bytes = new byte[4];
                        // The acknowledgement echoes the first four bytes, the id. It is sent
                        // before the duplicate check, so a resent copy whose earlier
                        // acknowledgement was lost is still confirmed.
                        System.arraycopy(data, 0, bytes, 0, 4);
                        DatagramPacket ack = new DatagramPacket(bytes, bytes.length, address, remorePort);
                        socket.send(ack);
                        ReceivedRecord record;
                        //判断是否已经接收
                        isRepeated = false;
                        synchronized (lock) {
                            if (!receivedRecords.isEmpty()) {
                                //已接收数据记录
                                for (int i = 0; i < receivedRecords.size(); i++) {
                                    record = receivedRecords.get(i);
                                    // Records younger than 3200 ms are compared; older ones are
                                    // pruned in place, with i-- so the next one is not skipped.
                                    if (record.time + 3200 > System.currentTimeMillis()) {
                                        if (record.port == id
                                                && address.equals(record.address)) {
                                            isRepeated = true;
                                            break;
                                        }
                                    } else {
                                        receivedRecords.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                        if (!isRepeated) {
                            String dateString = HexUtil.toSpacedHex(data);
                            System.out.println(tag + ": << receive data,come from:" + address + ":" + remorePort + " length:" + length);
                            System.out.println(dateString);
                            //添加到已接收记录
                            record = new ReceivedRecord(address, id);
                            receivedRecords.add(record);
                            UdpReceiveData udpReceiveData = new UdpReceiveData(address, remorePort, data);
                            // Listeners run on the receiver thread, so a slow listener delays
                            // reading of later datagrams.
                            listener.onReceive(udpReceiveData);
                            PacketMonitor.getInstance().onReceive(udpReceiveData);
                        }
                    }

                } catch (Throwable e) {
                    // Any error, including the one from a closed socket, is logged and the loop
                    // rechecks receiving.
                    System.out.println(tag + ": dispose udp data error...");
                    continue;
                }
            }
            System.out.println(tag + ": udp receiver exit");
        }
    }

    private class SendThread extends Thread {
        @Override
        public void run() {
            System.out.println(tag + ": UDP Sender start...");
            SendRequest clientUdpDataInfo;
            byte[] bytes;
            DatagramPacket packet;
            while (sending) {
                try {
                    synchronized (lock) {
                        // Waits only when the queue is empty; enqueue's notify or stop's interrupt
                        // ends the wait.
                        if (sendQueue.isEmpty()) {
                            lock.wait();
                        }
                        for (int i = 0; i < sendQueue.size(); i++) {
                            clientUdpDataInfo = sendQueue.get(i);
                            // PacketMonitor sees every queued request on each pass, whether or not
                            // it is sent this time.
                            PacketMonitor.getInstance().onSend(clientUdpDataInfo);
                            if (clientUdpDataInfo.shouldResend()) {
                                bytes = clientUdpDataInfo.getData();
                                packet = new DatagramPacket(bytes,
                                        bytes.length,
                                        clientUdpDataInfo.getAddress(),
                                        clientUdpDataInfo.getPort());
                                System.out.println(
                                        tag + ": >>send data to:" + clientUdpDataInfo.getAddress()
                                                + ":" + clientUdpDataInfo.getPort()
                                                + "\n" + HexUtil.dump(bytes));
                                socket.send(packet);
                            }
                            // A request that ran out of sends and time is dropped without
                            // callback; i-- keeps the index on the next request.
                            if (clientUdpDataInfo.isTimedOut()) {
                                sendQueue.remove(clientUdpDataInfo);
                                i--;
                            }
                            // sleep keeps the lock, so enqueue and acknowledgement handling wait
                            // until the pass ends; a pass over three requests takes about 750 ms.
                            sleep(250);
                        }
                    }
                    sleep(100);
                } catch (InterruptedException e) {
                    System.out.println(tag + ": udp sender interrupted");
                    break;
                } catch (Throwable e) {
                    System.out.println(tag + ": send udp data err!");
                }
            }
            System.out.println(tag + ": udp sender exit");
        }
    }
}
