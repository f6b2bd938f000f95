/*
 * Sends and receives UDP datagrams on one shared socket, and retransmits outgoing packets until a
 * 4-byte acknowledgement arrives. Static helper methods build protocol payloads, wrap them as
 * UDPPacket entries in the shared sendList and wake SendThread, which sends each entry once per
 * pass until the entry reaches its totalTimes. The Runnable run loop blocks on receive and passes
 * each datagram to delRecData. There, a 4-byte datagram removes the pending packet with the same
 * leading id. Datagrams of 12 bytes or more are acknowledged, checked for duplicates against
 * recList, and dispatched on their type bytes to update CallParameters, the ringtone and
 * broadcasts. PacketTimeoutThread ages recList entries out, and the constructor creates the socket
 * and starts both threads, so sending and receiving depend on it having run.
 */
package com.welmelor.app.smarthome.udp;

import android.content.Intent;
import android.util.Log;

import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.udp.until.CallParameters;
import com.welmelor.app.smarthome.udp.until.RingtonePlayer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDPSocket
 * 主要负责UDP报文的发送与接收
 *
 */
public class UDPSocket implements Runnable{
	//日志专用TAG
	private final static String LOGTAG = "TCUDP";
	
	//UDP端口号
	public final static int PORT = 7800;
	
	//包超时接收
	private final int PACKET_RETRY_TIMEOUT = 3200;
	
	//发送线程
	private static Thread sendThread = null;
	//运行信号
	private static boolean threadSending = true;
	//服务端口
	private static DatagramSocket udpSendSocket = null;
	
	//报文发送锁对象
	private static byte[] packetSend = new byte[0];
	
	//正在通话中的分机号
	public static String callingIp = "";
	
	//是否应答标志
	public static boolean CALL_RETURN = false;
	//是否获取硬件信息
	public static boolean GET_DEV_RETURN = false;
	/**
	 * Set to true when an acknowledgement matches a pending packet.
	 */
	private boolean ID_RETURN = false;
	
	//网关返回视频类型
	private String videoType = "";
	
	/**
	 * Pending outgoing packets, filled by the static senders and drained by SendThread. An entry
	 * leaves when its id is acknowledged or after it has been sent totalTimes times.
	 */
	public static Vector<UDPPacket> sendList = new Vector<UDPPacket>();
	/**
	 * Recently accepted incoming packets, kept only for duplicate detection. The receive loop
	 * clears it once it holds more than 15 entries, and PacketTimeoutThread ages entries out.
	 */
	public static Vector<UDPPacket> recList = new Vector<UDPPacket>();
	
	//超时线程
	private PacketTimeoutThread packetTimeoutThread;
	
