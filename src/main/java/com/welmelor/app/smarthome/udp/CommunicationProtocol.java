package com.welmelor.app.smarthome.udp;

import com.welmelor.app.smarthome.udp.until.ArrayToClass;
import com.welmelor.app.smarthome.udp.until.ClassToArray;

import java.io.Serializable;

/**
 * Base communication protocol.
 */
public class CommunicationProtocol implements Serializable{
	private static final long serialVersionUID = 297269616349067438L;
	
	protected ClassToArray ctoa;//object to byte array
	protected ArrayToClass atoc;//byte array to object

	/**
	 * Shared by every protocol instance, so IDs are unique per process until the counter wraps.
	 */
	private static int packetID = 1;//next packet ID
	
	/**
	 * Creates a new protocol.
	 */
	protected CommunicationProtocol(){
		
	}
	protected CommunicationProtocol(int time, int timeout){
		this.mTimes = time;
		this.mTimeout = timeout;
	}
	
	/**
	 * Creates a protocol from a byte array.
	 */
	protected CommunicationProtocol(byte[] array){
		if (array == null || array.length < 0) {
			throw new RuntimeException("array is empty!");
		}
		atoc = new ArrayToClass(array);
	}
	
	/**
	 * Converts the object to a byte array.
	 */
	public byte[] getArray(){
		// Subclasses call this first so ctoa exists before they append fields; the base itself
		// returns null.
		if (null == ctoa) {
			ctoa = new ClassToArray();
		}
		
		return null;
	}
	
	/**
	 * Returns the current ID, then advances it. On reaching Integer.MAX_VALUE the counter restarts
	 * at 0, so MAX_VALUE is never handed out.
	 */
	protected static int generateID(){
		if (Integer.MAX_VALUE == packetID) {
			packetID = 0;
		}
		return  packetID++;
	}

	protected final int DEFAULT_TIME = 3;//default send times
	protected final int DEFAULT_TIMEOUT = 500;//default timeout
	/**
	 * Field initializers run before the constructor body, so values given to the (time, timeout)
	 * constructor replace these defaults.
	 */
	private int mTimes = DEFAULT_TIME;
	private int mTimeout = DEFAULT_TIMEOUT;
	
	/**
	 * Returns the number of send attempts.
	 */
	public int getTimes() {
		return mTimes;
	}
	
	/**
	 * Returns the timeout between send attempts.
	 */
	public int getTimeout(){
		return this.mTimeout;
	}
}
