/*
 * Stand-in for the door unit (intercom) that the older smart-home stack's UDPService talks to over UDP
 * (UDPSocket, ExtensionRegisterThread), in frames of id [0], length [4], type [8] and command [12],
 * ints little-endian. It hears the phone's extension registration (type 32776) and keeps the phone's
 * address, acks every frame with its id, calls the registered phone ("one-home-two-dev call": type 0,
 * command bytes 7,1,0,0 at [12], video type [68], its IP as text at [76]) resending up to 3 times 500 ms
 * apart until the phone acks, and records the frames the phone sends.
 */
package localdevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StandInDoorUnit {

    /** frames heard from the phone, "type/command" of [8] and [12], in order */
    public final List<String> received = new ArrayList<>();
    /** The registered phone's address (its port is the one its frames come from). */
    public volatile InetAddress phone;
    public volatile int phonePort;

    private DatagramSocket socket;
    private int nextId = (int) (System.nanoTime() & 0xFFFFFF);
    private volatile int awaiting;

    public StandInDoorUnit start(String address, int port) throws Exception {
        socket = StandInDevice.bind(address, port);
        StandInDevice.serve(socket, this::heard, "stand-in door unit");
        return this;
    }

    public void stop() {
        socket.close();
    }

    private void heard(DatagramPacket packet) throws Exception {
        byte[] in = packet.getData();
        if (packet.getLength() == 4) {
            if (StandInDevice.getInt(in, 0) == awaiting) awaiting = 0;
            return;
        }
        if (packet.getLength() < 16) return;
        socket.send(new DatagramPacket(in, 0, 4, packet.getSocketAddress()));
        int type = StandInDevice.getInt(in, 8);
        if (type == 32776) {
            phone = packet.getAddress();
            phonePort = packet.getPort();
        }
        synchronized (received) {
            received.add(type + "/" + StandInDevice.getInt(in, 12));
        }
    }

    /** Calls the registered phone, resending until it acks; returns whether it did. */
    public boolean call() throws Exception {
        byte[] out = new byte[116];
        int id = nextId++;
        StandInDevice.putInt(out, 0, id);
        StandInDevice.putInt(out, 4, out.length);
        out[12] = 7;
        out[13] = 1;
        byte[] ip = socket.getLocalAddress().getHostAddress().getBytes("US-ASCII");
        System.arraycopy(ip, 0, out, 76, ip.length);
        awaiting = id;
        for (int i = 0; i < 3 && awaiting == id; i++) {
            socket.send(new DatagramPacket(out, out.length, phone, phonePort));
            Thread.sleep(500);
        }
        return awaiting != id;
    }
}