	/**
	 * UDP数据发送线程
	 *
	 */
	private class SendThread extends Thread{
		@Override
		public void run() {
			threadSending = true;
			while(threadSending){
				Log.v(LOGTAG, "---<UDPSocket>thread sender start -- sendList:"+sendList.size()+"  recList:"+recList.size());
				//发送列表为空时
				if(sendList.size() == 0){
					// The size is checked again inside the lock because senders add first and then
					// notify under this lock. An add made before the lock was taken is seen here,
					// and one made after it is followed by a notify that ends the wait.
					synchronized(packetSend) {
						try {
							//让线程先停止执行
							if(sendList.size() == 0) packetSend.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Each pass visits every entry once with a 500 ms sleep per entry, so with n
					// pending packets each is resent about every n×500 ms. For example, a lone
					// packet with totalTimes 4 goes out at 0, 500, 1000 and 1500 ms and is removed
					// on the visit near 2000 ms.
					int i = 0;
					//在发送列表不为空
					while(i < sendList.size()){
						//取出一个待发送的报文包
						UDPPacket dPacket = sendList.get(i);
						try {
							//小于总发送次数的数据包继续发送直至表中无可用数据包
							if(dPacket.sendTimes<dPacket.totalTimes) {
								//发送
								try {
									// A failed send is only logged and still counts as one of the
									// attempts.
									udpSendSocket.send(dPacket.packet);
								} catch (Exception e) {
									e.printStackTrace();
								}
								//发送次数+1
								dPacket.sendTimes++;
								Log.v(LOGTAG, "---<UDPSocket>send \"" + dPacket.packetType + "\" command, "
										+ "send to:" + dPacket.packet.getAddress().getHostAddress() + ":" + dPacket.packet.getPort() + ", "
										+ "send times=" + dPacket.sendTimes);
								//输出发送的数据
								StringBuffer sb = new StringBuffer("Send data: ");
								// Dumps the whole backing buffer as two-digit uppercase hex, so
								// byte -1 prints as "FF" and 10 as "0A".
								for(byte sby : dPacket.packet.getData()){
									String temp = Integer.toHexString(sby & 0xFF).toUpperCase();
									if(temp.length() == 1){
										sb.append("0" + temp + " ");
									}
									else{
										sb.append(temp + " ");
									}
								}
								Log.d(LOGTAG, sb.toString());
							}else{
								if(!sendList.isEmpty()){
									// After remove(i), the next entry shifts into slot i, and the
									// i++ below leaves it for the following pass.
									sendList.remove(i);		
								}
								Log.v(LOGTAG, "---<UDPSocket>" + dPacket.packetType + " send timeout");
							}
							Thread.sleep(500);
							//控制指针
							i++;
						} catch (Exception e1) {
							// Any exception in this step, such as an interrupt during the sleep,
							// discards every pending packet and ends the current pass.
							if(sendList!=null&&!sendList.isEmpty()) sendList.clear();
							e1.printStackTrace();
							break;
						}
					}
				}
			}
		}
	}	
	
	/**
	 * 超时线程
	 *
	 */
	private class PacketTimeoutThread extends Thread{
		private byte[] lock = new byte[0]; //锁
		/**
		 * Maps each accepted incoming packet to the time it was queued, in milliseconds.
		 */
		private Map<UDPPacket,Long> waitPackages = new ConcurrentHashMap<UDPPacket, Long>();
		public void putData(UDPPacket udpPacket){
			synchronized (lock) {
				// Past 30 entries the map is emptied. The dropped packets then leave recList only
				// through the receive loop's clear at more than 15 entries.
				if(waitPackages.size()>30){
					waitPackages.clear();//防止数据堆积
				}
				waitPackages.put(udpPacket, System.currentTimeMillis());
				// getState here is this timeout thread's own state, so the notify is sent only
				// while run is blocked in lock.wait. When the thread is sleeping, its next scan
				// picks up the new entry.
				if(getState()==State.WAITING){
					lock.notify();
				}
			}
		}
		
		@Override
		public void run() {
			try {
				// Once a second, under the lock, drops every entry at least 3200 ms old from both
				// recList and waitPackages. For example, a packet queued at t=10000 goes at the
				// first scan at or after t=13200.
				while (!isInterrupted()) {
					synchronized (lock) {
						// Blocks until putData adds something whenever there is nothing to age or
						// nothing left to remove from.
						if(waitPackages.isEmpty() || recList.isEmpty()){
							lock.wait();
							System.out.println(waitPackages.size());
							System.out.println(recList.size());
						}
						Set<Map.Entry<UDPPacket, Long>> entrys = waitPackages.entrySet();
						Iterator<Map.Entry<UDPPacket, Long>> iterator = entrys.iterator();
						Map.Entry<UDPPacket, Long> entry =null;
						while (iterator.hasNext()) { //遍历
							entry = iterator.next() ;
							if(entry!=null){//非空项
								if(entry.getValue()+PACKET_RETRY_TIMEOUT<=System.currentTimeMillis()){//超时
									recList.remove(entry.getKey());
									// Removing while iterating is allowed because
									// ConcurrentHashMap iterators are weakly consistent and do not
									// throw ConcurrentModificationException.
									waitPackages.remove(entry.getKey());
								}
							}else{
								entrys.remove(entry);
							}
						}
					}
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every instance starts its own SendThread and PacketTimeoutThread, and the static sendThread
	 * field points at the newest one.
	 */
	public UDPSocket(){
		//创建报文接收套接字
		try {
			if(udpSendSocket == null) {
				// The no-argument DatagramSocket binds to any free local port, so peers must reply
				// to the source port they see.
				udpSendSocket = new DatagramSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//创建发送线程
		sendThread = new SendThread();
		
		//启动发送线程
		sendThread.start();
		// 启动超时线程
		packetTimeoutThread = new PacketTimeoutThread();
		packetTimeoutThread.start();
	}
	
	/**
	 * 接收服务
	 */
	@Override
	public void run() {
		// Never exits, and each datagram is handled on this thread before the next receive.
		while(true){
			Log.v(LOGTAG, "---<UDPSocket>thread receiver start -- sendList:"+sendList.size()+"  recList:"+recList.size());
			//UDP包接收超过15时，全部清除所有接收内容
			if(recList.size() > 15) {
				recList.clear();
			}
			
			//初始化接收包内容缓冲区及包对象
			byte[] msg = new byte[10240];
			// A fresh 10240-byte buffer is used per datagram, and any longer datagram is truncated
			// to that size by DatagramPacket.
			DatagramPacket packet = new DatagramPacket(msg, msg.length);
			try {
				//接收缓冲区内容
				udpSendSocket.receive(packet);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// After a receive failure the loop waits ten minutes (10×60×1000 = 600000 ms)
					// before trying again.
					Thread.sleep(10*60*1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			// 接收的数据包处理
			delRecData(packet); 
		}
	}
	
	/**
	 * Classifies a received datagram by its length and its first bytes. The leading 4 bytes, read
	 * through ByteConvert.getInt, are the packet id in every case.
	 */
	public void delRecData(DatagramPacket packet){
		// 存放接收到的包
		UDPPacket mUDPPacket = new UDPPacket(packet, new Date(), null,0);
		// 通过判断收到的packetid与发送出去的packetid一致，二者相同即认为数据包已收到，不再发送 
		byte[] id = new byte[4];
		byte[] recData = new byte[packet.getLength()];
		int dataLen = packet.getLength();
		String ipAddr = packet.getAddress().getHostAddress().toString();
		System.arraycopy(packet.getData(), 0, recData, 0, packet.getLength());
		// Datagrams shorter than 4 bytes carry no id and are ignored.
		if(dataLen < 4) {
			return;
		}
		System.arraycopy(recData, 0, id, 0, 4);
		int pakId = ByteConvert.getInt(id, 0);
		// 判断是不是响应包
		if(dataLen == 4) {
			Log.v(LOGTAG, "---<UDPSocket>receive 4Byte packet data");
			// 此处不考虑type类型，取得id即可（4字节）
			synchronized (sendList) {
				for(int i = 0; i < sendList.size(); i++) {
					if(sendList.isEmpty()||i > sendList.size()) {
						break;
					}
					// 获取待发送队列中的待比较包
					UDPPacket uPacket = sendList.get(i);
					DatagramPacket pak = uPacket.packet;
					// 获取待检查包的id
					byte[] tempId = new byte[4];
					System.arraycopy(pak.getData(), 0, tempId, 0, 4);
					int listId = ByteConvert.getInt(tempId, 0);
					if(listId == pakId) {
						Log.v(LOGTAG, "---<UDPSocket>receive effective packet");
						ID_RETURN = true;
						if(!sendList.isEmpty()){
							sendList.remove(i);
						}
						return ; // 删除后不继续循环比较
					}
				}
			}
		}else if(dataLen >= 12){
			// 排除重复ID的包值
			boolean sameID = false;
			// Id 0 gets neither an acknowledgement nor a duplicate check, so it is always
			// accepted.
			if(pakId != 0){
				// 首先返回ID一遍（无论是否是重复包都要返回ID给发送方）
				returnID(recData, ipAddr, packet.getPort());
				// 判断是否重复包，如果不是，则存放，如果是，不存放
				if(recList.size() > 0){
					// A duplicate is the same id from the same address within 3200 ms of the
					// stored packet's time. Stored at t=1000, a repeat at t=3000 is dropped (it is
					// still acknowledged above), while one at t=4300 is accepted again.
					for(int i = 0; i < recList.size(); i++){
						sameID = false;
						UDPPacket checkPak = recList.get(i);
						String checkIp = checkPak.packet.getAddress().getHostAddress();
						long checkDate = checkPak.sendDate.getTime();
						// 检查已接收包的id是否与当前收到的包id相同
						byte[] checkPakId = new byte[4];
						System.arraycopy(checkPak.packet.getData(), 0, checkPakId, 0, 4);
						int checkId = ByteConvert.getInt(checkPakId, 0);
						if(checkId == pakId && checkIp.equals(ipAddr)){
							// 判断当前时间-日志时间
							if((System.currentTimeMillis() - checkDate) < PACKET_RETRY_TIMEOUT){
								Log.v(LOGTAG, "---<UDPSocket>receive duplicate command");
								sameID = true;
								break;
							}
						}					
					}
				}
			}
			// An accepted packet is logged, stored in recList and registered with the timeout
			// thread before its type is dispatched.
			if(!sameID){
				// 输出接收到的数据
				StringBuffer sb = new StringBuffer("Receive data: ");
				for(int i = 0;i<dataLen;i++){
					byte sby = recData[i];
					String temp = Integer.toHexString(sby & 0xFF).toUpperCase();
					if(temp.length() == 1){
						sb.append("0" + temp + " ");
					}
					else{
						sb.append(temp + " ");
					}
				}
				Log.v(LOGTAG, "---<UDPSocket>receive data, come from:" + ipAddr + ":" + packet.getPort() 
						+ " - length:" + dataLen);
				Log.d(LOGTAG, sb.toString());
				// 存放包
				recList.add(mUDPPacket);
				// 继续送入超时处理
				packetTimeoutThread.putData(mUDPPacket);
				// Bytes 8–9 equal to 0,6 mean video config. The length is an int read at offset 79
				// and the data starts at offset 80. With dataLen 100, lengths 0 to 20 are accepted
				// and copy recData[80..99].
				if (recData[8] == 0 && recData[9] == 6) {// 视频配置参数
					Log.v(LOGTAG, "---<UDPSocket>receive \"video config\" command, "
							+ "CallParameters.VIDEO_CONFIG_LENGTH=" + CallParameters.VIDEO_CONFIG_LENGTH);
					int configLength = dataLen >= 80 ? ByteConvert.getInt(recData, 79) : -1;
					if (configLength >= 0 && configLength <= dataLen - 80) {
						CallParameters.VIDEO_CONFIG_LENGTH = configLength;
						CallParameters.VIDEO_CONFIG_DATA = new byte[CallParameters.VIDEO_CONFIG_LENGTH];
						System.arraycopy(recData, 80, CallParameters.VIDEO_CONFIG_DATA, 0, CallParameters.VIDEO_CONFIG_LENGTH);
					} else {
						Log.v(LOGTAG, "---<UDPSocket>invalid \"video config\" length:" + configLength);
					}
				}else if(dataLen >= 16 && recData[8] == 0 && recData[9] == 0 && recData[10] == 0 && recData[11] == 0){ 
					// An incoming call is refused while CALL_BUSY is set. Otherwise it is handled
					// only if at least 92 bytes long, because it reads offsets 64, 68 and 76–91.
					if (recData[12] == 7 && recData[13] == 1 && recData[14] == 0 && recData[15] == 0) {//打电话（服务器发到客户端的包type）
						Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call\" command");
						if(CallParameters.CALL_BUSY){
							udpTransCallDenied(ipAddr, CallParameters.NOT_TRANS_BY_CENTER, 4);
						} else if(dataLen >= 92){
							// Busy is marked before replying, so a second call arriving meanwhile
							// is denied.
							CallParameters.CALL_BUSY = true;
							if(recData[68] == 0){
								videoType = "VIDEO_H264";
							}
							else if(recData[68] == 1){
								videoType = "VIDEO_MPEG4";
							}
							if (recData[64] == 0x00) {
								
							} else if (recData[64] == 0x01) {
								
							} else if (recData[64] == 0x02) {
								
							}else if (recData[64] == 0x03) {
								
							}
							
							UDPService.acquireLock();
							// 回复允许打电话（包括返回接收到的分机号码）
							udpTransCallPermitted(ipAddr, CallParameters.NOT_TRANS_BY_CENTER, 4);
							byte[] ipInBytes = new byte[16];
							System.arraycopy(recData, 76, ipInBytes, 0, 16);
							String ip = new String(ipInBytes).trim();
							// Stopping the ringtone first restarts it from the beginning if one is
							// already playing.
							RingtonePlayer.stopPlayer();
							RingtonePlayer.initPlayer(UDPService.context);
							RingtonePlayer.startPlayer();
						} 
					}
					else if (recData[12] == 9 && recData[13] == 1 && recData[14] == 0 && recData[15] == 0) { // 对方接电话
						// Answer clears the busy and isSendCallOver flags, stops the ringtone and
						// broadcasts "FinishMonitorGateway" when a context is available.
						CallParameters.CALL_BUSY = false;
						CallParameters.isSendCallOver = false;
						Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call-answer\" command");
						// 关闭彩铃
						RingtonePlayer.stopPlayer();
						// 发送结束监视广播
						if(UDPService.context!=null){
							UDPService.context.sendBroadcast(new Intent("FinishMonitorGateway"));
						}
					}else if ((recData[12] == 8 && recData[13] == 1 && recData[14] == 0 && recData[15] == 0 )
							|| (recData[12] == 3 && recData[13] == 0 && recData[14] == 0 && recData[15] == 0)) { // 对方挂电话
						CallParameters.CALL_BUSY = false;
						Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call-over\" command");
						// 停止彩铃
						RingtonePlayer.stopPlayer();
						// 关闭监视动作广播
						if(UDPService.context!=null){
							UDPService.context.sendBroadcast(new Intent("FinishMonitorGateway"));
						}
					}
				} 
			}else {
				// Duplicates are dropped here after they have already been acknowledged.
				return ;
			}
		}
	}
	
	/**
	 * Does nothing until a constructor has created a SendThread. The notify must hold packetSend's
	 * lock, matching the wait in SendThread.
	 */
	public static void notifySendThread(){
		if(sendThread!= null) {
			synchronized (packetSend) {
				packetSend.notify();
			}
		}
	}
	
	/**
	 * 允许对方一对多类型拨打电话
	 */
	public static void udpTransCallPermitted(String remoteIP, byte[] transInfo, int times){
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();

		//创建报文协议
		byte[] sendData = bytePacket.transCallPermitted(remoteIP.getBytes(),transInfo);

		// If the address cannot be resolved, nothing is queued and the exception is only printed.
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(remoteIP);
			// Replies always go to the fixed PORT, not to the port the request came from.
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallPermitted", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-permitted\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拒绝对方一对多类型拨打电话
	 */
	public static void udpTransCallDenied(String remoteIP, byte[] transInfo, int times){
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		//创建报文协议
		byte[] sendData = bytePacket.transCallDenied(remoteIP.getBytes(),transInfo);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(remoteIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallDenied", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-denied\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一对多类型通话接听
	 */
	public static void udpTransCallTalk(String remoteIP, byte[] transInfo, int times){
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		//创建报文协议
		byte[] sendData = bytePacket.transCallTalk(remoteIP.getBytes(),transInfo);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(remoteIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallTalk", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-answer\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * one-home-two-dev
	 * 手机与手机通话结束
	 */
	public static void udpTransCallOver(String remoteIP, byte[] transInfo, int times){
		// Busy is cleared first, even if the address then fails to resolve and nothing is sent.
		CallParameters.CALL_BUSY = false;
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		//创建报文协议
		byte[] sendData = bytePacket.transCallOver(remoteIP.getBytes(),transInfo);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(remoteIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallOver", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-over\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向分机端发送接听电话的UDP包
	 * @param sendIP
	 * @param times
	 */
	public static void udpCallTalk(String sendIP, int times){
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		byte[] sendData = bytePacket.callTalk(1);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(sendIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpCallTalk", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"call-talk\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向sendIP发送通话结束的UDP包
	 * @param sendIP
	 * @param dstIP
	 * @param times
	 */
	public static void udpCallOver(String sendIP, String dstIP, int times){
		// Busy is cleared here too, before the packet is built. dstIP is not used in building it.
		CallParameters.CALL_BUSY = false;
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		byte[] sendData = bytePacket.callOver(1);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(sendIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpCallOver", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"call-over\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向远程分机端发送开锁UDP包
	 * @param remoteIP
	 * @param times
	 */
	public static void udpUnlock(String remoteIP, int times){
		//初始化报文协议
		UDPProtocol bytePacket = new UDPProtocol();
		byte[] sendData = bytePacket.unlock(1);
		try {
			//构造UDP报文
			InetAddress remoteAddress = InetAddress.getByName(remoteIP == null? callingIp: remoteIP);
			DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
			//构造UDP报文包
			UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpUnlock", times);
			//加入发送列表
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
			Log.v(LOGTAG, "---<UDPSocket>send \"unlockU9\" command");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回报文，收到报文后，会回这个包给发包方
	 * */
	private void returnID(byte[] sendData, String ip, int port){
		// Echoes the first 4 bytes straight back to the source address and port. This bypasses
		// sendList, so the acknowledgement is sent once and never retried.
		byte[] send = new byte[4];
		try{
			System.arraycopy(sendData, 0, send, 0, 4);
			//构造UDP报文
			DatagramPacket udpPacket = new DatagramPacket(send, send.length, InetAddress.getByName(ip), port);
			//发送
			udpSendSocket.send(udpPacket);
			Log.v(LOGTAG, "---<UDPSocket>return \"packet id\" to sender");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 发送UDP数据包到指定终端
	 * @param remoteIP		：终端地址
	 * @param targetPort	：终端端口
	 * @param sendData		：发送的UDP数据包
	 */
	public static void sendUdpData(String remoteIP, int targetPort, byte[] sendData){
		try {
			// Unlike the helpers above, the caller chooses the destination port, and the packet is
			// built by a different UDPPacket constructor.
			UDPPacket mUDPPacket = new UDPPacket(remoteIP, targetPort, 6, sendData);
			sendList.add(mUDPPacket);
			//通知发送线程发送此数据包
			notifySendThread();
		} catch (Exception e) {
			Log.e(LOGTAG, "发送数据失败！" + e.getMessage());
			e.printStackTrace();
		}
	}
	
}
