package com.welmelor.app.smarthome.udp;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UDP channel of the smart-home stack: one socket on the given port (0 = any free port), a send
 * thread that resends each queued UDPPD until the device acknowledges it or its tries run out, and
 * a receive thread that hands every datagram to the Dispatcher.
 * A 4-byte datagram is an acknowledgement holding the id (bytes 0..3) of a sent packet; any longer
 * datagram is acknowledged the same way before it is dispatched.
 */
public class UDPQueue {

	public interface Dispatcher {
		void disposeUdpData(ReceiveData recData);
	}

	private static final int BUFFER_SIZE = 1024;

	private final Dispatcher mDispatcher;
	private final DatagramSocket mSocket;
	private final List<UDPPD> mTasks = new ArrayList<UDPPD>();
	private volatile boolean mRunning = true;
	private Thread mSendThread;
	private Thread mReceiveThread;

	public UDPQueue(Dispatcher dispatcher, int port) throws SocketException {
		this.mDispatcher = dispatcher;
		mSocket = new DatagramSocket(null);
		mSocket.setReuseAddress(true);
		mSocket.setBroadcast(true);
		mSocket.bind(new InetSocketAddress(port));

		mSendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendLoop();
			}
		}, "UDPQueue-send");
		mReceiveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "UDPQueue-receive");
		mSendThread.setDaemon(true);
		mReceiveThread.setDaemon(true);
		mSendThread.start();
		mReceiveThread.start();
	}

	public void addTask(UDPPD task) {
		synchronized (mTasks) {
			mTasks.add(task);
			mTasks.notifyAll();
		}
	}

	public void release() {
		mRunning = false;
		synchronized (mTasks) {
			mTasks.clear();
			mTasks.notifyAll();
		}
		mSocket.close();
	}

	private void sendLoop() {
		while (mRunning) {
			List<UDPPD> due = new ArrayList<UDPPD>();
			long wait;
			synchronized (mTasks) {
				Iterator<UDPPD> it = mTasks.iterator();
				while (it.hasNext()) {
					UDPPD task = it.next();
					if (task.isValid()) {
						due.add(task);
					} else if (task.isTimeout()) {
						it.remove();
					}
				}
				wait = mTasks.isEmpty() ? 0 : 50;
			}
			for (UDPPD task : due) {
				try {
					byte[] data = task.getArray();
					mSocket.send(new DatagramPacket(data, data.length, task.getAddress(), task.getPort()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			synchronized (mTasks) {
				try {
					if (mRunning) {
						mTasks.wait(wait);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void receiveLoop() {
		byte[] buffer = new byte[BUFFER_SIZE];
		while (mRunning) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				mSocket.receive(packet);
			} catch (IOException e) {
				if (mRunning) {
					e.printStackTrace();
				}
				continue;
			}
			byte[] data = new byte[packet.getLength()];
			System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
			if (data.length == 4) {
				removeTask(ByteConvert.getInt(data));
				continue;
			}
			if (data.length > 12) {
				try {
					byte[] ack = new byte[4];
					System.arraycopy(data, 0, ack, 0, 4);
					mSocket.send(new DatagramPacket(ack, ack.length, packet.getAddress(), packet.getPort()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mDispatcher != null) {
				try {
					mDispatcher.disposeUdpData(new ReceiveData(packet.getAddress(), data));
				} catch (RuntimeException e) {
					// A malformed datagram must not end the receive thread.
					e.printStackTrace();
				}
			}
		}
	}

	private void removeTask(int id) {
		synchronized (mTasks) {
			Iterator<UDPPD> it = mTasks.iterator();
			while (it.hasNext()) {
				if (it.next().getDataId() == id) {
					it.remove();
				}
			}
		}
	}
}
