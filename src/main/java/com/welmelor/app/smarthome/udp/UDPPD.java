/*
 * Holds one outgoing packet with its target address, port and retry state. isValid both decides
 * whether a send is due now and records that send, so each true result stands for one attempt;
 * isTimeout reports that every attempt is used and the whole retry window has passed. Two
 * instances count as equal when their protocol IDs match, whatever their targets.
 */
package com.welmelor.app.smarthome.udp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * UDP packet waiting to be sent, with retry state.
 */
public class UDPPD {
	private final int DATA_RETRY_INTERVAL = 500;
	private final  int DATA_RETRY_TIMES = 3;
	private int times;//retry times
	private int interval;//retry interval
	private long lastSendTime;//time of the last send
	/**
	 * Set once at construction; isTimeout measures the whole retry window from this moment, not
	 * from the first send.
	 */
	private long sendTime;//creation time
	private int sendTimes;//sends done so far
	
	private InetAddress mAddress;//target address
	private int mPort;//target port
	private NetProtocol mData;//data to send
	
	private Callback mCallback;
	
	public UDPPD(InetAddress address, int port, NetProtocol data){
		sendTime = System.currentTimeMillis();
		
		this.mAddress = address;
		this.mPort = port;
		this.mData = data;
		
		this.times = DATA_RETRY_TIMES;
		this.interval = DATA_RETRY_INTERVAL;
	}
	
	public UDPPD(InetAddress address, int port, NetProtocol data, int ts){
		sendTime = System.currentTimeMillis();
		
		this.mAddress = address;
		this.mPort = port;
		this.mData = data;
				
		this.times = ts;
		this.interval = DATA_RETRY_INTERVAL;
	}
	
	public UDPPD(InetAddress address, int port, NetProtocol data, Callback callback){
		sendTime = System.currentTimeMillis();
		
		this.mAddress = address;
		this.mPort = port;
		this.mData = data;
		this.mCallback = callback;
		
		this.times = DATA_RETRY_TIMES;
		this.interval = DATA_RETRY_INTERVAL;
	}
	
	/**
	 * Raw bytes are wrapped in a CommonProtocol, so getDataId and equals use the int read from
	 * those bytes rather than a generated ID.
	 */
	public UDPPD(InetAddress addr, int port, byte[] data){
		sendTime = System.currentTimeMillis();
		
		this.mAddress = addr;
		this.mPort = port;
		this.mData = new CommonProtocol(data);
		
		this.times = DATA_RETRY_TIMES;
		this.interval = DATA_RETRY_INTERVAL;
	}
	
	public UDPPD(String host, int port, NetProtocol data, Callback callback) throws UnknownHostException{
			this(InetAddress.getByName(host), port, data, callback);
	}
	
	public boolean isTimeout(){
		long currentTime = System.currentTimeMillis();
		// Both parts must hold. With the defaults of 3 times and 500 ms, the packet times out only
		// after three sends and once 1500 ms have passed since creation.
		if(this.sendTimes >= this.times && (this.sendTime+this.interval*this.times)<= currentTime){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isValid(){
		boolean valid = false;
		long currentTime = System.currentTimeMillis();
		// lastSendTime starts at 0, so the first call is always due. After that, sends must be
		// more than interval apart: with 500 ms, a call 500 ms after the last send returns false
		// and one at 501 ms returns true.
		if(currentTime-this.lastSendTime > this.interval && this.sendTimes < this.times){
			this.sendTimes++;
			this.lastSendTime = currentTime;
			valid = true;
		}
		
		
		return valid;
	}
	
	/**
	 * Runs the callback on a new thread.
	 */
	public void call(){
		// Each call starts a new thread, so calling this twice runs the callback twice.
		if(null != this.mCallback){
			CallBackRunnable cbr = new CallBackRunnable();
			Thread cbt = new Thread(cbr);
			cbt.start();
		}
	}
	
	public CommunicationProtocol getData(){
		return this.mData;
	}
	
	public byte[] getArray(){
		return this.mData.getArray(); 
	}
	
	public InetAddress getAddress(){
		return this.mAddress;
	}
	
	public String getHost(){
		return this.mAddress.getHostAddress();
	}
	
	public int getPort(){
		return this.mPort;
	}
	
	public int getDataId(){
		return this.mData.getID();
	}
	
	public int getInterval() {
		return interval;
	}

	private interface Callback{
		public void call();
	}
	
	private class CallBackRunnable implements Runnable{
		public void run(){
			if(null != mCallback){
				mCallback.call();
			}
		}
	};
	
	@Override
	public boolean equals(Object o) {		
		if(null == o){
			return false;
		}
		
		if(o instanceof UDPPD){
			UDPPD pd = (UDPPD)o;//packets are equal when their protocol IDs match
			CommunicationProtocol pro = pd.getData();
			// mData for the other packet is a NetProtocol field, so this only fails when it is
			// null; address and port are not compared.
			if (pro != null && pro instanceof NetProtocol) {
				NetProtocol p = (NetProtocol) pro;
				if (p.getID() == mData.getID()) {
					return true;
				}
			}
			return false;
		} else {
			return this == o ? true : false;
		}
	}
	
	
}
