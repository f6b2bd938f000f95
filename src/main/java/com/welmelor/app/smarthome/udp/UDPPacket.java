/*
 * Plain holder for a datagram and its send bookkeeping. The fields are public and nothing here
 * changes sendTimes, so any counting is left to whoever holds the object.
 */
package com.welmelor.app.smarthome.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class UDPPacket {
	public DatagramPacket packet = null;		
	public Date sendDate = null;
	public String packetType = "";
	public int sendTimes = 0;	//已经发送的次数
	public int totalTimes = 0;	//设置总共发送的次数
	
	public UDPPacket(String addr, int port, int times, byte[] sendData ) throws UnknownHostException {
		// The host name is resolved here, which can block on a lookup and throws
		// UnknownHostException if it fails.
		packet = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(addr), port);
		sendDate = new Date();
		// This constructor always labels the packet "ELEC"; the other one takes the label as
		// given.
		packetType = "ELEC";
		totalTimes = times;
	}
	
	public UDPPacket(DatagramPacket packet, Date sendDate, String packetType,
			int totalTimes) {
		super();
		this.packet = packet;
		this.sendDate = sendDate;
		this.packetType = packetType;
		this.totalTimes = totalTimes;
	}
	
	
	
}
